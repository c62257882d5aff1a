/*
 * Rebuilds an ExternalCredential from a SafeParcel. Strings at ids 1 to 4 and a boolean at id 5
 * are read in whatever order they appear before the end position taken from the header. Missing
 * ids leave null or false, and unknown ids are skipped. A parcel that does not end exactly at that
 * position fails in ensureAtEnd.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ExternalCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean field5 = false;
        String field1 = null;
        String field2 = null;
        String field3 = null;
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
                    field3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Skipping lets a parcel that carries extra ids still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field-id order, so field5 comes last even though it was declared first.
        return new ExternalCredential(field1, field2, field3, field4, field5);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ExternalCredential[size];
    }
}
