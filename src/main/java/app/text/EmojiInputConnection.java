package app.text;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Deletions go to EmojiCompat first. The wrapped connection sees them only when EmojiCompat does not
 * handle them.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {
	public final TextView textView;

	public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
		super(inputConnection, false);
		this.textView = textView;
		// Extras are written only when EmojiCompat is configured, its load state is 1 (succeeded)
		// and an EditorInfo is given. A missing extras bundle is created first.
		if (EmojiCompat.isConfigured()) {
			EmojiCompat instance = EmojiCompat.get();

			if (instance.getLoadState() == 1 && editorInfo != null) {
				if (editorInfo.extras == null) {
					editorInfo.extras = new Bundle();
				}
				// Publishes the loaded metadata's version under
				// "android.support.text.emoji.emojiCompat_metadataVersion".
				instance.updateEditorInfo(editorInfo);
				BaseBundle baseBundle = editorInfo.extras;
				// replaceAll is always advertised as false.
				baseBundle.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
			}
		}
	}

	@Override
	public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
		return EmojiCompat.handleDeleteSurroundingText(this, this.textView.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
	}

	@Override
	public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
		return EmojiCompat.handleDeleteSurroundingText(this, this.textView.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
	}
}
