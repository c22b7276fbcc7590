/*
 * Shows one catalog page as a list of cards, one per food item, each with its recent prices. The
 * fragment reads its FreshFoodCatalog from the arguments in onCreate and creates a
 * FoodPriceRepository in onActivityCreated. That repository's check path calls back onStatus,
 * which queries the rows, builds FoodPriceGroups, and either fills the RecyclerView or shows the
 * empty-state text.
 */
package soho.wsc.cms.fmv;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class FoodCatalogFragment extends Fragment implements LoadListener {

    private FoodCatalogListener listener;
    private FreshFoodCatalog catalog;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FoodPriceRepository dataManager;
    private ArrayList foodItems;
    private ArrayList cardList;
    private RecyclerView.LayoutManager layoutManager;
    private CatalogAdapter adapter;
    private Context context;
    private View rootView;

    public static FoodCatalogFragment newInstance(FreshFoodCatalog data) {
        FoodCatalogFragment fragment = new FoodCatalogFragment();

        Bundle args = new Bundle();
        // The catalog travels in the arguments bundle under "dwspCatalog", which onCreate reads
        // back, so it survives re-creation of the fragment.
        args.putParcelable("dwspCatalog", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_freshfoodcatalog, container, false);
        return rootView;
    }

    @Override
    public void onStatus(int status) {
        // The status argument is not read; every callback reloads the list. It uses rootView, so
        // it relies on onCreateView having run before the repository is created in
        // onActivityCreated.
        foodItems = dataManager.getHistory(catalog.getRecord());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcyvwFoodList);
        emptyView = (TextView) rootView.findViewById(R.id.tvFoodListNoData);

        if(foodItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setHasFixedSize(true);

            Display display;
            int rotation;
            // Without an attached activity, window manager or display, the rotation falls back to
            // ROTATION_0, which gives the single-column list.
            if( getActivity() != null &&
                getActivity().getWindowManager() != null &&
                (display = getActivity().getWindowManager().getDefaultDisplay()) != null)
                rotation = display.getRotation();
            else
                rotation = Surface.ROTATION_0;

            // Single column in portrait, two columns in landscape
            if((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180))
                layoutManager = new LinearLayoutManager(this.context);
            else
                layoutManager = new GridLayoutManager(this.context, 2);

            recyclerView.setLayoutManager(layoutManager);

            // The adapter keeps this same list object, so the groups added below and the later
            // sort show up once notifyDataSetChanged is called.
            cardList = new ArrayList();
            adapter = new CatalogAdapter(cardList);
            recyclerView.setAdapter(adapter);

            ArrayList createGroup;
            FoodPriceGroup foodPriceGroup;
            for(Object foodItem : foodItems) {
                // Each card holds up to 5 priced entries that share the item's food type and source
                // values.
                createGroup = dataManager.getHistory((Dwsp) foodItem, 5);
                foodPriceGroup = new FoodPriceGroup(createGroup);
                this.cardList.add(foodPriceGroup);
            }
            // Cards end up in ascending order of latest price.
            adapter.sortGroups();
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement FoodCatalogListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof FoodCatalogListener) {
            listener = (FoodCatalogListener) context;
        } else
            throw new RuntimeException(context.toString() +
                    " must implement OnFreshFoodCatalogFragmentInteractionListener");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            catalog = getArguments().getParcelable("dwspCatalog");
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing 0 means the repository only runs its check path, never a download, and then
        // calls onStatus.
        dataManager = new FoodPriceRepository(this, this.context, 0);
    }
}
