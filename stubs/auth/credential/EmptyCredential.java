// Stand-in for Firebase Auth's credential without fields (firebase-auth is served by no registry here): the fields that EmptyCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class EmptyCredential extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EmptyCredential> CREATOR = new EmptyCredentialCreator();

    EmptyCredential() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
