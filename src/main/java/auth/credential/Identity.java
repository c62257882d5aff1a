/*
 * Abstract parcelable base with only a no-argument constructor and no state of its own.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class Identity extends AbstractSafeParcelable {

    public Identity() {
    }
}
