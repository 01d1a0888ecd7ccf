/*
 * Lists the transfer modules available between a source and a target payment item passed in the
 * arguments. After the view is created, it sets the title and reads both items. It then asks
 * PaymentRouter for the modules between them and binds them to the list through ModuleListAdapter,
 * which also receives the two items in its own bundle.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.garvefen.mobilebank.android.adapter.ModuleListAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.fragment.BaseContainerActivity;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.support.PaymentRouter;

public class TransfersListFragment extends BaseContainerActivity {
    private ListView listView;

    private void bindAdapter() {
        Bundle args = getArguments();

        // Either item stays null when the arguments are absent or lack its key, and nulls are
        // passed on to the router and the bundle as they are.
        PaymentSourceItem sourceItem = null;
        PaymentSourceItem targetItem = null;
        if(args != null) {
            sourceItem = (PaymentSourceItem) args.getSerializable("source");
            targetItem = (PaymentSourceItem) args.getSerializable("target");
        }

        // The new bundle carries only source and target, so other argument entries are not
        // forwarded to the adapter.
        Bundle bundle = new Bundle();
        bundle.putSerializable("source", sourceItem);
        bundle.putSerializable("target", targetItem);

        ModuleListAdapter adapter = new ModuleListAdapter(getContext(), PaymentRouter.findModulesBetween(sourceItem, targetItem), bundle);
        listView.setAdapter(adapter);
    }

    /**
     * The given bundle becomes the arguments as is, and bindAdapter later reads its source and
     * target keys.
     */
    static public TransfersListFragment newInstance(Bundle additionalData) {
        TransfersListFragment fragment = new TransfersListFragment();
        fragment.setArguments(additionalData);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfers_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.transfers);
        listView =  (ListView) view.findViewById(R.id.list);

        bindAdapter();
    }

}
