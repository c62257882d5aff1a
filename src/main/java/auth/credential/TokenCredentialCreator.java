package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds a DefaultAuthProvider, not a TokenCredential, from field 1 (type) and field 2 (value).
 * Either one stays null if it is absent from the parcel.
 */
public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        String type = null;
        String value = null;

        while (parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            switch (b6.b_2.i(header)) {
                case 1:
                    type = b6.b_2.d(parcel, header);
                    break;
                case 2:
                    value = b6.b_2.d(parcel, header);
                    break;
                default:
                    b6.b_2.u(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new DefaultAuthProvider(type, value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DefaultAuthProvider[size];
    }
}
