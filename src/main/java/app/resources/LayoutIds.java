package app.resources;

import com.melvirio.mcare.cuh.R;

public final class LayoutIds {

    /**
     * Alias for the layout of one image pager page.
     */
    public static final int PAGER_ITEM = R.layout.item_image_pager;

}
