/*
 * An editable field for choosing a money source through a MoneySourceView. The view's current
 * source is the field's only state: getValue, isEmpty and isValid all read sourceView.getSource().
 * Each selection made in the view notifies the shared listener. The IntentLauncher passed to the
 * constructor is handed straight to the view.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.View;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.model.StorageValue;
import ru.garvefen.mobilebanksdk.form.field2.StorageField;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

public class MoneySourceField extends BaseStepView {
    private final String inputType = "StorageInput";
    private StorageField storageField;
    private MoneySourceView sourceView;

    public MoneySourceField(Context context, IntentLauncher requester, final StorageField stepField) {
        super(context, stepField);

        this.storageField = stepField;

        // This must run before the lookup below, which searches the content layout for the
        // moneySource child.
        setContentLayout(LayoutIds2.fieldMoneySource);

        sourceView = view.findViewById(ViewIds.moneySource);

        // The view receives the launcher together with the field's storage options, converted with
        // Defaults.DEFAULT_STORAGE passed in.
        sourceView.attachRequester(requester, stepField.storageOpts.toMoneyStorageEntry(Defaults.DEFAULT_STORAGE));
        sourceView.addListener(item -> onSourceSelected(item));

        // A null or empty placeholder leaves the view's own description untouched.
        if (stepField.placeholder != null && !stepField.placeholder.isEmpty()) {
            sourceView.setDescription(stepField.placeholder);
        }

        sourceView.setTitle(stepField.label);

        // StorageValue.create can yield null, as the check shows; in that case nothing is
        // preselected and the field starts empty.
        StorageValue storageValue = StorageValue.create(stepField.defaultValue);
        if (storageValue != null) {
            sourceView.setStorage(storageValue.toMoneyStorage());
        }
    }

    /**
     * The chosen item is not used here; listeners read the new value back through getValue.
     */
    private void onSourceSelected(PaymentSourceItem item) {
        if (listener != null) {
            listener.onValueChanged(this);
        }
    }

    @Override
    public Object getValue() {
        if (sourceView.getSource() == null) {
            return null;
        }

        return sourceView.getSource().toStorageEntry();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isEmpty() {
        return sourceView.getSource() == null;
    }

    @Override
    public boolean isValid() {
        // An optional field is always valid. A required one becomes valid only once a source is
        // chosen.
        return !storageField.required || sourceView.getSource() != null;
    }
}
