// Stand-in for Firebase Auth's plain provider credential (firebase-auth is served by no registry here): the fields that TokenCredentialCreator reads, written under the same numbers.
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class DefaultAuthProvider extends AuthProvider {
    public static final Parcelable.Creator<DefaultAuthProvider> CREATOR = new TokenCredentialCreator();

    private final String type;
    private final String value;

    DefaultAuthProvider(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String getProviderId() {
        return type;
    }

    @Override
    public AuthProvider copy() {
        return new DefaultAuthProvider(type, value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, type, false);
        SafeParcelWriter.writeString(parcel, 2, value, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
