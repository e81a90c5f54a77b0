package app.text;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Delegating KeyListener. DEL and FORWARD_DEL go to EmojiCompat.handleOnKeyDown first; every other key and event goes
 * straight to the delegate.
 */
public final class EmojiKeyListener implements KeyListener {
	public final KeyListener delegate;

	public EmojiKeyListener(KeyListener keyListener) {
		this.delegate = keyListener;
	}

	@Override
	public final void clearMetaKeyState(View view, Editable editable, int states) {
		this.delegate.clearMetaKeyState(view, editable, states);
	}

	@Override
	public final int getInputType() {
		return this.delegate.getInputType();
	}

	@Override
	public final boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			handled = EmojiCompat.handleOnKeyDown(editable, keyCode, keyEvent);
		} else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
			handled = EmojiCompat.handleOnKeyDown(editable, keyCode, keyEvent);
		} else {
			handled = false;
		}
		// DEL deletes backwards and FORWARD_DEL forwards. When handled, meta state is adjusted as
		// after a normal keypress and the delegate never sees the key.
		if (handled) {
			MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
			return true;
		}
		return this.delegate.onKeyDown(view, editable, keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
		return this.delegate.onKeyOther(view, editable, keyEvent);
	}

	@Override
	public final boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
		return this.delegate.onKeyUp(view, editable, keyCode, keyEvent);
	}
}
