/*
 * Credential that passes a sign-in provider and ID token up to BaseCredential and keeps an
 * Identity alongside them.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public class AccountCredential extends BaseCredential {

    private Identity identity;

    public AccountCredential(@RecentlyNonNull String signInProvider, @RecentlyNonNull String idToken, @RecentlyNonNull Identity identity) {
        super(signInProvider, idToken);
        this.identity = identity;
    }


}
