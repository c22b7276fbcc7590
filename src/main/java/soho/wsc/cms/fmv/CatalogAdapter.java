/*
 * RecyclerView adapter that binds each FoodPriceGroup to a row inflated from recentff_rcyvw_row,
 * in the order of the list it was given.
 */
package soho.wsc.cms.fmv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogViewHolder> {
    private ArrayList groups;
    /**
     * Taken from the parent in onCreateViewHolder. onBindViewHolder depends on it, which holds
     * because RecyclerView creates a holder before binding it.
     */
    private Context context;

    public CatalogAdapter(ArrayList groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() { return groups.size(); }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        SettingsStore settingsStore = new SettingsStore(context);
        // The locale is read again on every bind, so a changed setting shows up on the next bind.
        String language = settingsStore.getLocale();
        FoodRowDisplay model = ((FoodPriceGroup) groups.get(position)).toViewModel(language);

        holder.enFTypeView.setText(model.enFType);
        holder.zhFTypeView.setText(model.zhFType);
        holder.sourceView.setText(model.source);
        holder.unitView.setText(model.unit);
        holder.latestPriceView.setText(model.latestPrice);
        holder.priceView.setText(model.price);
        holder.trendView.setData(model.trendData);
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recentff_rcyvw_row, parent, false);
        return new CatalogViewHolder(view);
    }

    public void sortGroups() {
        // Sorts the shared list in place, which is the list the fragment filled; callers must
        // notify the adapter afterwards.
        Collections.sort(groups, new GroupComparator(this));
    }
}
