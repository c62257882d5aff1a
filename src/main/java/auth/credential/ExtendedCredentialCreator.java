/*
 * Rebuilds an ExtendedCredential from a SafeParcel by reading field ids 1 to 10, in any order,
 * between the object header and its end. Ids 1 to 4, 6, 8 and 10 are strings, ids 5 and 7 are
 * booleans, and id 9 is an int. Each local keeps its default of null, false or 0 when its id is
 * absent, and any other id is skipped. The ten values go to the constructor in id order, so the
 * constructor's parameter order must match.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ExtendedCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field6 = null;
        String field8 = null;
        boolean field5 = false;
        boolean field7 = false;
        // An absent field 9 reaches the constructor as 0, which cannot be told apart from an
        // explicit 0.
        int field9 = 0;
        String field10 = null;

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
                case 6:
                    field6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    field10 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws if the reads ended anywhere but the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments run in field-id order 1 through 10, not in the order the locals were declared.
        return new ExtendedCredential(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ExtendedCredential[size];
    }
}
