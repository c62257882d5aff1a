package com.melvirio.mcare.view.signup;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.l0_2;

public abstract class PhoneVerificationBaseActivity extends ComponentActivity implements of.b_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 injectedComponent;

  private final Object lock = new Object();

  private boolean injected = false;

  PhoneVerificationBaseActivity() {
    super();
    setupInjection();
  }

  /**
   * Returns the component manager of this activity, creating it on first use.
   */
  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Double-checked locking: the volatile field lets threads skip the lock once the manager
    // exists, and the second check under the lock keeps it to one manager.
    if (injectedComponent == null) {
      synchronized (lock) {
        if (injectedComponent == null) {
          injectedComponent = createComponentManager();
        }
      }
    }
    return injectedComponent;
  }

  /**
   * Creates the component manager for this activity.
   */
  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  /**
   * Injects this activity through the generated component, only once.
   */
  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated or re-entrant call does nothing instead of
      // injecting twice.
      injected = true;
      ((PhoneVerificationInjector) f()).inject(
          (PhoneVerificationActivity) of.d_2.a(this)
      );
    }
  }

  private void setupInjection() {
    // The registered callback only calls inject(), which is why inject must tolerate repeat calls.
    K(new e.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object f() {
    return getComponentManager().f();
  }

  @Override
  public l0_2.b_2 O() {
    return lf.a_2.a(this, super.O());
  }
}
