/*
 * Abstract parcelable entry whose subclasses render themselves as a JSONObject, which toJson may
 * return as null.
 */
package auth.credential;

import androidx.annotation.RecentlyNullable;

import org.json.JSONObject;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class UserInfo extends AbstractSafeParcelable {

    @RecentlyNullable
    public abstract JSONObject toJson();
}
