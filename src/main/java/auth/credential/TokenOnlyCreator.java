/*
 * Reads a SafeParcel into a TokenOnlyCredential, keeping only the string at field id 1.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenOnlyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                token = SafeParcelReader.createString(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // Without field 1 the token is null. If id 1 repeats, the last read wins, and every other
        // id has been skipped.
        return new TokenOnlyCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenOnlyCredential[size];
    }
}
