/*
 * The texts and trend data of one catalog card, filled by FoodPriceGroup.toViewModel and bound by
 * CatalogAdapter.
 */
package soho.wsc.cms.fmv;

import java.util.ArrayList;

public class FoodRowDisplay {
    public String enFType;
    public String zhFType;
    public String source;
    public String unit;
    public String latestPrice;
    public String price;
    public ArrayList trendData;
}
