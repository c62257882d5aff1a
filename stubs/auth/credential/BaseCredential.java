// Stand-in for Firebase Auth's token credential base (firebase-auth is served by no registry here): keeps the
// provider (or token type) and the token its subclasses pass.
package auth.credential;

public class BaseCredential {
    private final String provider;
    private final String token;

    public BaseCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
