// Stand-in for Firebase Auth's external provider credential (firebase-auth is served by no registry here): the fields that ExternalCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ExternalCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ExternalCredential> CREATOR = new ExternalCredentialCreator();

    private final String field1;
    private final String field2;
    private final String field3;
    private final String field4;
    private final boolean field5;

    ExternalCredential(String field1, String field2, String field3, String field4, boolean field5) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, field1, false);
        SafeParcelWriter.writeString(parcel, 2, field2, false);
        SafeParcelWriter.writeString(parcel, 3, field3, false);
        SafeParcelWriter.writeString(parcel, 4, field4, false);
        SafeParcelWriter.writeBoolean(parcel, 5, field5);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
