/*
 * Supplies a TextureView listener that ignores availability, resize and frame updates, and returns
 * true on destruction so the view releases the SurfaceTexture itself.
 */
package com.melvirio.common.ui.camera

import android.graphics.SurfaceTexture
import android.view.TextureView

class CameraSurfaceListener : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
}
