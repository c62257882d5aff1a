/*
 * Base activity that injects an SMSVerificationActivity through a Hilt activity component. The
 * constructor adds a listener that calls inject when a context becomes available. inject casts the
 * generated component to SmsVerificationInjector and hands it this activity. The component manager
 * is built lazily on first request, and view models are created through Hilt's activity factory.
 */
package com.melvirio.mcare.view.signup;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SmsVerificationBaseActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  /**
   * Because this field is volatile, the unlocked first read never observes a half-constructed
   * manager.
   */
  private volatile ActivityComponentManager injectedComponent;

  private final Object lock = new Object();

  /**
   * Setting this flag ahead of the inject call makes any later context callback a no-op.
   */
  private boolean injected = false;

  SmsVerificationBaseActivity() {
    super();
    setupInjection();
  }

  /**
   * Returns the component manager of this activity, creating it on first use.
   */
  public final ActivityComponentManager componentManager() {
    // The outer check avoids locking after creation; the inner check, under the lock, keeps two
    // threads from both creating a manager.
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
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injects this activity through the generated component, only once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SmsVerificationInjector) generatedComponent()).inject(
          UnsafeCasts.<SMSVerificationActivity>unsafeCast(this)
      );
    }
  }

  private void setupInjection() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass default factory is wrapped so that injected view models can be built.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
