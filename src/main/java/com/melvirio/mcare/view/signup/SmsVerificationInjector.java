/*
 * Entry point that SmsVerificationBaseActivity casts its generated component to in order to inject
 * SMSVerificationActivity.
 */
package com.melvirio.mcare.view.signup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SmsVerificationInjector {
  void inject(SMSVerificationActivity sMSVerificationActivity);
}
