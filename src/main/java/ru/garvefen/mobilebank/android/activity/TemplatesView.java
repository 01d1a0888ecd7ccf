/*
 * Calls the templates presenter makes on its screen: show a list, where null or empty means none,
 * read the shown list, remove one.
 */
package ru.garvefen.mobilebank.android.activity;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface TemplatesView extends ScreenView {

    void showTemplates(List<OperationTemplate> data);

    List<OperationTemplate> getTemplates();
    void removeTemplate(OperationTemplate template);

}
