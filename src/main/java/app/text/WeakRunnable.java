package app.text;

import android.widget.EditText;

import java.lang.ref.WeakReference;

import n.V0_2;

/**
 * Holds its target weakly so a pending callback does not keep it reachable.
 */
public final class WeakRunnable extends X.i {
	// 0: holds an EditText, 1: holds a V0_2
	public final int type;
	public final WeakReference ref;

	public WeakRunnable(EditText editText) {
		super();
		this.type = 0;
		this.ref = new WeakReference(editText);
	}

	@Override
	public void a() {
		// For type 0 a() does nothing. Type 1 calls c() on the target, if it is still reachable,
		// from both a() and b().
		switch (this.type) {
			case 1: {
				V0_2 target = (V0_2) this.ref.get();
				if (target != null) {
					target.c();
				}
				return;
			}
			default:
				return;
		}
	}

	@Override
	public final void b() {
		switch (this.type) {
			case 0:
				Z.i.a((EditText) this.ref.get(), 1);
				return;
			default: {
				V0_2 target = (V0_2) this.ref.get();
				if (target != null) {
					target.c();
				}
				return;
			}
		}
	}

	public WeakRunnable(V0_2 target) {
		super();
		this.type = 1;
		this.ref = new WeakReference(target);
	}
}
