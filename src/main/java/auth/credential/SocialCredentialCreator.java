package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields 1 to 7 map by position onto the SocialCredential constructor arguments. Fields 3 and 5
 * are booleans and the rest are strings. Absent fields keep their defaults: null or false.
 */
public final class SocialCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        String field1 = null;
        String field2 = null;
        boolean field3 = false;
        String field4 = null;
        boolean field5 = false;
        String field6 = null;
        String field7 = null;

        while (parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            // Fields may come in any order because each case only records its value. If a number
            // repeats, the last value read wins.
            switch (b6.b_2.i(header)) {
                case 1:
                    field1 = b6.b_2.d(parcel, header);
                    break;
                case 2:
                    field2 = b6.b_2.d(parcel, header);
                    break;
                case 3:
                    field3 = b6.b_2.j(parcel, header);
                    break;
                case 4:
                    field4 = b6.b_2.d(parcel, header);
                    break;
                case 5:
                    field5 = b6.b_2.j(parcel, header);
                    break;
                case 6:
                    field6 = b6.b_2.d(parcel, header);
                    break;
                case 7:
                    field7 = b6.b_2.d(parcel, header);
                    break;
                default:
                    b6.b_2.u(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new SocialCredential(field1, field2, field3, field4, field5, field6, field7);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SocialCredential[size];
    }
}
