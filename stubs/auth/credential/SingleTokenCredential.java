// Stand-in for Firebase Auth's single-token credential (firebase-auth is served by no registry here): the fields that SingleTokenCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class SingleTokenCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SingleTokenCredential> CREATOR = new SingleTokenCreator();

    private final String token;

    SingleTokenCredential(String token) {
        this.token = token;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, token, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
