/*
 * One Function1 whose behaviour kind selects: 0 gives a chosen AppItem to the dialog and dismisses
 * it, 1 formats an element and prints the receiver collection itself as a marker, 2 appends a
 * string to a list, 3 calls a stored Function0, and any other kind cuts a character range from
 * text.
 */
package app.picker;

import app.warp.AppItem;

import java.util.ArrayList;
import kotlin.Unit;

public final class ResultCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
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
        // Kind 3 with nothing to call yet: the function gives Unit.
        this.receiver = (kotlin.jvm.functions.Function0) () -> kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                AppItem gw = (AppItem) value;
                AppPickerDialog dialog = (AppPickerDialog) this.receiver;
                // The dialog's stored AppItem is updated before onResult runs, so it already
                // matches the value the caller receives.
                dialog.initialData = gw;
                dialog.onResult.invoke(gw);
                dialog.dismiss();
                return Unit.INSTANCE;
            }
            case 1:
                // A collection that contains itself prints as the marker string instead of
                // recursing into itself.
                return value == (kotlin.collections.AbstractCollection) this.receiver ? "(this Collection)" : String.valueOf(value);
            case 2: {
                String it = (String) value;
                ((ArrayList) this.receiver).add(it);
                return Unit.INSTANCE;
            }
            case 3:
                m1.h_2.e(value, "it");
                return ((kotlin.jvm.functions.Function0) this.receiver).invoke();
            default: {
                kotlin.ranges.IntRange range = (kotlin.ranges.IntRange) value;
                m1.h_2.e(range, "it");
                CharSequence text = (CharSequence) this.receiver;
                m1.h_2.e(text, "<this>");
                // The range end is inclusive, so 2..4 takes characters 2 to 4 via subSequence(2, 5).
                int end = range.getLast() + 1;
                return text.subSequence(range.getFirst(), end).toString();
            }
        }
    }
}
