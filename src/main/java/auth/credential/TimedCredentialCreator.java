/*
 * Rebuilds a TimedCredential from a SafeParcel with strings at ids 1, 2 and 4 and a long at id 3.
 * Fields are read in any order until the end position from the header, and unknown ids are
 * skipped.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TimedCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // An absent id 3 leaves 0L, so a missing value and an explicit zero reach the constructor
        // alike.
        long field3 = 0L;
        String field1 = null;
        String field2 = null;
        String field4 = null;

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
                    field3 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The long is passed third, matching its field id rather than its declaration order.
        return new TimedCredential(field1, field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TimedCredential[size];
    }
}
