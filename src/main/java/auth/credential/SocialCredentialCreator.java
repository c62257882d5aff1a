/*
 * Rebuilds a SocialCredential from a SafeParcel holding five strings at ids 1, 2, 4, 6 and 7 and
 * booleans at ids 3 and 5. Headers are read one at a time up to the end recorded by
 * validateObjectHeader. Each known id fills its local and other ids are skipped. ensureAtEnd then
 * confirms the reads stopped exactly at that end.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SocialCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        boolean field3 = false;
        String field4 = null;
        boolean field5 = false;
        String field6 = null;
        String field7 = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow id order 1 to 7, mixing strings and booleans. Absent ids pass null or
        // false, so for example a parcel with only id 3 set to true yields nulls, false for id 5,
        // and true third.
        return new SocialCredential(field1, field2, field3, field4, field5, field6, field7);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SocialCredential[size];
    }
}
