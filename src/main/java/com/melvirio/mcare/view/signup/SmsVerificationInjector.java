package com.melvirio.mcare.view.signup;

/**
 * It has the same role for SMSVerificationActivity, used by SmsVerificationBaseActivity.
 */
public interface SmsVerificationInjector {
  void inject(SMSVerificationActivity sMSVerificationActivity);
}
