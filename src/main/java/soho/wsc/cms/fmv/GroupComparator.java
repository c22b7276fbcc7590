/*
 * Orders FoodPriceGroups by ascending latest price. Empty groups count as 0, so they come first.
 */
package soho.wsc.cms.fmv;

import java.util.Comparator;

class GroupComparator implements Comparator {
    final CatalogAdapter adapter;

    GroupComparator(CatalogAdapter adapter) { this.adapter = adapter; }

    public int compareLatestPrice(FoodPriceGroup group1, FoodPriceGroup group2) {
        return group1.getLatestPrice().compareTo(group2.getLatestPrice());
    }

    @Override
    public int compare(Object group1, Object group2) {
        return compareLatestPrice((FoodPriceGroup) group1, (FoodPriceGroup) group2);
    }
}
