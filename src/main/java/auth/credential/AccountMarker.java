/*
 * Marker interface that adds no members of its own beyond what SafeParcelable requires of
 * implementers.
 */
package auth.credential;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface AccountMarker extends SafeParcelable {
}
