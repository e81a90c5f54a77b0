package app.text;

import X.k_2;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/**
 * Forwards to the helper only while k_2.k is non-null. Otherwise transformation methods and
 * filters pass through unchanged.
 */
public final class EmojiTextViewDelegate extends U.f_2 {
	public final EmojiTextViewHelper helper;

	public EmojiTextViewDelegate(TextView textView) {
		this.helper = new EmojiTextViewHelper(textView);
	}

	@Override
	public final void Q(boolean update) {
		if (!(k_2.k != null)) {
			return;
		}
		this.helper.Q(update);
	}

	@Override
	public final void R(boolean enabled) {
		if (!(k_2.k != null)) {
			// Without an instance only the flag is stored, so b0 and t apply it once k_2.k is set.
			this.helper.enabled = enabled;
		} else {
			this.helper.R(enabled);
		}
	}

	@Override
	public final TransformationMethod b0(TransformationMethod transformationMethod) {
		if (!(k_2.k != null)) {
			return transformationMethod;
		}
		return this.helper.b0(transformationMethod);
	}

	@Override
	public final InputFilter[] t(InputFilter[] inputFilterArr) {
		if (!(k_2.k != null)) {
			return inputFilterArr;
		}
		return this.helper.t(inputFilterArr);
	}

	@Override
	public final boolean z() {
		return this.helper.enabled;
	}
}
