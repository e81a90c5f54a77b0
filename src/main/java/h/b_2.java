package h;

import android.content.Context;
import android.content.DialogInterface;

/** Short name of the AlertDialog builder's parameters, as MainActivity fills them (D0.b_2 builds from them). */
public final class b_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public CharSequence k;
    public DialogInterface.OnClickListener l;
    public boolean m;

    public b_2(Context context) {
        this.a = context;
    }
}
