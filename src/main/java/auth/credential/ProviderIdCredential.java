/*
 * Final credential that only forwards a token type and value to BaseCredential, adding no state.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public final class ProviderIdCredential extends BaseCredential {
    public ProviderIdCredential(@RecentlyNonNull String tokenType, @RecentlyNonNull String tokenValue) {
        super(tokenType, tokenValue);
    }
}
