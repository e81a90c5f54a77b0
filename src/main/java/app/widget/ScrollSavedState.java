/*
 * Saved view state carrying one int scroll position on top of the superclass state. writeToParcel
 * writes the superclass data and then the int, and the Parcel constructor reads them in that same
 * order; the Parcelable constructor leaves scrollPosition at 0 for the caller to fill in.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.util.parcel.ParcelCreator;

public final class ScrollSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new ParcelCreator(1);
    public int scrollPosition;

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this))
                + " scrollPosition=" + this.scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.scrollPosition);
    }

    public ScrollSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    public ScrollSavedState(Parcelable savedState) {
        super(savedState);
    }
}
