package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.do_;

/**
 * Builds a ProfileCredential from seven fields. Field 4 is a nested object and the rest are
 * strings.
 */
public final class ProfileCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = b6.b_2.v(parcel);
        String field1 = null;
        String field2 = null;
        String field3 = null;
        do_ field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;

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
                    // Field 4 is read with do_.CREATOR. A parcel without field 4 leaves it null.
                    field4 = b6.b_2.c(parcel, header, do_.CREATOR);
                    break;
                case 5:
                    field5 = b6.b_2.d(parcel, header);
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
        // Arguments follow field numbers 1 to 7 in order.
        return new ProfileCredential(field1, field2, field3, field4, field5, field6, field7);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProfileCredential[size];
    }
}
