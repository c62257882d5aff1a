/*
 * Supplies the fixed class name of the phone verification view model; checkNotNullFromProvides
 * rejects a null name.
 */
package com.melvirio.mcare.view.signup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Key for PhoneVerificationViewModel.
 */
public final class PhoneVerificationViewModelKey implements Factory<String> {
  public static String getViewModelClassName() {
    return Preconditions.checkNotNullFromProvides(PhoneVerificationViewModelNames.viewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelClassName();
  }
}
