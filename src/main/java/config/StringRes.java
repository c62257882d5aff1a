/*
 * Collects string resource ids under constant names that other code reads. Each constant is only
 * an R.string id, which the caller must resolve to text through a Context.
 */
package config;

import com.melvirio.mcare.cuh.R;

public final class StringRes {

    public static final int APP_NAME = R.string.app_name;

    public static final int AUTH_REQUIRED_MESSAGE = R.string.auth_required_message;

    /** Shown when a bridge message can't be parsed. */
    public static final int PARSE_ERROR = R.string.error_invalid_msg;

    public static final int SHARE_CHOOSER_TITLE = R.string.share_chooser_title;

    public static final int calendar_error_title = R.string.calendar_error_title;

    public static final int calendar_error_message = R.string.calendar_error_message;

    public static final int db_action_failed = R.string.db_action_failed;

    public static final int unexpected_result = R.string.unexpected_result;

    public static final int error_message = R.string.error_message;

}
