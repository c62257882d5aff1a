// Stand-in for Firebase Auth's profile credential (firebase-auth is served by no registry here): the fields that ProfileCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.internal.firebase_auth_api.VerifyAssertionRequest;

public class ProfileCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProfileCredential> CREATOR = new ProfileCredentialCreator();

    private final String field1;
    private final String field2;
    private final String field3;
    private final VerifyAssertionRequest field4;
    private final String field5;
    private final String field6;
    private final String field7;

    ProfileCredential(String field1, String field2, String field3, VerifyAssertionRequest field4, String field5, String field6, String field7) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, field1, false);
        SafeParcelWriter.writeString(parcel, 2, field2, false);
        SafeParcelWriter.writeString(parcel, 3, field3, false);
        SafeParcelWriter.writeParcelable(parcel, 4, field4, flags, false);
        SafeParcelWriter.writeString(parcel, 5, field5, false);
        SafeParcelWriter.writeString(parcel, 6, field6, false);
        SafeParcelWriter.writeString(parcel, 7, field7, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
