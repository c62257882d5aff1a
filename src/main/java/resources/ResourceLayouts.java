/*
 * Named aliases of the R layout ids for the image pager item and the camera and photo screens.
 */
package resources;

import com.melvirio.mcare.cuh.R;

public final class ResourceLayouts {

    public static final int itemImagePager = R.layout.item_image_pager;

    public static final int activityCamera = R.layout.activity_camera;

    public static final int photoPreview = R.layout.activity_photo_preview;

    public static final int photoView = R.layout.activity_photo_view;

}
