/*
 * Rebuilds a PairCredential from a SafeParcel by reading string ids 1 and 2 up to the end position
 * from the header, skipping any other id.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PairCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // A missing field reaches the constructor as null. If an id repeats, the later value wins
        // because each read overwrites the local, so for example two id 1 fields leave only the
        // second.
        return new PairCredential(field1, field2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PairCredential[size];
    }
}
