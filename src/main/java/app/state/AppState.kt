package app.state

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.PreferenceStore

/**
 * State shared by the screens of the process: the hospital chosen by the page, the beacon
 * state, results handed between bridge calls and the chatbot button.
 */
object AppState {
    private val beacon = MutableLiveData<Boolean>()
    private val stepCountData = MutableLiveData<String>()
    private val chatbotButton = ButtonState()

    fun beaconState(): MutableLiveData<Boolean> = beacon

    /** Step-count results for the page (READ_STEP_COUNT with connect=true). */
    fun getStepCountData(): MutableLiveData<String> = stepCountData

    fun getChatbotButton(): ButtonState = chatbotButton

    /**
     * The hospital code the page stored (STORE_HOSPITAL_CODE); [defaultValue] when none is stored,
     * unless [allowBlank].
     */
    fun getStoredHospitalCode(context: Context, allowBlank: Boolean, defaultValue: String): String {
        val code = PreferenceStore.getInstance(context).storeHospitalCode
        return if (code.isNullOrBlank() && !allowBlank) defaultValue else code
    }

    class ButtonState {
        val visible = MutableLiveData<Boolean>()

        fun setVisible(show: Boolean) {
            visible.postValue(show)
        }
    }
}
