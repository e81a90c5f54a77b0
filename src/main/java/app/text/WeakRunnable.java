package app.text;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * Holds its target weakly so a pending callback does not keep it reachable.
 */
public final class WeakRunnable extends EmojiCompat.InitCallback {
	// 0: holds an EditText, 1: holds a SwitchCompat
	public final int type;
	public final WeakReference ref;

	public WeakRunnable(EditText editText) {
		super();
		this.type = 0;
		this.ref = new WeakReference(editText);
	}

	@Override
	public void onFailed(Throwable throwable) {
		// For type 0 onFailed does nothing. Type 1 sets the target's on and off texts again, if it
		// is still reachable, from both onFailed and onInitialized.
		switch (this.type) {
			case 1: {
				SwitchCompat target = (SwitchCompat) this.ref.get();
				if (target != null) {
					target.setTextOn(target.getTextOn());
					target.setTextOff(target.getTextOff());
				}
				return;
			}
			default:
				return;
		}
	}

	@Override
	public final void onInitialized() {
		switch (this.type) {
			case 0:
				EmojiTextWatcher.onLoaded((EditText) this.ref.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
				return;
			default: {
				SwitchCompat target = (SwitchCompat) this.ref.get();
				if (target != null) {
					target.setTextOn(target.getTextOn());
					target.setTextOff(target.getTextOff());
				}
				return;
			}
		}
	}

	public WeakRunnable(SwitchCompat target) {
		super();
		this.type = 1;
		this.ref = new WeakReference(target);
	}
}
