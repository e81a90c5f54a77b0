/*
 * Text view whose setTextAppearance also applies a line height taken from the appearance style.
 * This happens when the theme flag textAppearanceLineHeightEnabled resolves to true or is absent.
 * The helper tries styleable indices in order and resolves theme attribute references through the
 * current theme.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray attrs = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            // Index 1 is tried before index 2. A result of -1 keeps the current line height, while
            // 0 is applied.
            int lineHeight = getFirstDimensionPixelSize(getContext(), attrs, 1, 2);
            attrs.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    // Returns the first non-negative dimension among the given indices, resolving theme attribute references.
    public static int getFirstDimensionPixelSize(Context context, TypedArray attrs, int... indices) {
        int value = -1;
        // Stops at the first non-negative value. Example: index 1 unset gives -1 and index 2
        // resolves to 20 px, so the result is 20.
        for (int i = 0; i < indices.length && value < 0; i++) {
            int index = indices[i];
            TypedValue tv = new TypedValue();
            // A TYPE_ATTRIBUTE value carries an attribute id in data. That id is looked up in the
            // theme through a temporary array, which is recycled.
            if (attrs.getValue(index, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray resolved = context.getTheme().obtainStyledAttributes(new int[]{tv.data});
                value = resolved.getDimensionPixelSize(0, -1);
                resolved.recycle();
            } else {
                value = attrs.getDimensionPixelSize(index, -1);
            }
        }
        return value;
    }
}
