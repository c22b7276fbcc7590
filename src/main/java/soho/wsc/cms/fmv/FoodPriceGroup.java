/*
 * Holds the price entries for one food item and turns them into text and chart data for a card.
 * The first entry is treated as the latest: it supplies the names, the latest-price label and the
 * sort key, while the remaining entries form the history text. getPrices passes every minimum
 * price, in list order, to the trend graph.
 */
package soho.wsc.cms.fmv;

import java.util.ArrayList;
import java.util.Iterator;

public class FoodPriceGroup {
    private ArrayList items;

    public FoodPriceGroup() { items = new ArrayList(); }

    /**
     * The given list is kept as is, so later changes the caller makes to it show up here.
     */
    public FoodPriceGroup(ArrayList items) { this.items = items; }

    public ArrayList getPrices() {
        ArrayList prices = new ArrayList();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            Dwsp item = (Dwsp) iterator.next();
            prices.add(item.getMinPrice());
        }
        return prices;
    }

    public FoodRowDisplay toViewModel(String language) {
        FoodRowDisplay viewModel = new FoodRowDisplay();
        // An empty group yields a view model whose fields are left unset.
        if (items.size() > 0) {
            Dwsp item = (Dwsp) items.get(0);
            viewModel.enFType = item.getFoodTypeEnglish();
            viewModel.zhFType = item.getFoodTypeChinese();
            viewModel.latestPrice = getLatestLabel();
            viewModel.price = getHistorySummary();
            viewModel.trendData = getPrices();
            // Only the exact string "zh" selects the first pair of fields; any other locale takes
            // the second pair.
            if (language.matches("zh")) {
                viewModel.source = item.getSourceChinese();
                viewModel.unit = item.getUnitChinese();
            } else {
                viewModel.source = item.getSourceEnglish();
                viewModel.unit = item.getUnitEnglish();
            }
            // A lone dash in the source field is shown as blank.
            if (viewModel.source.matches("-")) viewModel.source = "";
        }
        return viewModel;
    }

    public Double getLatestPrice() {
        // An empty group counts as price 0, so it sorts first in ascending order.
        return items.size() > 0 ? ((Dwsp) items.get(0)).getMinPrice() : new Double(0f);
    }

    public String getLatestLabel() {
        Iterator iterator = items.iterator();
        String label = "";

        if (iterator.hasNext()) {
            Dwsp item = (Dwsp) iterator.next();
            // Two decimals; for example, 12.5 shows as "12.50" after the formatted date.
            label = Dwsp.DATE_FORMAT.format(item.getStartDate()) + ": " +
                    String.format("%.2f", item.getMinPrice());
        }
        return label;
    }

    // Lists all entries except the latest one, one per line
    public String getHistorySummary() {
        String result = "";
        int count = 0;
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            Dwsp item = (Dwsp)iterator.next();
            // count is 1 for the first item, which is skipped, and a newline goes only before the
            // third and later items. Example: three entries give "d2: p2\nd3: p3", with no
            // trailing newline.
            if (count++ > 0) {
                if (count > 2) { result = result + "\n"; }
                result = result + Dwsp.DATE_FORMAT.format(item.getStartDate()) + ": " +
                        String.format("%.2f", item.getMinPrice());
            }
        }
        return result;
    }

    @Override
    public String toString(){
        String text = "";
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            Dwsp item = (Dwsp) iterator.next();
            text = text + Dwsp.DATE_FORMAT.format(item.getStartDate()) + ":"
                    + item.getMinPrice() + "\n";
        }
        return text;
    }

}
