/*
 * Reads a SafeParcel into a DefaultAuthProvider, the same type that CredentialFactory.create
 * builds. It takes the type from string id 1 and the value from id 2.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String type = null;
        String value = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    type = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // Either string is null when its id is absent. Other ids were skipped before ensureAtEnd
        // checked that the reads stopped at the recorded end.
        return new DefaultAuthProvider(type, value);
    }

    @Override
    public final Object[] newArray(int size) {
        // Builds DefaultAuthProvider arrays, matching the type that createFromParcel returns.
        return new DefaultAuthProvider[size];
    }
}
