// Stand-in for Firebase Auth's UserInfo interface (firebase-auth is served by no registry here): the type of an
// account's provider entries; nothing calls a member of it.
package auth.credential;

public interface ProviderInfo {
}
