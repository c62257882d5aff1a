// Stand-in for Firebase Auth's two-string credential (firebase-auth is served by no registry here): the fields that PairCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PairCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PairCredential> CREATOR = new PairCredentialCreator();

    private final String field1;
    private final String field2;

    PairCredential(String field1, String field2) {
        this.field1 = field1;
        this.field2 = field2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, field1, false);
        SafeParcelWriter.writeString(parcel, 2, field2, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
