package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptyCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        // Every header is read and passed to the default branch, so the result carries no data
        // from the parcel.
        while(parcel.dataPosition() < end) { int header = b6.b_2.o(parcel); b6.b_2.i(header); b6.b_2.u(parcel, header); }
        b6.b_2.h(parcel, end);
        return new EmptyCredential();
    }

    @Override
    public final Object[] newArray(int size) {
        return new EmptyCredential[size];
    }
}
