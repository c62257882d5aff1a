package camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ImageReader
import android.net.Uri
import android.view.TextureView
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity
import java.io.File

/**
 * The photos of one camera screen: each captured JPEG goes out through [bitmapData] for review;
 * the accepted ones are kept as bitmaps and saved as files shared through a FileProvider.
 */
class PhotoCapture {
    private val count = MutableLiveData(0)
    private val bitmap = MutableLiveData<Bitmap?>()
    private val bitmaps = mutableListOf<Bitmap>()

    val countData: LiveData<Int> = count
    val bitmapData: LiveData<Bitmap?> = bitmap

    /** content:// URIs of the saved photos, in the order they were accepted. */
    val uris = ArrayList<Uri>()

    /**
     * Decodes the reader's latest JPEG; runs on the camera thread, so the bitmap is posted.
     */
    fun processImage(reader: ImageReader, view: TextureView) {
        val image = reader.acquireLatestImage() ?: return
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        image.close()
        bitmap.postValue(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    fun getBitmaps(): MutableList<Bitmap> = bitmaps

    /**
     * Keeps the photo accepted in the viewer and saves it as a JPEG under filesDir.
     */
    fun savePhotoFromViewer(activity: Activity, authority: String) {
        val photo = LHInsuPhotoViewActivity.photoBitmap ?: return
        val file = File.createTempFile("photo_", ".jpg", activity.filesDir)
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        uris.add(FileProvider.getUriForFile(activity, authority, file))
        bitmaps.add(photo)
        count.value = bitmaps.size
    }
}
