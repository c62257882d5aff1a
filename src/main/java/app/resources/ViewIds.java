package app.resources;

import com.melvirio.mcare.cuh.R;

public final class ViewIds {

    /**
     * Alias for the image view of an image pager page.
     */
    public static final int PAGER_IMAGE = R.id.imageView;

}
