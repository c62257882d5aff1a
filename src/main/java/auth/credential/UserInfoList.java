/*
 * Abstract holder exposing a list of UserInfo entries through one getter.
 */
package auth.credential;

import java.util.List;

public abstract class UserInfoList {

    public abstract List<UserInfo> getUserInfos();
}
