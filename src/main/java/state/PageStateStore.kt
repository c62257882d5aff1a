package state

import androidx.lifecycle.MutableLiveData

/**
 * Whether the main web screen shows the web app's index page.
 */
object PageStateStore {
    val indexPageState = MutableLiveData<Boolean>()
}
