/*
 * Bottom sheet with an optional HTML message and two buttons, through which the user can run one
 * action. The message and an ActionCallback are fixed at construction. CommonSheetClickListener
 * reads the callback field directly: the primary button runs it and closes the sheet, and the
 * secondary button only closes it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import ap.bpm.R;
import app.callback.ActionCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.support.util.AppUtils;

public final class MessageSheetFragment extends BottomSheetDialogFragment {
    public final String message;
    /**
     * Null when the sheet is built with the no-argument constructor. CommonSheetClickListener
     * calls it on a primary-button click.
     */
    public final ActionCallback callback;
    public AppCompatTextView messageText;
    public AppCompatButton primaryButton;
    public AppCompatButton secondaryButton;

    public MessageSheetFragment(String message, ActionCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    // Used when the framework recreates the sheet.
    public MessageSheetFragment() {
        this("", null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework, the sheet no longer has its message and action, so it closes.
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
        this.primaryButton = (AppCompatButton) view.findViewById(R.id.brn_primary);
        this.secondaryButton = (AppCompatButton) view.findViewById(R.id.brn_secondary);
        this.messageText = (AppCompatTextView) view.findViewById(R.id.message);
        String message = this.message;
        // message must not be null, or isEmpty throws. An empty message removes the text view from
        // the layout (GONE, value 8), so only the buttons remain.
        if (message.isEmpty()) {
            this.messageText.setVisibility(8);
        } else {
            this.messageText.setVisibility(0);
            this.messageText.setText(Html.fromHtml(message, 0));
        }
        this.primaryButton.setOnClickListener(new CommonSheetClickListener(this, 0));
        this.secondaryButton.setOnClickListener(new CommonSheetClickListener(this, 1));
    }

    @Override
    public final int getTheme() {
        return R.style.CommonBottomSheetDialogTheme_2;
    }

    /**
     * context must be an androidx.fragment.app.FragmentActivity, or the cast throws. HtmlMessageFragment uses
     * the same tag.
     */
    public final void showSheet(Context context) {
        // Showing a second sheet under the same tag adds another fragment; it does not replace the
        // one already shown.
        show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "CommonBottomSheetFragment");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_sheet, container, false);
    }
}
