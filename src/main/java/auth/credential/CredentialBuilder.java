/*
 * Credential that hands a token type and value to BaseCredential, then lets callers attach a
 * ticket, a provider and a tenant id. Each setter returns the same instance, so the calls can be
 * chained in any order.
 */
package auth.credential;

import androidx.annotation.RecentlyNonNull;

public final class CredentialBuilder extends BaseCredential {

    private String ticket;
    private String tenantId;
    private AuthProvider provider;

    public CredentialBuilder(@RecentlyNonNull String tokenType, @RecentlyNonNull String credentialValue) {
        super(tokenType, credentialValue);
    }

    @RecentlyNonNull
    public final CredentialBuilder setTicket(@RecentlyNonNull String ticket) {
        // Each setter overwrites the earlier value, so calling it twice keeps only the last
        // argument.
        this.ticket = ticket;
        return this;
    }

    @RecentlyNonNull
    public final CredentialBuilder setProvider(@RecentlyNonNull AuthProvider provider) {
        this.provider = provider;
        return this;
    }

    @RecentlyNonNull
    public final CredentialBuilder setTenantId(@RecentlyNonNull String tenantId) {
        this.tenantId = tenantId;
        return this;
    }
}
