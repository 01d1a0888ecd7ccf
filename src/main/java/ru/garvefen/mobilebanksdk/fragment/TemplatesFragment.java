/*
 * Base screen for a list of saved templates, with deletion, an edit-mode toggle and a details
 * dialog. The initial TemplateResponse travels in the arguments under "recent_operations", written
 * by putTemplates and read in onViewCreated; without it the screen pops itself. Subclasses supply
 * reloading, template creation and what happens when a template is chosen. Adapter callbacks route
 * deletes to the server and taps to onTemplateSelected, and a successful delete also evicts the
 * cached template list.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dialog2.OperationStatusFragment;
import ru.garvefen.mobilebanksdk.dialog.view.CancelableOperationView;
import ru.garvefen.mobilebanksdk.dialog.view.OperationView;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.ui.adapters.TemplateAdapter;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;

public abstract class TemplatesFragment extends BaseContainerActivity {
    private RecyclerView recyclerView;
    private FloatingActionButton floatingActionButton;

    private TemplateAdapter adapter;
    /**
     * Lets onStart skip the reload once, since the first list comes from the arguments; later
     * starts, such as returning from another screen, fetch it again.
     */
    private boolean firstStart = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds2.fragmentTemplates, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // the list is already fresh on the first call
        if (firstStart) {
            firstStart = false;
            return;
        }

        reloadTemplates();
    }

    protected abstract void reloadTemplates();

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TemplateResponse response = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            response = (TemplateResponse) arguments.getSerializable("recent_operations");
        }

        // With no templates passed in there is nothing to show, so the fragment removes itself
        // before binding any views.
        if (response == null) {
            getFragmentManager().popBackStack();
            return;
        }

        bindViews(view);

        setupList(response.getTemplates());
        setupFab();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.templatesList);
        floatingActionButton = view.findViewById(ViewIds.templatesFab);
    }

    private void setupFab() {
        floatingActionButton.setOnClickListener(view -> onFabClick(view));
        floatingActionButton.setImageResource(DrawableIds.icEdit);
    }

    private void setupList(List<OperationTemplate> templates) {
        adapter = new TemplateAdapter(getContext(), templates);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Method references send each adapter event to this class or to the subclass hooks.
        adapter.setRefreshListener(this::onCreateTemplate);
        adapter.setOnDeleteActionListener(this::deleteTemplate);
        adapter.setOnTransferTouchListener(this::onTemplateSelected);
        // A plain tap on a payment template has no module, so onTemplateClick passes null for it.
        adapter.setOnPaymentTouchListener(template -> onTemplateClick(template));

        recyclerView.setAdapter(adapter);
    }

    protected abstract void onCreateTemplate();

    public void deleteTemplate(final String id) {
        // The subscription is handed to addSubscription; errors go to the shared handler built
        // from activityHelper.
        addSubscription(BankApi.deleteTemplate(id).subscribe(response -> onTemplateDeleted(id, response), BankApi.errorHandler(activityHelper)));
    }

    private void onTemplateDeleted(String id, MainResponse response) {
        if (response.isSuccess()) {
            // The adapter can be null when the fragment popped itself in onViewCreated.
            if (adapter != null) {
                adapter.removeItem(id);

                // Once removal leaves a single item, the full list is fetched again through
                // reloadTemplates.
                if (adapter.getItemCount() == 1) {
                    reloadTemplates();
                }

                // Dropping the cached response makes the next request for templates go to the
                // server rather than reuse the pre-delete list.
                BankApi.evictCache(TemplateResponse.class);
            }
        } else {
            activityHelper.handleErrorResponse(response);
        }
    }

    private void onFabClick(View view) {
        if (adapter != null) {
            // Toggles edit mode, then sets the icon from the new state: done while editing, edit
            // otherwise.
            adapter.setEditMode(!adapter.isEditMode());
            int resourceId = adapter.isEditMode() ? DrawableIds.icDone : DrawableIds.icEdit;
            floatingActionButton.setImageResource(resourceId);
        }
    }

    private void onTemplateClick(PaymentTemplate template) {
        onTemplateSelected(null, template);
    }

    protected abstract void onTemplateSelected(PaymentModule2 module, OperationTemplate template);

    protected void showDetails(PresenterFactory<? extends CancelableOperationView, ? extends OperationView> presenterCreator) {
        try {
            OperationStatusFragment dialog = OperationStatusFragment.newInstance(presenterCreator);
            dialog.setOnDismissListener(dismissedDialog -> onDetailsDismissed(dismissedDialog));
            // If showing fails with IllegalStateException the dialog is simply not shown.
            dialog.show(getActivity().getSupportFragmentManager(), "details");
        } catch (IllegalStateException ignored) {
        }
    }

    private void onDetailsDismissed(DialogInterface dialog) {
        // Redraws every row once the details dialog closes.
        adapter.notifyDataSetChanged();
    }

    protected static void putTemplates(Bundle extras, TemplateResponse response) {
        extras.putSerializable("recent_operations", response);
    }
}
