/*
 * Inflates the viewer layout once and keeps its web view, title text and two buttons in final
 * fields that the private constructor fills, so inflate is the single entry point. getRoot hands
 * back the detached tree for the caller to attach. A lookup that misses leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.melvirio.mcare.cuh.R;

/**
 * View binding of res/layout/m_care_web_content_viewer.xml (written by hand: no Android Gradle
 * plugin here), with the views the viewer uses.
 */
public final class MCareWebContentViewerBinding {

    private final View root;
    public final WebView webView;
    public final Button btnCancel;
    public final Button btnConfirm;
    public final TextView tvTitle;

    private MCareWebContentViewerBinding(View root) {
        this.root = root;
        webView = root.findViewById(R.id.webView);
        btnCancel = root.findViewById(R.id.btnCancel);
        btnConfirm = root.findViewById(R.id.btnConfirm);
        tvTitle = root.findViewById(R.id.tvTitle);
    }

    public View getRoot() {
        return root;
    }

    public static MCareWebContentViewerBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent, so nothing is attached until a caller adds
        // getRoot.
        return new MCareWebContentViewerBinding(inflater.inflate(R.layout.m_care_web_content_viewer, null, false));
    }
}
