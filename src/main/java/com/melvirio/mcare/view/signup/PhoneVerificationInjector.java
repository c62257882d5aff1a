package com.melvirio.mcare.view.signup;

/**
 * The object returned by f() is cast to this interface before injecting.
 */
public interface PhoneVerificationInjector {
  void inject(PhoneVerificationActivity phoneVerificationActivity);
}
