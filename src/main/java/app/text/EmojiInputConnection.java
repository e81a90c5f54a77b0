package app.text;

import O.C_2;

import X.k_2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import java.nio.ByteBuffer;

/**
 * Deletions go to the helper first. The wrapped connection sees them only when the helper does not
 * handle them.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {
	public final M0.e helper;
	public final TextView textView;

	public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
		super(inputConnection, false);
		this.helper = new M0.e(12);
		this.textView = textView;
		// Extras are written only when k_2 has an instance whose b() returns 1 and an EditorInfo
		// is given. A missing extras bundle is created first.
		if (k_2.k != null) {
			k_2 instance = k_2.a();

			if (instance.b() == 1 && editorInfo != null) {
				if (editorInfo.extras == null) {
					editorInfo.extras = new Bundle();
				}
				X.f_2 metadataRepo = instance.e;
				C_2 table = (Y.b_2) metadataRepo.c.a_3;
				// An offset of 0 publishes metadata version 0 instead of reading the buffer.
				int offset = table.a(4);
				editorInfo.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
						offset != 0 ? ((ByteBuffer) table.d).getInt(offset + table.a) : 0);
				BaseBundle baseBundle = editorInfo.extras;
				// replaceAll is always advertised as false.
				baseBundle.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
			}
		}
	}

	@Override
	public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
		return this.helper.h(this, this.textView.getEditableText(), beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
	}

	@Override
	public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
		return this.helper.h(this, this.textView.getEditableText(), beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
	}
}
