/*
 * Abstract parcelable base that declares no members of its own.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class Token extends AbstractSafeParcelable {
}
