package dialog

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.melvirio.mcare.cuh.R

/**
 * The base of the popup screens: a header (icon and title), a message and yes/no buttons. A
 * subclass sets up its header and fills the rest from the intent that started it.
 */
abstract class HostActivity : AppCompatActivity() {

    lateinit var textView: TextView
        private set

    lateinit var yesButton: Button
        private set

    lateinit var noButton: Button
        private set

    private lateinit var headerIcon: ImageView
    private lateinit var headerTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_host)
        textView = ActivityCompat.requireViewById(this, R.id.popupText)
        yesButton = ActivityCompat.requireViewById(this, R.id.popupYesButton)
        noButton = ActivityCompat.requireViewById(this, R.id.popupNoButton)
        headerIcon = ActivityCompat.requireViewById(this, R.id.popupHeaderIcon)
        headerTitle = ActivityCompat.requireViewById(this, R.id.popupHeaderTitle)
        setupHeader()
        handlePopupIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handlePopupIntent(intent)
    }

    /**
     * Sets the header's icon and title; without it the header stays empty.
     */
    open fun setupHeader() {
    }

    abstract fun handlePopupIntent(intent: Intent)

    fun setHeaderIcon(icon: Drawable?) {
        headerIcon.setImageDrawable(icon)
    }

    fun setHeaderTitle(title: String) {
        headerTitle.text = title
    }

    fun useYesButtonOnly() {
        yesButton.visibility = View.VISIBLE
        noButton.visibility = View.GONE
    }

    fun useNoButtonOnly() {
        noButton.visibility = View.VISIBLE
        yesButton.visibility = View.GONE
    }
}
