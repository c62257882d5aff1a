/*
 * Static int aliases for R string and view ids. Each field just holds the R id it is assigned, so
 * pointing an alias at another resource changes every screen that reads it.
 */
package resources;

import com.melvirio.mcare.cuh.R;

/**
 * Aliases of the string and view ids used by the popups, tasks, camera and photo screens.
 */
public final class ResourceIds {

    /**
     * appKillConfirm and alertConfirm both point at button_ok, so the two popups' confirm buttons
     * show the same text. Giving one its own label needs a separate string.
     */
    public static final int appKillConfirm = R.string.button_ok;

    public static final int alertConfirm = R.string.button_ok;

    public static final int versionUpMessage = R.string.info_new_version;

    public static final int welcomeMessage = R.string.info_welcome;

    public static final int versionUpConfirm = R.string.button_update;

    public static final int versionCheckError = R.string.error_init_version;

    public static final int downloadingMessage = R.string.download_string;

    /**
     * From here on the aliases are view ids, not string ids. They resolve only with findViewById
     * on a layout that declares them.
     */
    public static final int imageView = R.id.imageView;

    public static final int textureView = R.id.textureView;

    public static final int cameraCapture = R.id.cameraCapture;

    public static final int textViewCameraCount = R.id.textViewCameraCount;

    public static final int completeBtn = R.id.completeBtn;

    public static final int preview = R.id.preview;

    public static final int closeButton = R.id.closeButton;

    public static final int flashButton = R.id.flashButton;

    public static final int photoView = R.id.photoView;

    public static final int preButton = R.id.preButton;

    public static final int countView = R.id.countView;

    public static final int nextButton = R.id.nextButton;

    public static final int viewPager = R.id.viewPager;

    public static final int photoRetry = R.id.photoRetry;

    public static final int sendPhotoUse = R.id.sendPhotoUse;

}
