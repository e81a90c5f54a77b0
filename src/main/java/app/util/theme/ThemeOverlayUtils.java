/*
 * Wraps a context with the materialThemeOverlay named by a view's attributes or default style. It
 * then reapplies any theme set on the view itself, so that theme keeps priority over the overlay.
 * The given context is returned unchanged when no overlay is set.
 */
package app.util.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlayUtils {
    public static final int[] themeOverlayAttrs = {R.attr.materialThemeOverlay};
    public static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.theme
    };

    public static Context createThemedContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, themeOverlayAttrs, defStyleAttr, defStyleRes);
        int themeResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        // A context already wrapped with the same overlay is not wrapped again.
        boolean hasSameTheme = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeResId;
        if (themeResId == 0 || hasSameTheme) {
            return context;
        }

        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeResId);

        typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeId = typedArray.getResourceId(0, 0);
        int appCompatThemeId = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        // android:theme wins over app:theme when both are set. Applying with force true lets the
        // view's theme override values the overlay already defined.
        int finalOverlayThemeId = androidThemeId != 0 ? androidThemeId : appCompatThemeId;
        if (finalOverlayThemeId != 0) {
            themedContext.getTheme().applyStyle(finalOverlayThemeId, true);
        }
        return themedContext;
    }
}
