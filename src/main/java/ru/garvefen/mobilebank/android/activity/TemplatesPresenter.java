/*
 * Actions the templates screen asks of its presenter: loading, deleting, renaming and saving
 * display order, plus Lifecycle callbacks.
 */
package ru.garvefen.mobilebank.android.activity;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;

public interface TemplatesPresenter extends Lifecycle {

    void loadTemplates();
    void deleteTemplate(OperationTemplate template);
    void renameTemplate(OperationTemplate template, String name);

    void saveTemplatesOrder();

}
