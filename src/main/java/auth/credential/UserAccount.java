/*
 * Abstract parcelable contract for an account: profile getters, provider ids, an anonymous flag, a
 * uid and a replaceable GetTokenResponse. The access and refresh token getters are declared
 * non-null, while profile fields and provider ids may be null. Provider data and UserInfo entries
 * can be supplied, and both withProviderData and copy hand back UserAccount instances.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.internal.firebase_auth_api.GetTokenResponse;

import java.util.List;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class UserAccount extends AbstractSafeParcelable implements ProviderInfo {

    @RecentlyNullable
    public abstract String getDisplayName();

    @RecentlyNullable
    public abstract String getPhotoUrl();

    @RecentlyNullable
    public abstract String getEmail();

    @RecentlyNullable
    public abstract List<String> getProviderIds();

    public abstract boolean isAnonymous();

    public abstract String getUid();

    public abstract GetTokenResponse getTokenResponse();

    /**
     * Replaces the value that getTokenResponse later returns.
     */
    public abstract void setTokenResponse(GetTokenResponse tokenResponse);

    @RecentlyNonNull
    public abstract String getAccessToken();

    @RecentlyNonNull
    public abstract String getRefreshToken();

    /**
     * Takes any list of ProviderInfo subtypes and returns the account typed as UserAccount.
     */
    public abstract UserAccount withProviderData(@RecentlyNonNull List<? extends ProviderInfo> providerData);

    public abstract void setUserInfos(@RecentlyNonNull List<UserInfo> userInfos);

    public abstract UserInfoList getMetadata();
    @RecentlyNonNull
    public abstract UserAccount copy();

    public abstract List<? extends ProviderInfo> getProviderData();
}
