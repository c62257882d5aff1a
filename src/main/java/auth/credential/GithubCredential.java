/*
 * AuthProvider for a single token with a fixed provider id. Its only constructor rejects a null or
 * empty token through Preconditions.checkNotEmpty. Because of that, instances built directly, by
 * copy or by GithubCredentialCreator all hold a non-empty token. toVerifyAssertionRequest puts
 * that token and the provider id into a VerifyAssertionRequest along with a tenant id.
 * writeToParcel stores only the token, under field id 1.
 */
package auth.credential;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.firebase_auth_api.VerifyAssertionRequest;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class GithubCredential extends AuthProvider {

    @RecentlyNonNull
    public static final Parcelable.Creator<GithubCredential> CREATOR = new GithubCredentialCreator();

    private String token;

    GithubCredential(String token) {
        this.token = Preconditions.checkNotEmpty(token);
    }

    @Override
    public String getProviderId() {
        return "github.com";
    }

    public static VerifyAssertionRequest toVerifyAssertionRequest(GithubCredential githubCredential, String tenantId) {
        // Fails fast on a null credential before its token is read.
        Preconditions.checkNotNull(githubCredential);
        // Only the token, the provider id and tenantId are filled in; every other position is
        // passed as null.
        return new VerifyAssertionRequest(null, githubCredential.token, githubCredential.getProviderId(), null, null, null, tenantId, null, null);
    }

    @Override
    @RecentlyNonNull
    public final AuthProvider copy() {
        // The copy goes through the constructor again, so Preconditions.checkNotEmpty applies to the token a second
        // time.
        return new GithubCredential(this.token);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
