package D0;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Short name of the AlertDialog builder: b holds the parameters, a() builds the real AlertDialog. */
public final class b_2 {
    public final h.b_2 b;

    public b_2(Context context) {
        this.b = new h.b_2(context);
    }

    public AlertDialog a() {
        return new AlertDialog.Builder(b.a).setTitle(b.d).setMessage(b.f).setPositiveButton(b.g, b.h)
                .setNegativeButton(b.i, b.j).setNeutralButton(b.k, b.l).setCancelable(b.m).create();
    }
}
