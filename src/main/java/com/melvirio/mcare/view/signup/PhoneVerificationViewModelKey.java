package com.melvirio.mcare.view.signup;

/**
 * Key for PhoneVerificationViewModel.
 */
public final class PhoneVerificationViewModelKey implements qf.a_2 {
  public static String getViewModelClassName() {
    // It shares its name string with PhoneVerificationViewModelNames, so both change together.
    return pf.b_2.c(PhoneVerificationViewModelNames.viewModelClassName());
  }
}
