/*
 * Credential that adds nothing to BaseCredential beyond passing on a token type and value.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public class OAuthCredential extends BaseCredential {
    public OAuthCredential(@RecentlyNonNull String tokenType, @RecentlyNonNull String tokenValue) {
        super(tokenType, tokenValue);
    }

}
