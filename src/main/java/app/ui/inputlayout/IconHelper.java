/*
 * Supplies the helper steps that a text input layout's start icon needs. These cover reading the
 * layout direction, setting an icon's focus, click and accessibility flags from its listeners,
 * mapping a scale-type attribute value, and tinting the icon's drawable. Both tint methods share
 * colorFor, which merges the layout's and the icon's drawable states and resolves a single color
 * from the tint list. As a result, the icon carries one fixed color rather than the whole stateful
 * list.
 */
package app.ui.inputlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Stands for the text field icon helpers that Material keeps package-private (IconHelper), as
 * app.ui.inputlayout.StartIconLayout calls them.
 */
public final class IconHelper {
    private IconHelper() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The icon takes focus and clicks only while it has a click or long-click listener. */
    public static void setLongClickListener(CheckableImageButton view, View.OnLongClickListener longClickListener) {
        // Click state is read from the view, so the click listener has to be set before this call
        // for the icon to count as clickable.
        boolean clickable = view.hasOnClickListeners();
        boolean longClickable = longClickListener != null;
        view.setFocusable(clickable || longClickable);
        view.setClickable(clickable);
        view.setPressable(clickable);
        view.setLongClickable(longClickable);
        view.setImportantForAccessibility(clickable || longClickable
                ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Values of the icon scale type attribute, in ImageView.ScaleType's order after MATRIX. */
    public static ImageView.ScaleType toScaleType(int value) {
        // For example, 0 becomes values()[1], FIT_XY, and 6 becomes values()[7], CENTER_INSIDE;
        // anything outside 0..6 falls back to CENTER.
        return value >= 0 && value <= 6 ? ImageView.ScaleType.values()[value + 1] : ImageView.ScaleType.CENTER;
    }

    public static void applyIconTint(TextInputLayout layout, CheckableImageButton view, ColorStateList tintList, PorterDuff.Mode tintMode) {
        Drawable icon = view.getDrawable();
        if (icon != null) {
            // Mutating the wrapped drawable keeps the tint from spreading to other views that
            // share the same drawable.
            icon = DrawableCompat.wrap(icon).mutate();
            // A null list clears the tint. Otherwise the list collapses to one color for the
            // current states, so applyIconDrawableState must recompute it whenever those states
            // change.
            DrawableCompat.setTintList(icon, tintList == null ? null : ColorStateList.valueOf(colorFor(layout, view, tintList)));
            if (tintMode != null) {
                DrawableCompat.setTintMode(icon, tintMode);
            }
            view.setImageDrawable(icon);
        }
    }

    /** A state-dependent tint follows the states of both the layout and the icon. */
    public static void applyIconDrawableState(TextInputLayout layout, CheckableImageButton view, ColorStateList tintList) {
        Drawable icon = view.getDrawable();
        // A tint without state-dependent colors never needs recomputing when states change.
        if (icon != null && tintList != null && tintList.isStateful()) {
            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTintList(icon, ColorStateList.valueOf(colorFor(layout, view, tintList)));
            view.setImageDrawable(icon);
        }
    }

    private static int colorFor(TextInputLayout layout, CheckableImageButton view, ColorStateList tintList) {
        int[] layoutState = layout.getDrawableState();
        int[] viewState = view.getDrawableState();
        // The layout's states come first, then the icon's, so a state set on either one can select
        // the color.
        int[] state = new int[layoutState.length + viewState.length];
        System.arraycopy(layoutState, 0, state, 0, layoutState.length);
        System.arraycopy(viewState, 0, state, layoutState.length, viewState.length);
        return tintList.getColorForState(state, tintList.getDefaultColor());
    }
}
