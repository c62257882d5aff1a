/*
 * Holds shared string constants: the result and user-id keys, the GET and POST method names, and a
 * data key taken from AppConfig.ParamKey.DATA's toString().
 */
package app.hospital;

import app.config.AppConfig;

public class ApiConstants {
    public static String resultKey = "result";
    public static String externalUserIdKey = "externalUserId";
    public static String dataKey = AppConfig.ParamKey.DATA.toString();

    public static String methodGet = "GET";
    public static String methodPost = "POST";
}
