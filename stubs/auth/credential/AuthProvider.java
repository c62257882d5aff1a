// Stand-in for Firebase Auth's AuthCredential (firebase-auth is served by no registry here): a parcelable
// credential that names its provider and can copy itself.
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthProvider extends AbstractSafeParcelable {
    public abstract String getProviderId();

    public abstract AuthProvider copy();
}
