package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.view.View;

import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.Validator;

/**
 * View for intermediate form step parameters.
 */
public interface ParameterView<T extends Validator> {

    /**
     * Checks parameter state is okay and value is valid
     * @return true if parameter is validated, false otherwise.
     */
    boolean isValid();

    /**
     * Adds a validator to the parameter
     * @param validator validator to add
     * @return this
     */
    ParameterView<T> addValidator(T validator);

    /**
     * Initialize view with values provided
     * @param values values to apply to the view.
     */
    void applyPresetValues(Map<String, String> values);

    /**
     * Handles error if parameter view supports it.
     * @param error occurred error
     * @return true if error was handled and processing must be stopped.
     */
    boolean handleError(ValidationError error);

    /**
     * Human-readable values for preview.
     */
    List<ParameterItem.HumanValue> getHumanValues();

    /**
     * Gets parameter values to proceed with confirmation.
     */
    Map<String, String> getValues();

    /**
     * Owner view
     */
    View getView();

    /**
     * Set value change listener to parameter view
     */
    void setOnValueChangeListener(ValueChangeListener listener);

    /**
     * Called when value is changed
     */
    interface ValueChangeListener {
        /**
         * Receives the view whose value changed. A tabbed parameter passes its listener on to its
         * children, so this can be a nested view rather than the one the listener was set on.
         */
        void onValueChanged(ParameterView parameterView);
    }
}
