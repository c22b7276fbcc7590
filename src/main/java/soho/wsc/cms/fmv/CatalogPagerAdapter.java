/*
 * Pager adapter that creates one FoodCatalogFragment per FreshFoodCatalog in the list and shows no
 * pages when the list is null. Each page is titled by localizing its catalog with the stored
 * language string, with null returned when the position is out of range.
 */
package soho.wsc.cms.fmv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CatalogPagerAdapter extends FragmentPagerAdapter {
    private ArrayList catalogs;
    private String language;

    public CatalogPagerAdapter(FragmentManager fm, ArrayList catalogs, String language) {
        super(fm);
        this.catalogs = catalogs;
        this.language = language;
    }

    @Override
    public Fragment getItem(int position) { return FoodCatalogFragment.newInstance((FreshFoodCatalog) catalogs.get(position));}

    @Override
    public int getCount() {
        return catalogs != null ? catalogs.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return catalogs != null && catalogs.size() > position ?
                ((FreshFoodCatalog) catalogs.get(position)).localize(language) : null;
    }
}
