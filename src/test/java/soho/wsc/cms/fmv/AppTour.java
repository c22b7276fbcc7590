/*
 * The app's start under Robolectric, run by scripts/start.sh and skipped by the normal test run: it
 * launches the app from its launcher activity as Android does, taps Accept as a first-time user
 * would, and prints what each screen shows once the prices came from the address in fmv.csv.url.
 */
package soho.wsc.cms.fmv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The 2000dp-tall screen lets the list attach every card at once, since the printing below reads
 * only the RecyclerView's attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppTour {

    @Test
    public void tour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent a launcher would send; with no launcher activity it is null and the
        // next line throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so any dialog the launcher activity shows while
        // starting exists once this returns.
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();

        // Only the most recently shown dialog is read; if none was shown this is null and the
        // calls below throw.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== " + launcher.getSimpleName() + ": dialog");
        System.out.println(shadowOf(dialog).getTitle());
        System.out.println(shadowOf(dialog).getMessage());
        System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]  ["
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        System.out.println("(tapping " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ")");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main thread, such as starting the next
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records started activities instead of launching them, so MainActivity is
        // built here from the recorded intent.
        Intent next = shadowOf(first).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View progress = main.findViewById(R.id.pgbLoadCsv);
        // Waits for up to 300 polls of 100 ms, about 30 seconds, until the progress bar leaves and
        // at least one card appears. Each pass idles the looper so that results posted by the
        // fetch reach the views. On timeout the tour prints whatever is shown.
        for (int i = 0; i < 300 && (progress.getVisibility() == View.VISIBLE || rows(main) == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== MainActivity: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        // Takes the first fragment the manager holds as the page to print.
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        TextView noData = (TextView) page.findViewById(R.id.tvFoodListNoData);
        if (noData.getVisibility() == View.VISIBLE)
            System.out.println(noData.getText());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcyvwFoodList);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("-- card " + (i + 1));
            printTexts(list.getChildAt(i));
        }
    }

    private static int rows(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rcyvwFoodList);
        // Yields zero while the list is not in the layout, so the wait keeps polling.
        return list == null ? 0 : list.getChildCount();
    }

    /**
     * Walks the view tree depth first and prints each TextView's text in layout order; TextView
     * subclasses such as buttons print too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
