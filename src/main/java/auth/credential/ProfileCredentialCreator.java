/*
 * Rebuilds a ProfileCredential from a SafeParcel that holds strings at ids 1 to 3 and 5 to 7, plus
 * a nested VerifyAssertionRequest at id 4. The loop walks headers up to the end position recorded
 * by validateObjectHeader, dispatching by id and skipping unknown ids. It then checks that reading
 * stopped exactly at that end. Values go to the constructor in id order, and any string id that is
 * not present arrives as null.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.VerifyAssertionRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProfileCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        String field3 = null;
        // The nested request is decoded inside the same loop as the strings, so it shares the
        // single end check that follows.
        VerifyAssertionRequest field4 = null;
        String field5 = null;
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
                    field3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    // Field 4 is read with VerifyAssertionRequest.CREATOR. A parcel without field 4
                    // leaves it null.
                    field4 = SafeParcelReader.createParcelable(parcel, header, VerifyAssertionRequest.CREATOR);
                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);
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

        // Throws if reading did not stop exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow ids 1 to 7, so the nested request sits fourth among six strings.
        return new ProfileCredential(field1, field2, field3, field4, field5, field6, field7);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProfileCredential[size];
    }
}
