/*
 * Inflates the terms viewer's layout with no parent and looks up its title, web view and three
 * buttons once, in the private constructor, so callers read them as final fields. inflate is the
 * only way to get a binding. An id the layout lacks leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvirio.mcare.cuh.R;

/**
 * View binding of res/layout/lh_to_s_contents.xml (written by hand: no Android Gradle plugin
 * here), with the views the terms viewer uses.
 */
public final class LhToSContentsBinding {

    private final View root;
    public final TextView titleText;
    public final WebView webView;
    public final View scrollTopButton;
    public final View closeButton;
    public final View confirmButton;

    private LhToSContentsBinding(View root) {
        this.root = root;
        titleText = root.findViewById(R.id.titleText);
        webView = root.findViewById(R.id.webView);
        scrollTopButton = root.findViewById(R.id.scrollTopButton);
        closeButton = root.findViewById(R.id.closeButton);
        confirmButton = root.findViewById(R.id.confirmButton);
    }

    public View getRoot() {
        return root;
    }

    public static LhToSContentsBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root view, detached, with
        // its root layout attributes not resolved against any container.
        return new LhToSContentsBinding(inflater.inflate(R.layout.lh_to_s_contents, null, false));
    }
}
