package app.tasks;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import F.b_2;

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
            final View view = (View)sideSheetBehavior.p.get();
            if (view != null) {
                sideSheetBehavior.y(view, value, false);
            }
            return;
        case 0:
            ((b_2)target).g(value);
            return;
        }
    }
}
