/*
 * Pages a fixed list of bitmaps. Each page is a view inflated from the item layout, and Glide
 * loads that page's bitmap into the view's image view. The inflated view itself serves as the page
 * key, so isViewFromObject compares the view with the key and destroyItem casts the key back to a
 * View.
 */
package app.image.pager

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import resources.ResourceIds
import resources.ResourceLayouts

/**
 * 이미지 페이저 어댑터
 */
class ImagePagerAdapter(
    private val mContext: Context,
    private val images: List<Bitmap>
): PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext)
            .inflate(ResourceLayouts.itemImagePager, container, false)
        val imageView = view.findViewById<ImageView>(ResourceIds.imageView)
        Glide.with(mContext).load(images[position]).into(imageView)
        // The layout was inflated with attachToRoot false, so the page is added to the container
        // here.
        container.addView(view, 0)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
