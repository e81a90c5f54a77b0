package app.text;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Forwards to the helper only while EmojiCompat is configured. Otherwise transformation methods and
 * filters pass through unchanged.
 */
public final class EmojiTextViewDelegate extends EmojiHelperInternal {
	public final EmojiTextViewHelper helper;

	public EmojiTextViewDelegate(TextView textView) {
		this.helper = new EmojiTextViewHelper(textView);
	}

	@Override
	public final void Q(boolean update) {
		if (!EmojiCompat.isConfigured()) {
			return;
		}
		this.helper.Q(update);
	}

	@Override
	public final void R(boolean enabled) {
		if (!EmojiCompat.isConfigured()) {
			// Without an instance only the flag is stored, so b0 and t apply it once EmojiCompat is configured.
			this.helper.enabled = enabled;
		} else {
			this.helper.R(enabled);
		}
	}

	@Override
	public final TransformationMethod b0(TransformationMethod transformationMethod) {
		if (!EmojiCompat.isConfigured()) {
			return transformationMethod;
		}
		return this.helper.b0(transformationMethod);
	}

	@Override
	public final InputFilter[] t(InputFilter[] inputFilterArr) {
		if (!EmojiCompat.isConfigured()) {
			return inputFilterArr;
		}
		return this.helper.t(inputFilterArr);
	}

	@Override
	public final boolean z() {
		return this.helper.enabled;
	}
}
