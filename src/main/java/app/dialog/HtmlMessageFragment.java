/*
 * Bottom sheet that shows one HTML message given at construction, and shows its close button only
 * when the message is non-empty. It is shown through the activity's support fragment manager under
 * the tag MessageSheetFragment also uses: either at once with showSheet, or with showDelayed
 * through a ShowSheetRunnable posted on a Handler.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import ap.bpm.R;
import app.auth.core.ShowSheetRunnable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.util.AppUtils;
import app.webview.ActionClickListener;

public final class HtmlMessageFragment extends BottomSheetDialogFragment {
    public static final int STABILITY = 0;
    public AppCompatTextView messageText;
    public AppCompatButton closeButton;
    public final String html;

    public HtmlMessageFragment(String html) {
        this.html = html;
    }

    // Used when the framework recreates the sheet.
    public HtmlMessageFragment() {
        this(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the sheet no longer has its message, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppUtils.adjustDialogWidth(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.closeButton = (AppCompatButton) view.findViewById(R.id.brn_core);
        this.messageText = (AppCompatTextView) view.findViewById(R.id.html_message);
        String html = this.html;
        // With a null or empty message, the text view keeps its layout contents and only the close
        // button is hidden.
        if (html != null && !html.isEmpty()) {
            this.closeButton.setVisibility(0);
            this.messageText.setText(Html.fromHtml(html, 0));
            // The raw HTML string, tags included, becomes the content description that
            // accessibility services read.
            this.messageText.setContentDescription(html);
        } else {
            this.closeButton.setVisibility(8);
        }
        // The close button's click goes to ActionClickListener with kind 15 and this sheet.
        this.closeButton.setOnClickListener(new ActionClickListener(15, this));
    }

    @Override
    public final int getTheme() {
        return R.style.CommonBottomSheetDialogTheme_2;
    }

    public final void showDelayed(final Context context) {
        // new Handler() binds to the calling thread's Looper, so showDelayed must run on a thread
        // that has one. The sheet then appears on a later pass of that loop, not during this call.
        final Handler handler = new Handler();
        handler.post(new ShowSheetRunnable(17, this, context));
    }

    public final void showSheet(Context context) {
        // context must be a FragmentActivity, or the cast throws.
        show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "CommonBottomSheetFragment");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_html_message, container, false);
    }
}
