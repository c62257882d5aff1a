/*
 * Named aliases of the R drawable ids for the flash on and flash off icons.
 */
package wb;

import com.melvirio.mcare.cuh.R;

public final class ResourceDrawables {

    public static final int flashOn = R.drawable.flash_on;

    public static final int flashOff = R.drawable.flash_off;

}
