/*
 * Callback that receives a social login's provider, its outcome and a map of returned fields.
 */
package com.melvirio.mcare.new_framework.model.social;

import java.util.Map;

public interface OnSocialLoginResponseListener {
    void onResult(SocialLoginType socialLoginType, SocialResultType resultType, Map<SocialResultItem, String> resultMap);
}
