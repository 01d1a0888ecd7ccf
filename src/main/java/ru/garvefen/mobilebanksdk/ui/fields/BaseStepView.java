/*
 * Shared base for editable form fields. It inflates a common frame holding a label, a description
 * button, an error line and an empty content container. Subclasses call setContentLayout to
 * inflate their own controls into that container, then look them up through the protected view.
 * The description dialog and the initial error text come from the step definition passed in.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.form.field2.LabeledField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.support.DialogUtils;

public abstract class BaseStepView extends FormField{
    protected View view;
    private ViewGroup container;
    private CustomTextView errorView;

    public BaseStepView(Context context, LabeledField step) {
        super(step);
        // Inflated without a parent, so whoever calls getView() must attach the view to a layout.
        this.view = LayoutInflater.from(context).inflate(LayoutIds2.baseField, null);
        CustomTextView labelView = (CustomTextView) view.findViewById(ViewIds.fieldLabel);
        ImageView descriptionButton = (ImageView) view.findViewById(ViewIds.descriptionButton);
        errorView = (CustomTextView) view.findViewById(ViewIds.fieldError);
        container = (ViewGroup) view.findViewById(ViewIds.fieldContainer);

        labelView.setText(step.label);
        // When there is no description, the button is hidden and gets no click handler.
        if(step.description != null && !step.description.isEmpty()){
            descriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showDescription();
                }
            });
        }else{
            descriptionButton.setVisibility(View.GONE);
        }
        // Shows an error the step already carries. A null message leaves the error line as the
        // layout defines it.
        if(step.errorMessage != null){
            setError(step.errorMessage);
        }
    }

    /**
     * Checks the description again so the dialog never opens with empty text. The step label is
     * used as the dialog title.
     */
    private void showDescription() {
        if (getStep().description != null && !getStep().description.isEmpty()) {
            DialogUtils.showMessage(view.getContext(), getStep().label, getStep().description);
        }
    }

    public View getView(){
        return view;
    }

    @Override public void setError(String message) {
        // Null hides the error line; any other string, including an empty one, is shown.
        if(message == null){
            errorView.setVisibility(View.GONE);
        }else{
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the container first, so a second call swaps the content. Inflating with the container
     * as root attaches the new views at once.
     */
    public void setContentLayout(int layoutId) {
        container.removeAllViews();
        LayoutInflater.from(container.getContext()).inflate(layoutId, container);
    }
}
