// Stands in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack): the zoomable ImageView of the
// photo screens. Its callers use it as a plain ImageView built from a layout, so it is one, without the zoom.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)
