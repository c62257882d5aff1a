package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field 1 and field 2 become the first and second PairCredential arguments. Either one stays null
 * if it is absent.
 */
public final class PairCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        String field1 = null;
        String field2 = null;

        while(parcel.dataPosition() < end) {
            int header = b6.b_2.o(parcel);
            switch (b6.b_2.i(header)) {
                case 1:
                    field1 = b6.b_2.d(parcel, header);
                    break;
                case 2:
                    field2 = b6.b_2.d(parcel, header);
                    break;
                default:
                    b6.b_2.u(parcel, header);
            }
        }

        b6.b_2.h(parcel, end);
        return new PairCredential(field1, field2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PairCredential[size];
    }
}
