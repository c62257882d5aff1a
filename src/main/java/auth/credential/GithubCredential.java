package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.firebase_auth_api.do_;

/**
 * Credential whose provider id is always "github.com". It parcels only its token, as field 1.
 */
public class GithubCredential extends AuthProvider {

    @RecentlyNonNull
    public static final Parcelable.Creator<GithubCredential> CREATOR = new GithubCredentialCreator();

    private String token;

    GithubCredential(String token) {
        this.token = a6.s_2.f(token);
    }

    @Override
    public String getProviderId() {
        return "github.com";
    }

    public static do_ toUserInfo(GithubCredential githubCredential, String value) {
        a6.s_2.l(githubCredential);
        // The token and provider id occupy fixed argument positions here. Reordering them changes
        // what the result carries.
        return new do_(null, githubCredential.token, githubCredential.getProviderId(), null, null, null, value, null, null);
    }

    @Override
    @RecentlyNonNull
    public final AuthProvider copy() {
        // The copy goes through the constructor again, so a6.s_2.f applies to the token a second
        // time.
        return new GithubCredential(this.token);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int headerPosition = b6.c_2.a(parcel);
        // Field 1 must match GithubCredentialCreator.
        b6.c_2.o(parcel, 1, this.token, false);
        b6.c_2.b(parcel, headerPosition);
    }
}
