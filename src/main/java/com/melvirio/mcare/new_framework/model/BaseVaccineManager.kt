package com.melvirio.mcare.new_framework.model

import android.content.Intent

/**
 * A hospital's vaccine feature on the main screen: the results of its screens (request 777) and
 * its clean-up. The default has none.
 */
open class BaseVaccineManager {
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onDestroy() {
    }
}
