/*
 * Covers MainActivity's menu under Robolectric: the about screen with its check log and mail link,
 * the share text, the language switch and the background toggle. Prices come from a local server
 * set up through Fixtures. Menu choices that change a setting are checked through SettingsStore
 * and through the activity that MainActivity starts in its place.
 */
package soho.wsc.cms.fmv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static soho.wsc.cms.fmv.Fixtures.day;
import static soho.wsc.cms.fmv.Fixtures.sample;

/**
 * A 1200dp-tall screen keeps every card of a page attached, since Fixtures.cards reads only
 * attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() { Fixtures.setUp(); }

    @After
    public void tearDown() { Fixtures.tearDown(); }

    @Test
    public void aboutShowsVersionAndLastThreeChecksNewestFirstAndMailsTheDeveloper() throws Exception {
        // Without a length the server answers with chunked encoding, which the fetch counts as a
        // failed check. Four checks follow in order: failed, ok on day 1, ok on day 2, and a
        // failure from the start below.
        Fixtures.withLength = false;
        Fixtures.fetch(sample(day(1), 0));
        Fixtures.withLength = true;
        Fixtures.fetch(sample(day(1), 0));
        Fixtures.fetch(sample(day(2), 0));
        Fixtures.withLength = false;
        MainActivity main = Fixtures.startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        // The about screen is built from the intent that the menu click recorded, as Android would
        // start it.
        Activity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(about.getString(R.string.lbl_about_version) + " : 1.0\n\n" + about.getString(R.string.about),
                ((TextView) about.findViewById(R.id.tvAbout)).getText().toString());
        String[] checks = ((TextView) about.findViewById(R.id.tvLastCsvDataCheckAt)).getText().toString().split("\n");
        assertEquals(about.getString(R.string.lbl_lastdatacheckat), checks[0]);
        // The log lists the last three checks newest first, so the start's failure leads, the two
        // successes follow and the oldest failure has dropped out.
        assertTrue(checks[1].endsWith(":✗") && checks[2].endsWith(":✓") && checks[3].endsWith(":✓"));

        // Tapping the developer's address must start a mail intent to it.
        about.findViewById(R.id.tvDeveloperEmail).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@example.com", mail.getDataString());
    }

    private static String shared(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheNewestPricesByCategoryCheapestFirst() throws Exception {
        // With nothing listening, the first start stores no prices, so the share body is the
        // no-data line.
        Fixtures.refuse();
        MainActivity empty = Fixtures.startMain();
        // The footer of data source, download link, search keywords and developer mail ends every
        // shared text, with or without data.
        String footer = "\n\n" + empty.getString(R.string.lbl_data_source) + ": " + empty.getString(R.string.the_data_source)
                + "\n" + empty.getString(R.string.lbl_apps_download_link) + ": " + empty.getString(R.string.the_apps_download_link)
                + "\n" + empty.getString(R.string.lbl_apps_search_keywords) + ": " + empty.getString(R.string.the_apps_search_keywords)
                + "\n" + empty.getString(R.string.lbl_developer_email) + ": " + empty.getString(R.string.the_developer_email);
        assertEquals(empty.getString(R.string.data_name) + "\n" + empty.getString(R.string.no_available_data) + footer,
                shared(empty));

        Fixtures.fetch(sample(day(1), 0));
        // Day 1 is stored by fetch, and then the start fetches the newer day 2 file with prices
        // one step higher; only day 2's prices are shared.
        Fixtures.serve(sample(day(2), 1));
        MainActivity main = Fixtures.startMain();
        String category = "\n" + main.getString(R.string.fresh_food_category) + ": ";
        // Eggs is listed bare because none of its items is priced, and within a category items run
        // cheapest first. Golden Thread's 2100 per picul reads 21.0 per catty (2100 / 100), below
        // Grey Mullet's 31. Tomato at 6 precedes Flowering Cabbage at 8, and unpriced Watercress
        // is left out.
        assertEquals(main.getString(R.string.data_name) + "\n" + main.getString(R.string.last_revision_date) + ": 02/11/2026"
                + category + "蛋"
                + category + "海魚\n紅衫魚: 21.0 (元／斤): Golden Thread\n烏頭: 31.0 (元／斤): Grey Mullet"
                + category + "蔬菜\n番茄: 6.0 (元／斤): Tomato, round\n菜心: 8.0 (元／斤): Flowering Cabbage"
                + footer, shared(main));
    }

    @Test
    public void languageIsStoredAndMainRestartsOnItsPageInThatLanguage() throws Exception {
        Fixtures.serve(sample(day(1), 0));
        MainActivity zh = Fixtures.startMain();
        ((ViewPager) zh.findViewById(R.id.container)).setCurrentItem(1);
        Fixtures.idle();
        shadowOf(zh).clickMenuItem(R.id.action_enlocale);
        // The English choice is stored before the activity finishes for its restart.
        assertEquals("en", new SettingsStore(app).getLocale());
        assertTrue(zh.isFinishing());

        MainActivity en = Fixtures.restarted(zh);
        // The restarted activity reopens on the page that was current, here page 1.
        assertEquals(1, ((ViewPager) en.findViewById(R.id.container)).getCurrentItem());
        assertEquals("Eggs;Marine Fish;Vegetables;", PricesTest.titles(en));
        // On page 1 in English, Golden Thread leads at 2000 per picul, shown as 20.00 per catty,
        // with its English source and unit.
        assertTrue(Fixtures.cards(Fixtures.page(en, 1)).startsWith("Golden Thread|紅衫魚|Local|($ / Catty)|01/11/2026: 20.00|"));
        assertEquals("About", Fixtures.menu(en).findItem(R.id.action_about).getTitle().toString());

        shadowOf(en).clickMenuItem(R.id.action_zhlocale);
        assertEquals("zh", new SettingsStore(app).getLocale());
        // Switching back stores "zh", and the next restart shows the Chinese menu.
        assertEquals("關於", Fixtures.menu(Fixtures.restarted(en)).findItem(R.id.action_about).getTitle().toString());
    }

    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // With references resolved, data holds the colour value itself when the background is a
        // plain colour.
        return value.data;
    }

    @Test
    public void backgroundToggleIsStoredAndThemeAndMenuTitleFollowIt() throws Exception {
        Fixtures.serve(sample(day(1), 0));
        MainActivity opaque = Fixtures.startMain();
        // By default the window is opaque white and the menu offers to make it transparent.
        assertEquals(Color.WHITE, windowBackground(opaque));
        assertEquals(opaque.getString(R.string.action_set_transparent_background),
                Fixtures.menu(opaque).findItem(R.id.action_toggle_app_background).getTitle().toString());

        shadowOf(opaque).clickMenuItem(R.id.action_toggle_app_background);
        // The toggle stores the flag first, and the restart picks up the transparent theme and the
        // opposite menu title.
        assertTrue(new SettingsStore(app).isTransparentBackground());
        MainActivity transparent = Fixtures.restarted(opaque);
        assertEquals(Color.TRANSPARENT, windowBackground(transparent));
        assertEquals(transparent.getString(R.string.action_set_opaque_background),
                Fixtures.menu(transparent).findItem(R.id.action_toggle_app_background).getTitle().toString());
    }
}
