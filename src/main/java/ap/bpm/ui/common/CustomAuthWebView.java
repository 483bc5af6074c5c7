package ap.bpm.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The sign-in page's web view, declared in the authorization layouts.
 */
public class CustomAuthWebView extends WebView {
    public CustomAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
