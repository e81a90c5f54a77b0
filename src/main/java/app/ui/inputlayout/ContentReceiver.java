package app.ui.inputlayout;

import android.view.View;

/**
 * The view that a ContentInputConnection hands content committed by an input method to.
 */
public final class ContentReceiver {
    public final View view;

    public ContentReceiver(View view) {
        this.view = view;
    }
}
