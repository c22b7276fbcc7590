/*
 * Shows the about screen. onCreate inflates the layout and fills one view with the package's
 * version name followed by the about text. It makes the developer-email view clickable through a
 * DeveloperEmailListener, and fills a third view with data-check lines read from SettingsStore.
 */
package soho.wsc.cms.fmv;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    private PackageInfo packageInfo;

    /**
     * Joins the check label and the values SettingsStore returns for arguments 3, 2 and 1, one per
     * line in that order.
     */
    private String buildDataStatusText() {
        SettingsStore settingsStore = new SettingsStore(this);
        return getString(R.string.lbl_lastdatacheckat) + "\n"
                + settingsStore.getLastCsvDataCheckAt(3) + "\n"
                + settingsStore.getLastCsvDataCheckAt(2) + "\n"
                + settingsStore.getLastCsvDataCheckAt(1);
    }

    /**
     * Looks up this app's own package with GET_ACTIVITIES; on NameNotFoundException it prints the
     * trace and returns null.
     */
    private PackageInfo loadPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        packageInfo = loadPackageInfo();

        TextView about = (TextView) findViewById(R.id.tvAbout);
        about.setText(getString(R.string.lbl_about_version)
                + " : "
                + packageInfo.versionName + "\n\n"
                + getString(R.string.about));

        TextView tvDeveloperEmail = (TextView) findViewById(R.id.tvDeveloperEmail);
        tvDeveloperEmail.setOnClickListener(new DeveloperEmailListener(this));

        TextView tvLastCsvDataCheckAt = (TextView) findViewById(R.id.tvLastCsvDataCheckAt);
        tvLastCsvDataCheckAt.setText(buildDataStatusText());
    }
}
