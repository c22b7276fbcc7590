/*
 * Keeps a background data reload on a timer. startScheduling enables this receiver and sets an
 * inexact repeating wake-up alarm that fires first after five minutes, then roughly every half
 * day. onReceive stores the intent and context and starts a FoodPriceRepository that reports back
 * through onStatus. A nonzero status reschedules with a three-hour start, and every onStatus call
 * ends the wakeful intent.
 */
package soho.wsc.cms.fmv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.security.Provider;
import java.security.SecureRandom;
import java.util.Random;

public class LoadCsvAlarmReceiver extends android.support.v4.content.WakefulBroadcastReceiver implements LoadListener {
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private FoodPriceRepository loader;
    private Intent intent;
    private String log = "";
    private Context context;

    /**
     * Gives a remainder that is never negative: -3 % 16 is -3 in Java, so 16 is added to give 13.
     */
    private int positiveMod(int num, int denom) {
        int mod = num % denom;
        if (mod >= 0) return mod;
        else return mod + denom;
    }

    private long randomOffset() {
        long offset = 0;
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);

        // diagnostic text, not used further
        String trace = "";
        String algorithm = random.getAlgorithm();
        trace += algorithm + "\n";
        Provider provider = random.getProvider();
        String info = provider.getInfo();
        trace += info + "\n";
        String name = provider.getName();
        trace += name + "\n";
        for (int i = 0; i < 16; ++i) trace += "(" + bytes[i] + ")";
        trace += "\n";
        Random rand = new Random();
        long rn = rand.nextLong();
        trace += "Random:" + rn + "\n";
        long remainder = rn % 60000;
        trace += "Remainder:" + remainder + "\n";
        // positiveMod(1, 16) is 1, so the second random byte (-128 to 127) adds up to about two
        // minutes either way. Example: remainder 12345 and byte -5 give 12345 - 5000 = 7345 ms.
        offset = remainder + (long) bytes[positiveMod(1, 16)] * 1000;
        return offset;
    }

    private void scheduleAlarm(Context context, long delay) {
        long startingTime = SystemClock.elapsedRealtime() + delay;
        // The start time and the alarm type both use elapsed realtime, so wall-clock changes don't
        // shift the schedule. The interval is 43,200,000 ms plus the random offset.
        long repeatInterval = AlarmManager.INTERVAL_HALF_DAY + randomOffset();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LoadCsvAlarmReceiver.class);
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent with request code 1, so the
        // alarm below gets a fresh one.
        pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startingTime, repeatInterval, pendingIntent);
    }

    private void cancelAlarm(Context context) {
        // A receiver instance created for a broadcast has no alarmManager yet, so startScheduling
        // first builds the manager and pending intent that cancel uses.
        if (alarmManager == null) startScheduling(context);
        alarmManager.cancel(pendingIntent);
    }

    private void enableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, LoadCsvAlarmReceiver.class);
        PackageManager packageManager = context.getPackageManager();
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onStatus(int status) {
        if (status != 0) {
            cancelAlarm(context);
            scheduleAlarm(context, AlarmManager.INTERVAL_HOUR * 3);
        }
        completeWakefulIntent(intent);
    }

    public void startScheduling(Context context) {
        enableReceiver(context);
        scheduleAlarm(context, 300000L);
    }

    @Override
    public void showMessage(String message) {
        log += message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
        loader = new FoodPriceRepository(this, context, 1);
    }
}
