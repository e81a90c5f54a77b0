package app.util.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.ScrollSavedState;

/**
 * Parcelable.Creator of the app's saved states; kind 1, the only kind created, is ScrollSavedState.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ScrollSavedState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ScrollSavedState[size];
    }
}
