package auth.credential;

import androidx.annotation.RecentlyNullable;

import org.json.JSONObject;

public abstract class UserInfo extends b6.a_2 {

    /**
     * May return null, so callers must check before use.
     */
    @RecentlyNullable
    public abstract JSONObject toJson();
}
