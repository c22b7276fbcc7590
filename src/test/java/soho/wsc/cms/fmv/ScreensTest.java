/*
 * Robolectric tests for the disclaimer and main screens, with Fixtures set up before each test and
 * torn down after it. The disclaimer tests press the dialog's buttons and check the intent each
 * button starts. Accepting starts MainActivity and is remembered, so a second launch skips the
 * dialog. Quitting starts an uninstall request and leaves acceptance unset. The main-screen test
 * serves sample data, then counts the options menu items.
 */
package soho.wsc.cms.fmv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() { Fixtures.setUp(); }

    @After
    public void tearDown() { Fixtures.tearDown(); }

    @Test
    public void disclaimerAcceptOpensMainAndIsRemembered() {
        Activity first = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.disclaimer), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixtures.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Clears the dialog the first launch showed, so the null check below proves the second
        // launch opened no dialog rather than finding a stale one.
        ShadowAlertDialog.reset();
        Activity second = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void disclaimerQuitAsksToUninstall() {
        Activity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The delete request targets this app's own package by its URI.
        assertEquals("package:soho.wsc.cms.fmv", uninstall.getDataString());
        assertTrue(activity.isFinishing());
        // Quitting must not record acceptance in SettingsStore.
        assertTrue(!new SettingsStore(activity).isAccepted());
    }

    @Test
    public void mainOpensWithFiveMenuItems() throws Exception {
        Fixtures.serve(Fixtures.sample(Fixtures.day(1), 0));
        MainActivity activity = Fixtures.startMain();
        Menu menu = Fixtures.menu(activity);
        assertEquals(5, menu.size());
        // The about item's title is checked as literal text, not through a string resource.
        assertEquals("關於", menu.findItem(R.id.action_about).getTitle().toString());
    }
}
