/*
 * Builds AlertDialogs through AlertDialog.Builder without showing them. One overload gives a
 * single positive button, and the other adds a negative button beside it. JvmStatic lets Java call
 * both as plain static methods.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Alert dialogs with a title, a message and one or two buttons. The caller shows them.
 */
object DialogBuilder {

    @JvmStatic
    fun create(
        context: Context,
        title: String,
        message: String,
        buttonText: String,
        listener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText, listener)
            .create()
    }

    @JvmStatic
    fun create(
        context: Context,
        title: String,
        message: String,
        negativeText: String,
        negativeListener: DialogInterface.OnClickListener,
        positiveText: String,
        positiveListener: DialogInterface.OnClickListener
    ): AlertDialog {
        // Each listener runs only for its own button, and the dialog is dismissed after either
        // click.
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negativeText, negativeListener)
            .setPositiveButton(positiveText, positiveListener)
            .create()
    }
}
