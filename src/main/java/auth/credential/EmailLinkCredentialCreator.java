/*
 * Rebuilds an EmailLinkCredential from a SafeParcel. It first validates the object header to learn
 * the end position, then reads headers in a loop and dispatches on field ids 2 to 5 to fill the
 * email, the link and the two flags. Fields absent from the parcel keep their defaults of null or
 * false. Unknown ids are skipped, so parcels carrying extra fields can still be read.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailLinkCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean forLinking = false;
        boolean emailVerified = false;
        String signInLink = null;
        String email = null;

        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    signInLink = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    forLinking = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    emailVerified = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws if reading overshot or stopped short of the end recorded by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EmailLinkCredential(email, signInLink, forLinking, emailVerified);
    }

    @Override
    public final Object[] newArray(int size) {
        // Builds a typed EmailLinkCredential array rather than a plain Object array.
        return new EmailLinkCredential[size];
    }
}
