/*
 * Drives the main screen: a tabbed ViewPager whose adapter shares the records list, filled from a
 * FoodPriceRepository that calls back through onStatus and showMessage. onCreate applies the saved
 * theme and locale before inflating, works out which tab to reselect, posts the refresh task,
 * starts the boot receiver and alarm, and starts the first load. Menu actions open the about
 * screen or share a text summary. They can also change the background or locale and restart the
 * activity, carrying the current tab's English label in the intent extras.
 */
package soho.wsc.cms.fmv;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends android.support.v7.app.AppCompatActivity
        implements LoadListener, FoodCatalogListener {

    private CoordinatorLayout contentLayout;
    private FoodPriceRepository loader;
    private FragmentManager fragmentManager;
    private CatalogPagerAdapter pagerAdapter;
    private ArrayList records;
    private ProgressBar progressBar;
    private TabLayout tabs;
    private ViewPager viewPager;
    private boolean restoreSelection;
    /**
     * English label of the tab to reselect once records arrive; used only while restoreSelection
     * is true.
     */
    private String savedItem;
    /**
     * Set by loadData to the first record's start date and cleared by onStatus, so it is non-null
     * only during a reload started by loadData.
     */
    private Date lastDataDate;
    private AdView adView;
    Handler handler;
    /**
     * Posted once from onCreate with a one-hour delay and removed in onDestroy.
     */
    private Runnable refreshTask = new RefreshTask(this);

    /**
     * Stores the English label rather than the visible text, so the match in showRecords still
     * works after the tab titles change language. The empty string is stored when there is no page
     * or no records.
     */
    private void saveCurrentItem(Bundle bundle) {
        if (
                viewPager != null
                        && viewPager.getChildCount() > 0
                        && records != null
                        && records.size() >= viewPager.getCurrentItem()
        )
            bundle.putString("VWPGR_CURRENT_ITEM",
                    ((FreshFoodCatalog) records.get(viewPager.getCurrentItem())).localize("en"));
        else
            bundle.putString("VWPGR_CURRENT_ITEM", "");
    }

    /**
     * Refills records in place because the pager adapter holds the same list, then notifies it.
     * When restoring, pages are scanned for an English label equal to savedItem: with labels A, B,
     * C and savedItem B, page 1 is selected. With no match, the current page stays.
     */
    private void showRecords(ArrayList learned) {
        records.clear();
        for (Dwsp fst : (ArrayList<Dwsp>) learned)
            records.add(new FreshFoodCatalog(fst));
        pagerAdapter.notifyDataSetChanged();
        if (restoreSelection) {
            int page = 0;
            for (FreshFoodCatalog fsc : (ArrayList<FreshFoodCatalog>) records) {
                if (fsc.localize("en").compareTo(savedItem) == 0) {
                    viewPager.setCurrentItem(page);
                    break;
                }
                page += 1;
            }
        }
    }

    private void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The order comes entirely from PriceComparator, which is given this activity.
     */
    private void sortRecords(ArrayList list) {
        Collections.sort(list, new PriceComparator(this));
    }

    private void setTransparentBackground(boolean value) {
        SettingsStore settingsStore = new SettingsStore(this);
        settingsStore.setTransparentBackground(value);
    }

    private void saveLocale(String locale) {
        SettingsStore settingsStore = new SettingsStore(this);
        settingsStore.setLocale(locale);
    }

    /**
     * Changes the locale of this activity's resources; onCreate calls it before setContentView so
     * the layout inflates with the chosen language's strings.
     */
    private void applyLocale(String locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Reads the first entry's start date, so records must not be empty. That date is what onStatus
     * compares against to decide whether to restart.
     */
    final void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        FreshFoodCatalog catalog = (FreshFoodCatalog) records.get(0);
        lastDataDate = catalog.getStartDate();
        loader = new FoodPriceRepository(this, this, 1);
    }

    private boolean isTransparentBackground() {
        SettingsStore settingsStore = new SettingsStore(this);
        return settingsStore.isTransparentBackground();
    }

    private String getSavedLocale() {
        SettingsStore settingsStore = new SettingsStore(this);
        return settingsStore.getLocale();
    }

    /**
     * CLEAR_TASK with NEW_TASK replaces the whole task with a fresh MainActivity. The extras carry
     * the current tab's label, which onCreate reads because the new instance has no saved state.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        saveCurrentItem(extras);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    private void shareData() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String subject = getString(R.string.share_subject);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        String text = buildShareText();
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, getString(R.string.share_prompt)));
    }

    /**
     * Starts from a no-data message. With records, it is rebuilt as a header with the first
     * record's start date, then each category's localized label followed by the repository's
     * sorted history for that record. Each history line reads food type, minimum price, unit, then
     * the other language's food type. A locale of exactly "en" puts English first; anything else
     * puts Chinese first. The source, download, keyword and email lines are appended in every
     * case.
     */
    private String buildShareText() {
        String data
                = getString(R.string.data_name) + "\n"
                + getString(R.string.no_available_data);
        if (records.size() > 0) {
            FreshFoodCatalog catalog = (FreshFoodCatalog) records.get(0);
            Dwsp record = catalog.getRecord();
            data = getString(R.string.data_name) + "\n"
                    + getString(R.string.last_revision_date)
                    + ": "
                    + Dwsp.dateFormat.format(catalog.getRecord().getStartDate());
            SettingsStore settings = new SettingsStore(this);
            String locale = settings.getLocale();
            for (FreshFoodCatalog fsc : (ArrayList<FreshFoodCatalog>) records) {
                data += "\n" + getString(R.string.fresh_food_category) + ": " + fsc.localize(locale);
                record = fsc.getRecord();

                ArrayList history = loader.getHistory(record);
                sortRecords(history);
                for (Dwsp fst : (ArrayList<Dwsp>) history)
                    if (locale.matches("en"))
                        data += "\n"
                                + fst.getFoodTypeEnglish() + ": "
                                + fst.getMinPrice() + " "
                                + fst.getUnitEnglish() + ": "
                                + fst.getFoodTypeChinese();
                    else
                        data += "\n"
                                + fst.getFoodTypeChinese() + ": "
                                + fst.getMinPrice() + " "
                                + fst.getUnitChinese() + ": "
                                + fst.getFoodTypeEnglish();
            }
        }

        data += "\n\n"
                + getString(R.string.lbl_data_source)
                + ": "
                + getString(R.string.the_data_source);
        data += "\n"
                + getString(R.string.lbl_apps_download_link)
                + ": "
                + getString(R.string.the_apps_download_link);
        data += "\n"
                + getString(R.string.lbl_apps_search_keywords)
                + ": "
                + getString(R.string.the_apps_search_keywords);
        data += "\n"
                + getString(R.string.lbl_developer_email)
                + ": "
                + getString(R.string.the_developer_email);
        return data;
    }

    @Override
    public void onStatus(int status) {
        progressBar.setVisibility(View.GONE);

        // The repository's latest catalog decides the path; an empty catalog leaves the screen
        // unchanged.
        ArrayList<Dwsp> catalog = loader.getLatestCatalog();
        if (catalog.size() > 0) {
            Date newDate = catalog.get(0).getStartDate();

            // Both dates present means a reload from loadData: a different date restarts the
            // activity to show the new data, an equal date just clears lastDataDate. Otherwise, as
            // on the first load, the catalog is displayed directly.
            if (newDate != null && lastDataDate != null)
                if (newDate.compareTo(lastDataDate) != 0) {
                    lastDataDate = null;
                    restartActivity();
                } else
                    lastDataDate = null;
            else
                showRecords(catalog);
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme must come before setContentView so the inflated views take the opaque style.
        if (!isTransparentBackground())
            setTheme(R.style.OpaqueAppBackground);

        applyLocale(getSavedLocale());
        setContentView(R.layout.activity_main);
        com.google.android.gms.ads.k.a(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        contentLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A fresh start takes the tab label from the launch extras that restartActivity sends; a
        // recreation takes it from the state written by onSaveInstanceState.
        if (savedInstanceState == null) {
            restoreSelection = false;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                savedItem = extras.getString("VWPGR_CURRENT_ITEM");
                restoreSelection = true;
            }
        } else {
            restoreSelection = true;
            savedItem = savedInstanceState.getString("VWPGR_CURRENT_ITEM");
        }

        records = new ArrayList();
        fragmentManager = getSupportFragmentManager();
        // The adapter receives the saved locale only here; changing the locale goes through a
        // restart, which builds a new adapter.
        pagerAdapter = new CatalogPagerAdapter(fragmentManager, records, getSavedLocale());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        handler = new Handler();
        // 1000 * 60 * 60 is 3,600,000 ms, one hour.
        handler.postDelayed(refreshTask, 1000 * 60 * 60);

        // Runs on every creation, including each restart, re-enabling the boot receiver and
        // scheduling the alarm again.
        LoadCsvBootReceiver bootStarter = new LoadCsvBootReceiver();
        bootStarter.enable(this);
        LoadCsvAlarmReceiver alarmStarter = new LoadCsvAlarmReceiver();
        alarmStarter.startScheduling(this);

        progressBar = (ProgressBar) findViewById(R.id.pgbLoadCsv);
        progressBar.setVisibility(View.VISIBLE);
        // The repository reports back through onStatus; lastDataDate is still null here, so the
        // result is displayed directly.
        loader = new FoodPriceRepository(this, this, 1);

        adView = (AdView) findViewById(R.id.adViewBtm);
        AdRequest adRequest = new com.google.android.gms.ads.f().a();
        adView.a(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu resource's own title is kept for a transparent background; when opaque, the
        // toggle shows the set-transparent title instead.
        if (!isTransparentBackground()) {
            MenuItem item = menu.findItem(R.id.action_toggle_app_background);
            item.setTitle(R.string.action_set_transparent_background);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes the pending refresh so it cannot run after the activity is destroyed.
        if (handler != null)
            handler.removeCallbacks(refreshTask);
        if (adView != null)
            adView.c();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Each handled item sets result to true; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_about:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                result = true;
                break;
            case R.id.action_toggle_app_background:
                setTransparentBackground(!isTransparentBackground());
                restartActivity();
                result = true;
                break;
            case R.id.action_share:
                shareData();
                result = true;
                break;
            case R.id.action_enlocale:
                // The locale is saved before restarting so the new instance reads it back in
                // onCreate; applyLocale also updates the current resources at once.
                saveLocale("en");
                applyLocale("en");
                restartActivity();
                result = true;
                break;
            case R.id.action_zhlocale:
                saveLocale("zh");
                applyLocale("zh");
                restartActivity();
                result = true;
                break;
        }
        if (!result)
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.b();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.a();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab's label next to the superclass state, for onCreate to read on
        // recreation.
        saveCurrentItem(outState);
    }
}
