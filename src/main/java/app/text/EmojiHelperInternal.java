package app.text;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

/**
 * Stands for emoji2's package-private EmojiTextViewHelper.HelperInternal, the base that
 * app.text.EmojiTextViewHelper and EmojiTextViewDelegate extend: Q applies all-caps (re-wraps the
 * transformation method), R enables or disables, b0 wraps a transformation method, t adjusts input
 * filters and z tells whether emoji processing is on.
 */
public abstract class EmojiHelperInternal {
    public abstract void Q(boolean update);

    public abstract void R(boolean enabled);

    public abstract TransformationMethod b0(TransformationMethod transformationMethod);

    public abstract InputFilter[] t(InputFilter[] inputFilterArr);

    public abstract boolean z();
}
