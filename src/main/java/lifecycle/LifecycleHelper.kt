package lifecycle

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * The lifecycle that bridge observers are scoped to: the activity's own (the app's screens are
 * ComponentActivities).
 */
object LifecycleHelper {
    fun getOwner(activity: Activity): LifecycleOwner = activity as LifecycleOwner
}
