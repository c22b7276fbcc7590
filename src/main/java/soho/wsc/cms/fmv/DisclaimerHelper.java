/*
 * Gates entry to the app behind a one-time disclaimer. If SettingsStore already records
 * acceptance, showDisclaimer opens the main screen. Otherwise it shows a non-cancelable dialog
 * whose Accept and Quit buttons both go to a DisclaimerClickListener, which calls back into
 * openMainActivity or uninstallApp.
 */
package soho.wsc.cms.fmv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class DisclaimerHelper {
    SettingsStore settings;
    Activity activity;

    public DisclaimerHelper(Activity activity) {
        this.activity = activity;
        this.settings = new SettingsStore(this.activity);
    }

    /**
     * Initializers run before the constructor body, so activity and settings are still null here;
     * the listener reads them only on click.
     */
    DialogInterface.OnClickListener clickListener = new DisclaimerClickListener(this);

    final void openMainActivity() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing the launching activity keeps Back from returning to it.
        activity.finish();
    }

    final void uninstallApp() {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public void showDisclaimer() {
        if (!settings.isAccepted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setIcon(activity.getDrawable(R.mipmap.ic_launcher));
            } else {
                builder.setIcon(activity.getResources().getDrawable(R.mipmap.ic_launcher));
            }
            builder.setTitle(activity.getResources().getString(R.string.app_name));
            builder.setMessage(activity.getString(R.string.disclaimer));
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.Accept), clickListener);
            builder.setNegativeButton(activity.getString(R.string.Quit), clickListener);
            builder.show();
        } else {
            openMainActivity();
        }
    }
}
