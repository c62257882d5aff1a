package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only field 1 is read; any other number goes to the default branch. A repeated field 1 keeps the
 * last value.
 */
public final class TokenOnlyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        String token = null;

        while(parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            if (b6.b_2.i(header) != 1) {
                b6.b_2.u(parcel, header);
            } else {
                token = b6.b_2.d(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new TokenOnlyCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenOnlyCredential[size];
    }
}
