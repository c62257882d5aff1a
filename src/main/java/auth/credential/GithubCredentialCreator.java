/*
 * Reads a SafeParcel back into a GithubCredential, taking field id 1 as the token and skipping all
 * other ids.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GithubCredentialCreator implements Parcelable.Creator {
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
        // A parcel without field 1 leaves token null, which the GithubCredential constructor
        // rejects. Such a parcel therefore fails here instead of producing an instance.
        return new GithubCredential(token);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GithubCredential[size];
    }
}
