package alerts

import android.content.Intent
import androidx.core.content.ContextCompat
import com.melvirio.mcare.cuh.R
import dialog.HostActivity

/**
 * The action popup (alert, app kill, welcome message, version up): found by its action in the
 * manifest (IntentFactory.createIntent), filled by [ActionDialogController].
 */
class ActionPopupActivity : HostActivity() {

    override fun setupHeader() {
        setHeaderIcon(ContextCompat.getDrawable(applicationContext, R.mipmap.ic_launcher))
        setHeaderTitle(getString(R.string.title_info))
    }

    override fun handlePopupIntent(intent: Intent) {
        ActionDialogController(this).handleIntent(intent)
    }
}
