package com.melvirio.mcare.new_framework.kotlinExtension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle owner of its own, moved by hand (BeaconLifecycleManager sets its state), that
 * scopes the beacon observers to the main screen.
 */
class LifeCycleWrapper : LifecycleOwner {
    var registry: LifecycleRegistry? = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry!!
}
