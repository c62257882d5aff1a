/*
 * Shows one image per page in a ViewPager, taking drawable resource ids from the given list. Each
 * page is inflated from LayoutIds.PAGER_ITEM when the pager asks for it and removed again when the
 * pager destroys it. No page state is saved, so the pages always come from the list.
 */
package app.ui.pager;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference, so getCount and the pages follow changes made to the caller's list.
     */
    private ArrayList<Integer> imageIds;

    public ImagePagerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches its key by
        // equality.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(LayoutIds.PAGER_ITEM, container, false);
        ImageView imageView = view.findViewById(ViewIds.PAGER_IMAGE);
        imageView.setImageResource(imageIds.get(position));
        // The view must be added to the container here, because PagerAdapter leaves adding pages
        // to the adapter.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores its input, so pages are rebuilt from
        // imageIds.
        return null;
    }
}
