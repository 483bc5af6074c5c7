/*
 * Shows a user profile from a ConfigViewModel: a 70 dp avatar decoded from stored bytes, or
 * initials with an add-photo prompt, plus name and job-title text and an offline status line. All
 * of the display is set once in onCreate from viewModel fields and
 * AppSettings.instance.manualOffline. Rename, change-photo and notifications taps go to listener
 * objects that receive this activity. onSessionStateChanged later switches ApiSession, the app
 * mode and the status text.
 */
package ap.bpm.ui.activity;

import ap.bpm.R;
import androidx.lifecycle.ViewModelStoreOwner;
import app.task.AuthException;

import app.auth.AppSettings;

import auth2.ApiSession;

import app.util.AppUtils;

import app.ui.callbacks.TokenRefreshActivity;
import app.ui.callbacks.UserProfileClickListener;

import app.viewmodel.ConfigViewModel;

import app.eform.resources.ErrorReporter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ap.bpm.ui.utils.CircularImageView;

import common.MultiRoleDelegate;
import common.ViewClickHandler;

/**
 * This activity displays user profile details in addition to providing a way to change the user's avatar photo
 */
public class UserProfileActivity extends TokenRefreshActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Lets the first onSessionStateChanged call skip the early return.
     */
    public boolean firstRun = true;
    /**
     * Supplies the avatar bytes and every text value read in onCreate.
     */
    public ConfigViewModel viewModel = null;

    public RelativeLayout addPhotoLayout, changePhotoLayout, notificationsLayout;
    public CircularImageView avatarImage;
    public AppCompatTextView firstNameText, lastNameText, jobTitleText, statusText;
    public AppCompatTextView initialsText, editNameButton, nameHeaderText, surnameHeaderText, verifiedText;
    public Switch notificationSwitch;

    public UserProfileActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        editNameButton = findViewById(R.id.rename_layout);
        avatarImage = findViewById(R.id.user_image);
        AppCompatImageView editImage = findViewById(R.id.camera_button);
        firstNameText = findViewById(R.id.first_name_text);
        lastNameText = findViewById(R.id.last_name_text);
        verifiedText = findViewById(R.id.user_verified_text);
        jobTitleText = findViewById(R.id.job_title_text);
        nameHeaderText = findViewById(R.id.name_label_text);
        surnameHeaderText = findViewById(R.id.surname_label_text);
        changePhotoLayout = findViewById(R.id.change_photo_layout);
        initialsText = findViewById(R.id.avatar_initials);
        addPhotoLayout = findViewById(R.id.add_photo_layout);
        statusText = findViewById(R.id.connection_status_text);
        notificationsLayout = findViewById(R.id.notifications_layout);
        notificationSwitch = findViewById(R.id.notifications_switch);

        viewModel = new MultiRoleDelegate((ViewModelStoreOwner) this).getViewModel(ConfigViewModel.class);

        // A null or zero-length configBytes takes the initials branch.
        if(viewModel.configBytes != null && viewModel.configBytes.length > 0) {
            addPhotoLayout.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);

            byte[] imageBytes = viewModel.configBytes;
            // The bytes are decoded at their stored size and rescaled below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // Converts 70 dp to pixels for this screen and rounds: at density 2.0 that gives 140
            // px, and at 1.5 it gives 105 px.
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
            int height = width;

            // Width and height are equal, so the image is stretched to a square whatever its
            // aspect ratio; false turns off filtering during the scale.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            avatarImage.setImageBitmap(bitmap);
        } else {
            // Without a photo the avatar is not clickable, and the add-photo layout shows beside
            // it with initials derived from configKey.
            avatarImage.setClickable(false);
            addPhotoLayout.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);

            String initStr = AppUtils.initialsOfPath(viewModel.configKey);
            initialsText.setText(initStr);
        }

        // configKey fills both the first-name field and its header, and configValue fills both the
        // last-name field and its header.
        firstNameText.setText(viewModel.configKey);
        lastNameText.setText(viewModel.configValue);
        jobTitleText.setText(viewModel.configName);
        nameHeaderText.setText(viewModel.configKey);
        surnameHeaderText.setText(viewModel.configValue);

        // Both branches leave verifiedText hidden; configEnabled only decides which string it
        // holds.
        if(viewModel.configEnabled) {
            verifiedText.setVisibility(View.GONE);
            verifiedText.setText(getResources().getString(R.string.verified_string));
        }
        else {
            verifiedText.setVisibility(View.GONE);
            verifiedText.setText(getResources().getString(R.string.not_verified_string));
        }

        // The status line starts from the manual-offline setting; onSessionStateChanged may change
        // it later.
        if(AppSettings.instance.manualOffline) {
            statusText.setVisibility(View.VISIBLE);
        } else  {
            statusText.setVisibility(View.GONE);
        }

        // The switch mirrors the manual-offline flag. The row's on/off content description is set
        // from that state here and nowhere else in this file.
        notificationSwitch.setChecked(AppSettings.instance.manualOffline);

        if(notificationSwitch.isChecked()) {
            notificationsLayout.setContentDescription(getResources().getString(R.string.on));
        } else {
            notificationsLayout.setContentDescription(getResources().getString(R.string.off));
        }

        editNameButton.setOnClickListener(new UserProfileClickListener(this, 0));
        changePhotoLayout.setOnClickListener(new UserProfileClickListener(this, 1));
        notificationsLayout.setOnClickListener(new ViewClickHandler(7, this));

        // Reads the text just set from configKey. An empty name gives the generic profile_photo
        // description; otherwise it is the name, a space and the profilePhoto string, so a first
        // name of Sam gives "Sam " followed by that string.
        if(firstNameText.getText().toString().isEmpty()) {
            avatarImage.setContentDescription(getResources().getString(R.string.profile_photo));
        } else {
            avatarImage.setContentDescription(firstNameText.getText().toString() + " " + getResources().getString(R.string.profilePhoto));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onSessionStateChanged(boolean sessionStateChange) {
        // Returns early when ApiSession already matches the flag: true leads to a disabled
        // session, false to an enabled one. The first call always proceeds.
        if (!firstRun && ApiSession.instance.isEnabled() == !sessionStateChange)
            return;

        firstRun = false;

        try {
            // Under manual offline, the session, the mode and the status line are left as onCreate
            // set them.
            if (AppSettings.instance.manualOffline)
                return;

            if (sessionStateChange) {
                ApiSession.getInstance().disable();
                AppSettings.downgradeAppMode();
                refreshTokenNow();

                // The status line is hidden after disabling the session and shown after enabling
                // it.
                statusText.setVisibility(View.GONE);
            } else {
                ApiSession.getInstance().enable();
                AppSettings.advanceAppMode();

                statusText.setVisibility(View.VISIBLE);
            }
        } catch (AuthException e) {
            // An AuthException skips the rest of the branch and is reported with a fixed message.
            ErrorReporter.report(e, new StringBuilder("Failed to update internet state."));
        }
    }

    @Override
    public final void onRefreshRequired() {

    }
}
