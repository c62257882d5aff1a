package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field 3 is a long and the rest are strings, passed to TimedCredential in numeric order 1 to 4.
 */
public final class TimedCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        // A missing field 3 yields 0, which cannot be told apart from an explicit zero.
        long field3 = 0L;
        String field1 = null;
        String field2 = null;
        String field4 = null;

        while (parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            switch (b6.b_2.i(header)) {
                case 1:
                    field1 = b6.b_2.d(parcel, header);
                    break;
                case 2:
                    field2 = b6.b_2.d(parcel, header);
                    break;
                case 3:
                    field3 = b6.b_2.r(parcel, header);
                    break;
                case 4:
                    field4 = b6.b_2.d(parcel, header);
                    break;
                default:
                    b6.b_2.u(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new TimedCredential(field1, field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimedCredential[size];
    }
}
