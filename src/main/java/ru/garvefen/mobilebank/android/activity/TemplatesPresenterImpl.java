/*
 * Drives the templates screen: it fetches templates through BankApi, reorders them by the order
 * saved for the current login, and hands them to the view. A successful delete removes the row
 * locally, while a successful rename refetches the whole list. Both evict the cached template
 * response, so later fetches get fresh data. Display order is stored as a set of keys, each the
 * two-digit position followed by the template uid, and is read back by sorting those keys.
 */
package ru.garvefen.mobilebank.android.activity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;

public class TemplatesPresenterImpl extends BasePresenter implements TemplatesPresenter {

    private final TemplatesView view;

    public TemplatesPresenterImpl(TemplatesView view) {
        this.view = view;
    }

    private List<String> getTemplateNames() {
        List<OperationTemplate> templates = view.getTemplates();
        List<String> names = new ArrayList<>(templates.size());
        for (OperationTemplate template : templates) {
            names.add(template.getName());
        }
        return names;
    }

    private void onDeleteDialogDismissed(DialogInterface dialog) {
        view.close();
    }

    private void fetchTemplates() {
        addSubscription(BankApi.getTemplates()
                .subscribe(
                        response -> onTemplatesLoaded(response),
                        error -> onLoadError(error)));
    }

    private void onDeleteSuccess(OperationTemplate template, MainResponse response) {
        view.dismissProgress();
        view.removeTemplate(template);
        BankApi.evictCache(TemplateResponse.class);
    }

    private void onDeleteError(Throwable error) {
        view.dismissProgress();
        view.getErrorHandler().handleThrowable(error);
    }

    private void onTemplatesLoaded(TemplateResponse data) {
        view.dismissProgress();
        showTemplatesList(data.getTemplates());
    }

    /**
     * A failed load still calls showTemplatesList(null), so the view falls back to its empty
     * state.
     */
    private void onLoadError(Throwable error) {
        view.getErrorHandler().handleThrowable(error);
        view.dismissProgress();
        showTemplatesList(null);
    }

    private void onRenameDialogDismissed(DialogInterface dialog) {
        view.close();
    }

    /**
     * No progress dismissal here; onTemplatesLoaded does it when the refetch ends.
     */
    private void onRenameSuccess(MainResponse response) {
        BankApi.evictCache(TemplateResponse.class);
        fetchTemplates();
    }

    private void onRenameError(Throwable error) {
        view.dismissProgress();
        view.getErrorHandler().handleThrowable(error);
    }

    private void onLoadDialogDismissed(DialogInterface dialog) {
        view.close();
    }

    private void showTemplatesList(List<OperationTemplate> data) {
        if (data != null) {
            applySavedOrder(data);
        }

        view.showTemplates(data);
    }

    void sendRename(OperationTemplate template, String name) {
        view.setCancelListener(dialog -> onRenameDialogDismissed(dialog));
        addSubscription(BankApi.renameTemplate(template.getUid(), name).subscribe(
                response -> onRenameSuccess(response),
                error -> onRenameError(error)));
    }

    /**
     * Example: templates with uids a7 and b3, in that order, give the keys 00a7 and 01b3.
     */
    Set<String> buildOrderKeys() {
        Set<String> orderKeys = new HashSet<>();
        int i = 0;
        for (OperationTemplate current : view.getTemplates()) {
            String orderKey = String.format("%02d", i) + current.getUid();
            orderKeys.add(orderKey);
            i++;
        }
        return orderKeys;
    }

    List<String> loadSavedOrder() {
        String login = SessionManager.getInstance().getLogin();
        Set<String> savedOrder = LocaleStore.getSavedOrder(login);
        List<String> result = new ArrayList<>();
        if (savedOrder != null) {
            result.addAll(savedOrder);
            // Sorting the strings restores position order, since each key begins with its
            // zero-padded index.
            Collections.sort(result);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each request first registers a cancel listener with the view that closes the screen, so
        // cancelling during a load, delete or rename leaves it.
        view.setCancelListener(d -> onLoadDialogDismissed(d));

        fetchTemplates();
    }

    @Override
    public void loadTemplates() {
        fetchTemplates();
    }

    @Override
    public void deleteTemplate(OperationTemplate template) {
        view.setCancelListener(d -> onDeleteDialogDismissed(d));

        addSubscription(
                BankApi.deleteTemplate(template.getUid())
                        .subscribe(
                                response -> onDeleteSuccess(template, response),
                                error -> onDeleteError(error)));
    }

    @Override
    public void renameTemplate(OperationTemplate template, String name) {
        // An unchanged name sends nothing and shows no error.
        if (template.getName().equals(name)) {
            return;
        }

        // The duplicate check runs against the names currently shown. These include the template
        // being renamed, but its unchanged name has already returned above.
        List<String> templateNames = getTemplateNames();
        if (name.isEmpty()) {
            view.getErrorHandler().showMessageResource(R.string.error_req_param);
        } else if (templateNames.contains(name)) {
            view.getErrorHandler().showMessageResource(R.string.error_template_isexists);
        } else {
            // The current order is saved first, so the list refetched after the rename keeps the
            // displayed positions.
            saveOrder();
            sendRename(template, name);
        }
    }

    @Override
    public void saveTemplatesOrder() {
        BankApi.evictCache(TemplateResponse.class);
        saveOrder();
    }

    void saveOrder() {
        Set<String> orderKeys = buildOrderKeys();
        // A non-empty key set replaces the one stored for this login.
        if (!orderKeys.isEmpty()) {
            String login = SessionManager.getInstance().getLogin();
            LocaleStore.saveOrder(orderKeys, login);
        }
    }

    /**
     * Example: saved keys 00b3 and 01a7 with the received list [a7, c1, b3] give [b3, a7, c1].
     * Matched templates go first in saved order, unmatched ones follow in received order, and keys
     * for uids no longer present are skipped. The list is reordered in place.
     */
    void applySavedOrder(List<OperationTemplate> data) {
        List<String> savedOrder = loadSavedOrder();

        if (savedOrder.isEmpty() || data.isEmpty()) {
            return;
        }

        List<OperationTemplate> orderedList = new ArrayList<>();

        if (!savedOrder.isEmpty() && !data.isEmpty()) {
            for (String orderKey : savedOrder) {
                // Drops the two-digit position prefix to get the uid.
                String templateUid = orderKey.substring(2);
                for (OperationTemplate template : data) {
                    if (template.getUid().equals(templateUid)) {
                        orderedList.add(template);
                        // Each removal is followed at once by break, so iteration never continues
                        // over the changed list; whatever stays in data afterwards is the
                        // unmatched tail.
                        data.remove(template);
                        break;
                    }
                }
            }
        }

        orderedList.addAll(data);

        data.clear();
        data.addAll(orderedList);
    }
}
