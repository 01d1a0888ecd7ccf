/*
 * Contract for read-only views that each show one entry of an operation preview. Each view is
 * given a HumanValue up front and may later be updated by an OperationDetail matched by id.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.view.View;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * View for parameter list item.
 */
public interface ParameterItem {

    void setParameter(HumanValue parameter);

    boolean handleOutput(OperationDetail parameter);

    View getView();

    class HumanValue implements Serializable {

        String title;
        Serializable value;
        Serializable id;
        /**
         * Names the ParameterItem class meant to display this value; the item views here reject a
         * value tagged with another class.
         */
        private Class<? extends ParameterItem> outputClass;

        public HumanValue(String title, Serializable value, Serializable id,
                          Class<? extends ParameterItem> outputClass) {
            this.title = title;
            this.value = value;
            this.id = id;

            this.outputClass = outputClass;
        }

        public Class<? extends ParameterItem> getOutputClass() {
            return outputClass;
        }
    }
}
