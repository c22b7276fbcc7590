/*
 * Arms LoadCsvAlarmReceiver's alarm again after the device booted. MainActivity enables it as a
 * component, since the manifest declares it disabled.
 */
package soho.wsc.cms.fmv;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class LoadCsvBootReceiver extends BroadcastReceiver {

    public void enable(Context context) {
        ComponentName receiver = new ComponentName(context, LoadCsvBootReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new LoadCsvAlarmReceiver().startScheduling(context);
        }
    }
}
