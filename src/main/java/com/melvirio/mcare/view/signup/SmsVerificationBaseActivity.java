package com.melvirio.mcare.view.signup;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.l0_2;

public abstract class SmsVerificationBaseActivity extends ComponentActivity implements of.b_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 injectedComponent;

  private final Object lock = new Object();

  private boolean injected = false;

  SmsVerificationBaseActivity() {
    super();
    setupInjection();
  }

  /**
   * Returns the component manager of this activity, creating it on first use.
   */
  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // The volatile field plus the second null check under the lock ensure only one component
    // manager is ever created, even if several threads arrive at once.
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
      // The flag is raised before injection starts, so any later or nested call returns without
      // injecting again.
      injected = true;
      ((SmsVerificationInjector) f()).inject(
          (SMSVerificationActivity) of.d_2.a(this)
      );
    }
  }

  private void setupInjection() {
    // This callback just forwards to inject(), so inject has to guard against running more than
    // once.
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
