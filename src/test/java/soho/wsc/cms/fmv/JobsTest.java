/*
 * Exercises the refresh schedule under Robolectric: an hourly refresh while MainActivity is open,
 * the AlarmManager alarm aimed at LoadCsvAlarmReceiver, and its rearming after a failure or a
 * boot. Each test starts a local price server through Fixtures and stops it afterward. The
 * server's request count and the stored latest revision show which fetches ran.
 */
package soho.wsc.cms.fmv;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static soho.wsc.cms.fmv.Fixtures.day;
import static soho.wsc.cms.fmv.Fixtures.sample;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of the app's AlarmManager lists the alarms that were set and can fire
     * them.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));

    @Before
    public void setUp() { Fixtures.setUp(); }

    @After
    public void tearDown() { Fixtures.tearDown(); }

    @Test
    public void hourlyRefreshReloadsAndRestartsOnlyForANewerRevision() throws Exception {
        Fixtures.serve(sample(day(1), 0));
        MainActivity activity = Fixtures.startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // One request comes at start and one from the hourly refresh; both files carry day 1, so
        // the revision is not newer and the activity stays.
        assertEquals(2, Fixtures.requests);
        assertFalse(activity.isFinishing());

        Fixtures.serve(sample(day(2), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(3, Fixtures.requests);
        // The day 2 file is newer than the stored day 1, so the refresh finishes the activity and
        // starts MainActivity again.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asserts that exactly one alarm is set and that it targets LoadCsvAlarmReceiver, so each
     * rearm must replace the alarm rather than add another.
     */
    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(LoadCsvAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    @Test
    public void alarmFetchesAMissingRevisionAndRearmsThreeHoursAfterAFailure() throws Exception {
        Fixtures.serve(sample(day(1), 0));
        Fixtures.startMain();
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // The first trigger is 300000 ms, five minutes, after now, checked within one second.
        assertEquals(SystemClock.elapsedRealtime() + 300000, alarm.triggerAtTime, 1000);
        // The repeat interval must lie within 190000 ms of half a day.
        assertTrue(Math.abs(alarm.interval - AlarmManager.INTERVAL_HALF_DAY) < 190000);

        Fixtures.serve(sample(day(2), 0));
        alarms.fireAlarm(alarm);
        Fixtures.idle();
        // The stored revision is the day 2 date in epoch milliseconds, which shows the fired alarm
        // fetched and stored the newer file.
        assertEquals(Dwsp.dateFormat.parse(day(2)).getTime(), new DwspDao(app).getLatestRevision());

        Fixtures.refuse();
        alarms.fireAlarm(onlyAlarm());
        Fixtures.idle();
        // After a refused connection the single alarm moves three hours ahead, 3 × 3600000 =
        // 10800000 ms from now.
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR * 3, onlyAlarm().triggerAtTime, 1000);
    }

    @Test
    public void bootArmsTheAlarmAgain() throws Exception {
        Fixtures.serve(sample(day(1), 0));
        Fixtures.startMain();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, LoadCsvBootReceiver.class)));

        // Advancing the clock a minute makes the boot's rearm measurable: an alarm left over from
        // the start would sit 60000 ms short of the expected time, well beyond the one-second
        // tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Fixtures.idle();
        assertEquals(SystemClock.elapsedRealtime() + 300000, onlyAlarm().triggerAtTime, 1000);
    }
}
