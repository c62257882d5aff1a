/*
 * Base activity that injects a PhoneVerificationActivity through a Hilt activity component. The
 * constructor registers a context-available listener, so inject runs once a context exists. inject
 * casts the generated component to PhoneVerificationInjector and passes this activity to it. The
 * component manager is created lazily, once, and the view-model factory is routed through Hilt's
 * activity factory.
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

public abstract class PhoneVerificationBaseActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  /**
   * This field is volatile so that a thread that skips the lock still sees a fully built manager.
   */
  private volatile ActivityComponentManager injectedComponent;

  private final Object lock = new Object();

  /**
   * This flag is set before the inject call, so a repeated context callback does not inject a
   * second time.
   */
  private boolean injected = false;

  PhoneVerificationBaseActivity() {
    super();
    setupInjection();
  }

  /**
   * Returns the component manager of this activity, creating it on first use.
   */
  public final ActivityComponentManager componentManager() {
    // Double-checked locking means only the first caller takes the lock; the second null check
    // stops two racing callers from each building a manager.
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
      ((PhoneVerificationInjector) generatedComponent()).inject(
          UnsafeCasts.<PhoneVerificationActivity>unsafeCast(this)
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
    // Hilt's factory wraps the superclass default, so the activity's view models can receive
    // injected dependencies.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
