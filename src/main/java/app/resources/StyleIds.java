/*
 * Exposes the app's custom dialog style resource id as a plain constant.
 */
package app.resources;

import com.melvirio.mcare.cuh.R;

public final class StyleIds {

    public static final int dialogStyle = R.style.CustomDialogStyle;

}
