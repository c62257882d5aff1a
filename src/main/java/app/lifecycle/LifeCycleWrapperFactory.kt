package app.lifecycle

import android.app.Activity
import com.melvirio.mcare.new_framework.kotlinExtension.LifeCycleWrapper

/** Makes the lifecycle owner of an activity's beacon observers. */
object LifeCycleWrapperFactory {
    fun create(activity: Activity): LifeCycleWrapper = LifeCycleWrapper()
}
