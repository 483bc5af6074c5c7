/*
 * Dispatches clicks on QRSettingsActivity by the action number given at construction. Actions 0
 * and 4 to 11 forward the view to handleViewClick. Actions 1, 2, 12 and the default toggle a
 * switch, copy the new state into localeConfig and update an accessibility description. Action 3
 * gathers every switch into localeConfig, saves it, turns ApiSession on or off and closes the
 * screen.
 */
package app.ui.callbacks;

import android.view.View;

import ap.bpm.ui.activity.QRSettingsActivity;

import app.auth.AppSettings;
import common.ActivityHolder;
import app.dialog.MessageSheetFragment;
import app.eform.resources.ErrorReporter;
import app.support.util.AppUtils;
import app.task.AuthException;
import auth2.ApiSession;

public final class QRSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final QRSettingsActivity activity;

    public QRSettingsClickListener(QRSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.handleViewClick(v);
                break;
            case 1:
                // The current state is read and inverted, so the switch, localeConfig.enabled and
                // the description change together; a checked switch becomes unchecked and enabled
                // becomes false.
                boolean enabled = !activity.enabledSwitch.isChecked();
                activity.enabledSwitch.setChecked(enabled);
                activity.localeConfig.enabled = enabled;

                if(enabled){
                    activity.enabledLayout.setContentDescription(activity.getResources().getString(2131952324));
                }else{
                    activity.enabledLayout.setContentDescription(activity.getResources().getString(2131952310));
                }
                break;
            case 2:
                boolean checked = !activity.checkedSwitch.isChecked();
                activity.checkedSwitch.setChecked(checked);
                activity.localeConfig.checked = checked;
                // Unlike the other toggles, the same description is set whatever the new state is.
                activity.checkedLayout.setContentDescription(activity.getResources().getString(2131952308));
                break;
            case 3:
                // The progress indicator shown here is not hidden in this branch, which ends by
                // finishing the activity.
                activity.progressHelper.show(null);
                activity.localeConfig.setLocale(app.util.AppUtils.parseLocale((String) activity.languageText.getTag()));
                activity.localeConfig.enabled = activity.enabledSwitch.isChecked();
                activity.localeConfig.checked = activity.checkedSwitch.isChecked();
                // Only with a network does the config take the offline switch values. visible is
                // true only when both selectedSwitch and visibleSwitch are checked, so selected on
                // and visible off gives false. Without a network, both fields keep their earlier
                // values.
                if (AppUtils.isNetworkAvailable(activity)) {
                    activity.localeConfig.visible = (activity.selectedSwitch.isChecked() && activity.visibleSwitch.isChecked());
                    activity.localeConfig.selected = activity.selectedSwitch.isChecked();
                }
                final AppSettings settings = AppSettings.instance;
                activity.viewModel.saveQrConfig(activity.localeConfig);
                // The config is stored through the view model first, then the enabled flag is
                // written through AppSettings.instance, which must already exist.
                settings.saveQrConfigEnabled();
                try {
                    // ApiSession is enabled only when both flags are true. An AuthException is
                    // reported, and the screen still finishes afterwards.
                    if (activity.localeConfig.selected && activity.localeConfig.visible) {
                        ApiSession.getInstance().enable();
                    } else {
                        ApiSession.getInstance().disable();
                    }
                } catch (AuthException e) {
                    ErrorReporter.report(e, new StringBuilder("Failed to save manual offline setting."));
                }
                activity.finish();
                break;
            case 4:
                activity.handleViewClick(v);
                break;
            case 5:
                activity.handleViewClick(v);
                break;
            case 6:
                activity.handleViewClick(v);
                break;
            case 7:
                activity.handleViewClick(v);
                break;
            case 8:
                activity.handleViewClick(v);
                break;
            case 9:
                activity.handleViewClick(v);
                break;
            case 10:
                activity.handleViewClick(v);
                break;
            case 11:
                activity.handleViewClick(v);
                break;
            case 12:
                boolean isChecked = !activity.selectedSwitch.isChecked();
                // When the toggle would turn the switch off, the switch is left as it is. The
                // sheet gets an ActivityHolder built with the activity, the new state false and
                // the value 2. Turning the switch on is applied at once.
                if (!isChecked) {
                    activity.cameraLayout.setContentDescription(activity.getResources().getString(2131952304));
                    // switching offline off needs the user's confirmation first
                    final MessageSheetFragment messageSheetFragment = new MessageSheetFragment("Disabling Offline capability will remove user's Offline data from this device. Do you really want to disable?",
                            new ActivityHolder(activity, isChecked, 2));
                    messageSheetFragment.showSheet(activity);
                } else {
                    activity.selectedSwitch.setChecked(isChecked);
                    activity.cameraLayout.setContentDescription(activity.getResources().getString(2131952318));
                }
                break;
            default:
                boolean visible = !activity.visibleSwitch.isChecked();
                activity.visibleSwitch.setChecked(visible);
                // The visible switch writes into localeConfig.enabled, the same field action 1
                // writes, until action 3 sets enabled again from enabledSwitch.
                activity.localeConfig.enabled = visible;

                // The description follows the switch state read back after setChecked.
                if(activity.visibleSwitch.isChecked()){
                    activity.visibleLayout.setContentDescription(activity.getResources().getString(2131952327));
                }else{
                    activity.visibleLayout.setContentDescription(activity.getResources().getString(2131952313));
                }
                break;

        }
    }
}
