package com.melvirio.mcare.view

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.message.Message
import java.io.File
import java.io.FileOutputStream

/**
 * The base of the app's screens (loading, main web screen, tutorial, notices, content viewer):
 * the hooks the startup flow and the web bridge call, and the WebView's file downloads.
 */
open class HostActivity : AppCompatActivity() {

    /**
     * Called by the version check when the app is up to date. Only the loading screen goes on.
     */
    open fun onLoadingDone() {
    }

    /**
     * A bridge message that needs this screen (the in-hospital location check). Screens without a
     * web page ignore it.
     */
    open fun handleMessage(message: Message) {
    }

    /**
     * Saves a data URL ("data:<type>;base64,<data>") or plain Base64 text from the page to the
     * Downloads folder under fileName.
     */
    open fun saveBlob(base64Data: String, fileName: String) {
        val data = Base64.decode(base64Data.substringAfter("base64,"), Base64.DEFAULT)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        val file = File(dir, File(fileName).name)
        FileOutputStream(file).use { it.write(data) }
        Toast.makeText(this, "${file.name} 저장되었습니다.", Toast.LENGTH_SHORT).show()
    }

    open fun enqueueDownload(request: DownloadManager.Request) {
        (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    /**
     * True when storage may be written (always from Android 10, where downloads need no
     * permission). Otherwise explains why with title and message, asks for the permission and
     * returns false.
     */
    open fun requestStoragePermission(title: String, message: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    REQUEST_STORAGE_PERMISSION
                )
            }
            .show()
        return false
    }

    open fun showDownloadStarted(title: String) {
        Toast.makeText(this, "$title 시작되었습니다.", Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val REQUEST_STORAGE_PERMISSION = 1300
    }
}
