/*
 * Deferred callback that either moves a side sheet behavior to a stored state or reports a font
 * retrieval failure, with kind 0 choosing the font failure and any other kind choosing the sheet.
 */
package app.tasks;

import com.google.android.material.sidesheet.SideSheetBehavior;

import androidx.core.content.res.ResourcesCompat;

public final class SideSheetTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public SideSheetTask(final Object target, final int value, final int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final int value = this.value;
        final Object target = this.target;
        switch (kind) {
        default:
            final SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)target;
            // Settles the sheet's view, once laid out, into the state.
            sideSheetBehavior.setState(value);
            return;
        case 0:
            ((ResourcesCompat.FontCallback)target).onFontRetrievalFailed(value);
            return;
        }
    }
}
