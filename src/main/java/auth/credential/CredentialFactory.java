/*
 * Static entry point that wraps a type and a value in a new DefaultAuthProvider.
 */
package auth.credential;

public class CredentialFactory {

    public static AuthProvider create(String type, String value) {
        return new DefaultAuthProvider(type, value);
    }

}
