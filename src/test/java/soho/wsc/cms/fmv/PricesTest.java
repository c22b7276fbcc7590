/*
 * Covers the price data path end to end under Robolectric: fetching the CSV from a local server,
 * parsing and storing it through DwspDao, trimming history, the catalog pages and their cards, the
 * trend graph's drawing, saved state and the log of fetch checks. Fixtures runs AsyncTasks inline,
 * so a fetch is complete once the main looper has idled. The server is stopped after each test.
 */
package soho.wsc.cms.fmv;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static soho.wsc.cms.fmv.Fixtures.CATTY;
import static soho.wsc.cms.fmv.Fixtures.HEADER;
import static soho.wsc.cms.fmv.Fixtures.day;
import static soho.wsc.cms.fmv.Fixtures.row;
import static soho.wsc.cms.fmv.Fixtures.sample;

/**
 * A 1200dp-tall screen keeps every card of a page attached, since Fixtures.cards reads only
 * attached children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PricesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() { Fixtures.setUp(); }

    @After
    public void tearDown() { Fixtures.tearDown(); }

    /**
     * Joins the tab titles, each followed by ';', for example "蛋;海魚;蔬菜;"; MenuTest reuses this
     * helper.
     */
    static String titles(MainActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        String titles = "";
        for (int i = 0; i < tabs.getTabCount(); i++) titles += tabs.getTabAt(i).getText() + ";";
        return titles;
    }

    @Test
    public void startFetchesUntilTodaysRevisionIsStoredAndTabsItsCategories() throws Exception {
        // The file's revision is today's date, so the start fetches once, and a second start finds
        // it stored and makes no request.
        Fixtures.serve(sample(Dwsp.dateFormat.format(new Date()), 0));
        MainActivity activity = Fixtures.startMain();
        assertEquals(1, Fixtures.requests);
        assertEquals("蛋;海魚;蔬菜;", titles(activity));

        Fixtures.startMain();
        assertEquals(1, Fixtures.requests);
    }

    @Test
    public void pagesShowPricedItemsCheapestFirstWithTheirLastPrices() throws Exception {
        // Six daily files use a step equal to the day, so on day 6 Grey Mullet is 36 and Golden
        // Thread 2600 per picul, or 26.00 per catty.
        for (int day = 1; day <= 6; day++) Fixtures.fetch(sample(day(day), day));
        MainActivity activity = Fixtures.startMain();

        // Page 0 is Eggs, whose one item has no price, so it shows the no-data text instead of
        // cards.
        assertEquals(View.VISIBLE, Fixtures.page(activity, 0).findViewById(R.id.tvFoodListNoData).getVisibility());
        // A card reads English name, Chinese name, source, unit, the newest price, and then the
        // four prices before it newest first, so day 1 falls outside them. Golden Thread at 26.00
        // precedes Grey Mullet at 36.00.
        assertEquals("Golden Thread|紅衫魚|本地|(元／斤)|06/11/2026: 26.00|"
                        + "05/11/2026: 25.00\n04/11/2026: 24.00\n03/11/2026: 23.00\n02/11/2026: 22.00|\n"
                        + "Grey Mullet|烏頭|內地|(元／斤)|06/11/2026: 36.00|"
                        + "05/11/2026: 35.00\n04/11/2026: 34.00\n03/11/2026: 33.00\n02/11/2026: 32.00|\n",
                Fixtures.cards(Fixtures.page(activity, 1)));

        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        // The pager builds page 2 after moving to it, and idling lets that finish before the page
        // is read.
        Fixtures.idle();
        String vegetables = Fixtures.cards(Fixtures.page(activity, 2));
        // Tomato is cheapest at 5 + 6 = 11, and its source "-" shows as an empty field.
        assertTrue(vegetables, vegetables.startsWith("Tomato, round|番茄||(元／斤)|06/11/2026: 11.00|"));
        // Splitting on each card's closing "|\n" gives two cards, because unpriced Watercress has
        // none.
        assertEquals(2, vegetables.split("\\|\n").length);
    }

    @Test
    public void loadingPagesAndSharingCloseEveryCursor() throws Exception {
        // Clearing CloseGuard's errors leaves only the cursors leaked by this test to be counted.
        ShadowCloseGuard.reset();
        // Eleven revisions, one more than the ten kept, so older history is dropped during these
        // fetches as well.
        for (int day = 1; day <= 11; day++) Fixtures.fetch(sample(day(day), day));
        shadowOf(Fixtures.startMain()).clickMenuItem(R.id.action_share);
        // Any leak report that mentions Cursor fails the test, with the report as its message.
        for (Throwable open : ShadowCloseGuard.getErrors())
            assertFalse(String.valueOf(open), String.valueOf(open).contains("Cursor"));
    }

    /** Records what the graph draws: lines and points with their paint's colour. */
    static class DrawnShapes extends Canvas {
        String drawn = "";

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // The colour prints as its ARGB int in hex, for example ffff0000 for opaque red.
            drawn += "line " + startX + "," + startY + " " + stopX + "," + stopY + " #" + Integer.toHexString(paint.getColor()) + "\n";
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            drawn += "point " + x + "," + y + " #" + Integer.toHexString(paint.getColor()) + "\n";
        }
    }

    static String drawn(TrendGraphView graph) {
        DrawnShapes canvas = new DrawnShapes();
        // onDraw is called straight on the recording canvas, so no window is needed beyond the
        // measure.
        graph.onDraw(canvas);
        return canvas.drawn;
    }

    @Test
    public void trendGraphScalesAndJoinsOnlyPositivePricesInItsColours() {
        TrendGraphView graph = new TrendGraphView(app, Robolectric.buildAttributeSet().build());
        // At 136 by 116 pixels the plot area spans x 8 to 128 and y 8 to 108, an inset of 8 on
        // each side, as the border lines show.
        graph.measure(MeasureSpec.makeMeasureSpec(136, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(116, MeasureSpec.EXACTLY));
        // Newest first; the zeros are left out, and 5 and 10 span the graph's height.
        graph.setData(new ArrayList(Arrays.asList(0.0, 5.0, 10.0, 0.0)));
        String border = Integer.toHexString(app.getResources().getColor(R.color.primary_material_light));
        String trend = Integer.toHexString(app.getResources().getColor(R.color.primary_material_dark));
        // Four slots over a width of 120 put index 1 at x 38 and index 2 at x 68, so the zeros
        // keep their slots. The maximum, 10, maps to the top at y 8 and the minimum, 5, to the
        // bottom at y 108.
        assertEquals("line 128.0,108.0 8.0,108.0 #" + border + "\nline 8.0,108.0 8.0,8.0 #" + border + "\n"
                + "point 38.0,8.0 #" + trend + "\nline 38.0,8.0 68.0,108.0 #" + trend + "\npoint 68.0,108.0 #" + trend + "\n", drawn(graph));

        // The setters replace the default colours, and the next draw uses them.
        graph.setBorderColor(Color.RED);
        graph.setTrendColor(Color.BLUE);
        graph.setLastDataColor(Color.GREEN);
        graph.setData(new ArrayList(Arrays.asList(5.0)));
        // A single value sits at x 8 and, with no spread, on the bottom line; no trend line is
        // drawn and its point takes the last-data colour.
        assertEquals("line 128.0,108.0 8.0,108.0 #ffff0000\nline 8.0,108.0 8.0,8.0 #ffff0000\n"
                + "point 8.0,108.0 #ff00ff00\n", drawn(graph));
    }

    @Test
    public void pagesComeBackFromStateSavedThroughAParcel() throws Exception {
        Fixtures.serve(sample(day(1), 0));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Fixtures.idle();
        Bundle state = new Bundle();
        // The saved Bundle is written to a Parcel and read back, so whatever the pages keep in
        // saved state must survive real Parcel serialisation, not just an in-memory Bundle.
        first.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Reading starts from the current position, so the Parcel is rewound to 0 after writing.
        parcel.setDataPosition(0);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        Fixtures.idle();
        // The recreated page 1 must show the same cards as before saving.
        assertEquals(Fixtures.cards(Fixtures.page(first.get(), 1)), Fixtures.cards(Fixtures.page(again, 1)));
    }

    @Test
    public void failedFetchShowsAProblemAndLogsABallotX() throws Exception {
        String tick = app.getString(R.string.tick), ballotX = app.getString(R.string.ballotX);
        Fixtures.serve(sample(day(1), 0));
        // Without a length the server sends chunked data, which the fetch treats as a failure and
        // reports in a toast.
        Fixtures.withLength = false;
        Fixtures.startMain();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem contacting server."));

        ShadowToast.reset();
        // A port with nothing listening is a second kind of failure, and it gives the same toast.
        Fixtures.refuse();
        Fixtures.startMain();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem contacting server."));

        Fixtures.withLength = true;
        Fixtures.serve(sample(day(1), 0));
        Fixtures.startMain();
        SettingsStore settings = new SettingsStore(app);
        // Slots 1 to 3 here hold the three checks oldest first: the chunked failure, the refused
        // connection and then the served file.
        assertTrue(settings.getLastCsvDataCheckAt(1).endsWith(":" + ballotX));
        assertTrue(settings.getLastCsvDataCheckAt(2).endsWith(":" + ballotX));
        assertTrue(settings.getLastCsvDataCheckAt(3).endsWith(":" + tick));
    }

    @Test
    public void importsAFileOnceAndKeepsTenRevisions() throws Exception {
        Fixtures.fetch(sample(day(1), 1));
        // Fetching the same revision again stores nothing, so Flowering Cabbage from Mainland
        // still has one row.
        Fixtures.fetch(sample(day(1), 1));
        DwspDao dao = new DwspDao(app);
        assertEquals(1, dao.queryByTypeAndSource("Flowering Cabbage", "Mainland").getCount());

        // Ten more daily files make eleven revisions, of which only ten remain.
        for (int day = 2; day <= 11; day++) Fixtures.fetch(sample(day(day), day));
        Cursor history = dao.queryByTypeAndSource("Flowering Cabbage", "Mainland");
        assertEquals(10, history.getCount());
        // Rows come newest first, so the last one is the oldest kept, day 2, and day 1 has been
        // dropped.
        history.moveToLast();
        assertEquals(Dwsp.dateFormat.parse(day(2)).getTime(), history.getLong(history.getColumnIndexOrThrow("enrevision")));
    }

    @Test
    public void csvKeepsQuotedCommasReadsBadPricesAsZeroAndDropsHeaderAndEmptyRows() throws Exception {
        // The second line has every field empty except the last date, and it is dropped along with
        // the header. The tomato row quotes a comma inside its English name and prices the item
        // "n/a".
        Fixtures.fetch(HEADER + ",,,,,,,,,,,,,,,,," + day(1) + "\r\n"
                + row("Vegetables,蔬菜", "\"Tomato, round\",番茄", "n/a", CATTY, "Local,本地", day(1)));
        // Only the tomato row is stored in tbDwsp.
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(), "tbDwsp"));
        Cursor tomato = new DwspDao(app).queryByTypeAndSource("Tomato, round", "Local");
        assertTrue(tomato.moveToFirst());
        // An unparsable price is stored as 0.0.
        assertEquals(0.0, tomato.getDouble(tomato.getColumnIndexOrThrow("enprice")), 0);
        // The quoted field counts as one column, so the Chinese name still lands in zhftype.
        assertEquals("番茄", tomato.getString(tomato.getColumnIndexOrThrow("zhftype")));
    }
}
