/*
 * Shows the user's saved operation templates as the view side of TemplatesPresenter. The presenter
 * loads data and calls showTemplates, which swaps in a new TemplateAdapter or, for an empty or
 * missing list, shows the empty state; pull to refresh asks the presenter to reload. The floating
 * button toggles the adapter's edit mode, where rows offer delete and rename, each passed to the
 * presenter after a dialog. Tapping a row offers the template to the registered ModuleVisibility
 * modules, and stopping the screen saves the current order.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebank.android.adapter.TemplateAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleVisibility;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.DialogUtils;

public class TemplatesActivity extends NavigationDrawerActivity implements TemplatesView {

    /**
     * These fields are package-visible because the generated view binder assigns them directly, so
     * they cannot be made private.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.no_templates)
    View noTemplatesView;

    @BindView(R.id.load_indicator)
    View loadingView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private TemplatesPresenter presenter;
    /**
     * Null whenever no templates are shown; every method here that reads it checks for null first.
     */
    private TemplateAdapter adapter;

    /**
     * Edit mode disables pull-to-refresh, since a refresh ends in showTemplates, which builds a
     * new adapter and leaves edit mode. While no templates are shown this does nothing.
     */
    private void setEditMode(boolean show) {
        if (adapter == null) {
            return;
        }
        adapter.setEditMode(show);
        int drawable = show ? R.drawable.ic_close_24dp : R.drawable.ic_edit_24dp;
        refreshLayout.setEnabled(!show);
        fab.setImageResource(drawable);
    }

    private void setupFab() {
        // The button starts hidden and appears only when showEmptyState(false) runs for a
        // non-empty list.
        fab.hide();
        fab.setOnClickListener(view -> onFabClick(view));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    private void onFabClick(View view) {
        // With no adapter this passes false, which setEditMode ignores; otherwise it flips the
        // current mode.
        boolean editMode = adapter != null && !adapter.isEditMode();
        setEditMode(editMode);
    }

    private void onRefresh() {
        presenter.loadTemplates();
    }

    private void onDeleteConfirmed(OperationTemplate template, DialogInterface dialog, int which) {
        presenter.deleteTemplate(template);
    }

    private void onRenameConfirmed(OperationTemplate template, EditText nameEditText, DialogInterface dialog, int which) {
        presenter.renameTemplate(template, nameEditText.getText().toString());
    }

    private void onTemplateClick(View view, OperationTemplate template) {
        runTemplate(template);
    }

    private void onTemplateDeleteClick(View view, OperationTemplate template) {
        confirmDelete(template);
    }

    private void onTemplateRenameClick(View view, OperationTemplate template) {
        showRenameDialog(template);
    }

    private void confirmDelete(OperationTemplate template) {
        DialogInterface.OnClickListener confirmListener = (dialog, which) -> onDeleteConfirmed(template, dialog, which);
        // Only the confirm button deletes; the negative button has no listener.
        DialogUtils.showYesNoDialog(this, -1, R.string.delete_confirm, confirmListener, null);
    }

    private void showRenameDialog(OperationTemplate template) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_template_name);
        // The rename dialog closes only through its buttons. Save passes the edited text to the
        // presenter, which validates it.
        builder.setCancelable(false);
        View dialogLayout = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_save_template, null);
        EditText input = (EditText) dialogLayout.findViewById(R.id.name);
        input.setText(template.getName());
        builder.setView(dialogLayout);
        builder.setPositiveButton(R.string.save, (dialog, which) -> onRenameConfirmed(template, input, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void runTemplate(OperationTemplate template) {
        // The first module whose isVisible returns true for the template ends the search; if none
        // does, a default error dialog appears.
        for (ModuleVisibility mv : ModuleRegistry.getAll(ModuleVisibility.class)) {
            if (mv.isVisible(this, template)) {
                return;
            }
        }

        DialogUtils.showDefaultErrorDialog(this);
    }

    private void showEmptyState(boolean show) {
        if (show) {
            noTemplatesView.setVisibility(View.VISIBLE);
            fab.hide();
            // Refresh is re-enabled because edit mode may have turned it off before the last
            // template was removed.
            refreshLayout.setEnabled(true);
        } else {
            noTemplatesView.setVisibility(View.GONE);
            fab.show();
        }
    }

    @Override
    public void showTemplates(List<OperationTemplate> data) {
        boolean isEmpty = data == null || data.isEmpty();

        showEmptyState(isEmpty);

        if (isEmpty) {
            adapter = null;
            recyclerView.setAdapter(null);
            return;
        }

        adapter = new TemplateAdapter(this, data);
        // A new adapter is built each time, so edit mode is reset below, which also sets the
        // button icon and re-enables refresh.
        adapter.setHasStableIds(true);
        adapter.setCardListener((view, template) -> onTemplateClick(view, template));
        adapter.setRemoveListener((view, template) -> onTemplateDeleteClick(view, template));
        adapter.setEditListener((view, template) -> onTemplateRenameClick(view, template));
        recyclerView.setAdapter(adapter);
        setEditMode(false);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        // Also stops the swipe spinner started by pull to refresh.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public List<OperationTemplate> getTemplates() {
        // Empty while no templates are shown, so the presenter then builds no order keys and
        // saves nothing.
        if (adapter == null) {
            return Collections.emptyList();
        }
        return adapter.getTemplates();
    }

    @Override
    public void removeTemplate(OperationTemplate template) {
        if (adapter == null) {
            return;
        }
        adapter.removeTemplate(template);
        // The emptied adapter stays in place; only the empty view and the button change.
        if (adapter.getItemCount() == 0) {
            showEmptyState(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        presenter = new TemplatesPresenterImpl(this);
        attachPresenter(presenter);

        refreshLayout.setOnRefreshListener(() -> onRefresh());
        // Hides the empty view until the first load answers.
        showEmptyState(false);

        setupRecyclerView();
        setupFab();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The order is saved on every stop, from whatever the adapter currently holds.
        presenter.saveTemplatesOrder();
    }
}
