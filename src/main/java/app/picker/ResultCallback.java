package app.picker;

import app.model.Gateway;

import java.util.ArrayList;

/**
 * One function object whose behaviour is picked by kind. The type of receiver depends on kind.
 */
public final class ResultCallback extends m1.i implements l1.l_2 {
    public final int kind;
    public final Object receiver;

    public ResultCallback(int kind, Object receiver) {
        super(1);
        this.kind = kind;
        this.receiver = receiver;
    }

    public ResultCallback() {
        super(1);
        this.kind = 3;
        this.receiver = d.c_2.b;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            // initialData is updated before onResult runs, and dismiss comes last.
            case 0: {
                Gateway gw = (Gateway) value;
                AppPickerDialog dialog = (AppPickerDialog) this.receiver;
                dialog.initialData = gw;
                dialog.onResult.invoke(gw);
                dialog.dismiss();
                return Z0.h_2.a;
            }
            case 1:
                // Writes "(this Collection)" when the element is the collection itself, so
                // rendering cannot recurse forever.
                return value == (a1.d_2) this.receiver ? "(this Collection)" : String.valueOf(value);
            case 2: {
                String it = (String) value;
                ((ArrayList) this.receiver).add(it);
                return Z0.h_2.a;
            }
            case 3:
                m1.h_2.e(value, "it");
                return ((l1.a_2) this.receiver).a();
            default: {
                q1.a_2 range = (q1.c_2) value;
                m1.h_2.e(range, "it");
                CharSequence text = (CharSequence) this.receiver;
                m1.h_2.e(text, "<this>");
                // Range end c is inclusive, so b=2, c=4 takes characters 2 to 4 via subSequence(2,
                // 5).
                int end = range.c + 1;
                return text.subSequence(range.b, end).toString();
            }
        }
    }
}
