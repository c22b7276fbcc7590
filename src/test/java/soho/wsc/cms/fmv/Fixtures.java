/*
 * Test helpers: a price server on 127.0.0.1 that the app's fetch is pointed at, price files in the
 * column order of the real one, and the main looper. AsyncTasks run at once, so a fetch ends when
 * the looper is idle.
 */
package soho.wsc.cms.fmv;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

class Fixtures {
    static final String CATTY = "($ / Catty),(元／斤)";
    static final String PICUL = "($ / Picul),(元／擔)";

    static HttpServer server;
    static byte[] body;
    static boolean withLength;
    static int requests;

    static void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        withLength = true;
        requests = 0;
    }

    static void tearDown() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** From now on the app's fetch gets this price file, in Big5. */
    static void serve(String csv) throws IOException {
        body = csv.getBytes("big5");
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            exchange.sendResponseHeaders(200, withLength ? body.length : 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("fmv.csv.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/prices.csv");
    }

    /** Points the app's fetch at a port where nothing listens. */
    static void refuse() throws IOException {
        tearDown();
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("fmv.csv.url", "http://127.0.0.1:" + socket.getLocalPort() + "/prices.csv");
        }
    }

    static String row(String category, String item, String price, String unit, String source, String date) {
        return "Fresh Food,鮮活食品," + category + "," + item + "," + price + "," + price + "," + unit
                + ",1 t,1 噸," + source + ",Market,市場," + date + "," + date + "\r\n";
    }

    static final String HEADER = "Category,類別,Fresh Food Category,鮮活食品類別,Food Type,食品種類,"
            + "Price,價格,Unit,單位,Intake,進貨量,Source,來源,Provider,提供者,Revision,修訂\r\n";

    /** Three categories, one with no priced item; prices rise by step. */
    static String sample(String date, int step) {
        return HEADER
                + row("Vegetables,蔬菜", "Flowering Cabbage,菜心", String.valueOf(7 + step), CATTY, "Mainland,內地", date)
                + row("Vegetables,蔬菜", "\"Tomato, round\",番茄", String.valueOf(5 + step), CATTY, "-,-", date)
                + row("Vegetables,蔬菜", "Watercress,西洋菜", "-", CATTY, "Local,本地", date)
                + row("Marine Fish,海魚", "Grey Mullet,烏頭", String.valueOf(30 + step), CATTY, "Mainland,內地", date)
                + row("Marine Fish,海魚", "Golden Thread,紅衫魚", String.valueOf(2000 + 100 * step), PICUL, "Local,本地", date)
                + row("Eggs,蛋", "Duck Egg,鴨蛋", "-", CATTY, "Local,本地", date);
    }

    static String day(int day) {
        return String.format("%02d/11/2026", day);
    }

    /** Fetches the price file as the alarm does. */
    static void fetch(String csv) throws IOException {
        serve(csv);
        new LoadCsvAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new android.content.Intent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The activity that this one started, as Android would start it. */
    static MainActivity restarted(android.app.Activity activity) {
        MainActivity next = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return next;
    }

    static android.view.Menu menu(MainActivity activity) {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The catalog page that MainActivity's pager shows at this position. */
    static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** The texts of every card on a page, a card a line, its texts joined by '|'. */
    static String cards(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcyvwFoodList);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            CatalogViewHolder card = (CatalogViewHolder) list.getChildViewHolder(list.getChildAt(i));
            for (TextView view : new TextView[]{card.enFTypeView, card.zhFTypeView, card.sourceView,
                    card.unitView, card.latestPriceView, card.priceView})
                text.append(view.getText()).append('|');
            text.append('\n');
        }
        return text.toString();
    }
}
