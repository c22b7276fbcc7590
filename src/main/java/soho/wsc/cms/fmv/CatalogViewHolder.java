/*
 * Looks up each view of a catalog row once, when the holder is created, so binding only sets text
 * and trend data. The ids must exist in the inflated row layout. The latest-price view receives
 * the latest label, and the price view receives the summary of older prices.
 */
package soho.wsc.cms.fmv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class CatalogViewHolder extends RecyclerView.ViewHolder {
    public TextView enFTypeView;
    public TextView zhFTypeView;
    public TextView sourceView;
    public TextView unitView;
    public TextView priceView;
    public TextView latestPriceView;
    public TrendGraphView trendView;

    public CatalogViewHolder(View view) {
        super(view);

        enFTypeView = (TextView) view.findViewById(R.id.tvEnFType);
        zhFTypeView = (TextView) view.findViewById(R.id.tvZhFType);
        sourceView = (TextView) view.findViewById(R.id.tvSource);
        unitView = (TextView) view.findViewById(R.id.tvUnit);
        priceView = (TextView) view.findViewById(R.id.tvPriceRecentFF);
        latestPriceView = (TextView) view.findViewById(R.id.tvLastestPriceRecentFF);
        trendView = (TrendGraphView) view.findViewById(R.id.rffTrndRecentFF);
    }
}
