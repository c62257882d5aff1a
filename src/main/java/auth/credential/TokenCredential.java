/*
 * Final credential that forwards a token type and value to BaseCredential without adding state.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public final class TokenCredential extends BaseCredential {
    public TokenCredential(@RecentlyNonNull String tokenType, @RecentlyNonNull String tokenValue) {
        super(tokenType, tokenValue);
    }
}
