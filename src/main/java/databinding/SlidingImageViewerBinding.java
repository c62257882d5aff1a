/*
 * Inflates the tutorial layout with no parent and keeps its pager, bottom bar, close image and
 * page indicator in final fields that the private constructor fills, and only inflate calls that
 * constructor. getRoot returns the detached tree. A lookup that misses leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.new_framework.activity.tutorials.viewpagerindicator.CirclePageIndicator;

/**
 * View binding of res/layout/sliding_image_viewer.xml (the first-run tutorial).
 */
public final class SlidingImageViewerBinding {

    private final View rootView;
    public final ViewPager viewPager;
    public final LinearLayout bottomLayout;
    public final ImageView closeButton;
    public final CirclePageIndicator pageIndicator;

    private SlidingImageViewerBinding(View rootView) {
        this.rootView = rootView;
        viewPager = rootView.findViewById(R.id.viewPager);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        // The field is closeButton, but the view id it reads is sliding_close_button_image.
        closeButton = rootView.findViewById(R.id.sliding_close_button_image);
        pageIndicator = rootView.findViewById(R.id.pageIndicator);
    }

    public static SlidingImageViewerBinding inflate(LayoutInflater inflater) {
        return new SlidingImageViewerBinding(inflater.inflate(R.layout.sliding_image_viewer, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
