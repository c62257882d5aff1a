package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields 1 to 4 are strings and field 5 is a boolean. They map in numeric order onto
 * ExternalCredential.
 */
public final class ExternalCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        // A missing field 5 gives false, the same as an explicit false.
        boolean field5 = false;
        String field1 = null;
        String field2 = null;
        String field3 = null;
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
                    field3 = b6.b_2.d(parcel, header);
                    break;
                case 4:
                    field4 = b6.b_2.d(parcel, header);
                    break;
                case 5:
                    field5 = b6.b_2.j(parcel, header);
                    break;
                default:
                    b6.b_2.u(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new ExternalCredential(field1, field2, field3, field4, field5);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ExternalCredential[size];
    }
}
