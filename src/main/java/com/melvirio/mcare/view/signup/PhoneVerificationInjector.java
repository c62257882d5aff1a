package com.melvirio.mcare.view.signup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The object returned by generatedComponent() is cast to this interface before injecting.
 */
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PhoneVerificationInjector {
  void inject(PhoneVerificationActivity phoneVerificationActivity);
}
