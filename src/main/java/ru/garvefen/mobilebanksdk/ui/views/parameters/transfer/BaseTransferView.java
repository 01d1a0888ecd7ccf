/*
 * Base for transfer-form items that only display content. It inflates the transfer layout into a
 * vertical LinearLayout and wraps it either in the shared parameter frame or in a bare
 * FrameLayout. getView returns that wrapper, and the id setters let callers address the wrapper
 * and the title view.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public abstract class BaseTransferView extends LinearLayout implements ParameterItem {

    private CustomTextView titleView;
    private View rootView;

    public BaseTransferView(Context context) {
        // Uses the decorated parameter frame by default.
        this(context, true);
    }

    public BaseTransferView(Context context, boolean decorate) {
        super(context);
        init(context, decorate);
    }

    protected String getTitle() {
        return titleView.getText().toString();
    }

    private void init(Context context, boolean decorate) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(LayoutIds2.transferView, this);
        titleView = (CustomTextView) findViewById(ViewIds.title);

        // The decorate flag picks the wrapper: true reuses BaseTransferParameterView.wrapInFrame,
        // while false uses a plain FrameLayout. Either way the item keeps a separate root for
        // getView and setMainParentId.
        if (decorate) {
            rootView = BaseTransferParameterView.wrapInFrame(this);
        } else {
            final FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(this);
            rootView = frameLayout;
        }
    }

    /**
     * The id goes on the wrapper returned by getView, not on this view.
     */
    public void setMainParentId(int id) {
        rootView.setId(id);
    }

    @Override
    public View getView() {
        return rootView;
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleId(int id) {
        titleView.setId(id);
    }
}
