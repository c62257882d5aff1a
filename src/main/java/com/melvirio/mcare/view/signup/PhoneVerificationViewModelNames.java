package com.melvirio.mcare.view.signup;

/**
 * Name of the phone verification view model class.
 */
public final class PhoneVerificationViewModelNames {
  /**
   * This is a plain string; it does not follow a rename of the view model class.
   */
  public static String viewModelClassName() {
    return "com.melvirio.mcare.view.signup.PhoneVerificationViewModel";
  }
}
