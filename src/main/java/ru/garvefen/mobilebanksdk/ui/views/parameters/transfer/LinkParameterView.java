/*
 * Displays a read-only link under a title, cut to one line; tapping the text opens the link
 * through IntentLauncher. The content can come from a HumanValue tagged with LinkParameterView as
 * its output class, passed to setParameter. It can also come later from a LinkOutput detail whose
 * id matches that parameter, passed to handleOutput.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.form.field2.LinkOutput;
import ru.garvefen.mobilebanksdk.support.IntentLauncher;

/**
 * Not modifiable view parameter, represents a link to web.
 */
public class LinkParameterView extends BaseTransferView {

    private TextView linkView;
    private ParameterItem.HumanValue parameter;

    private void setLink(final String link) {
        linkView.setText(link);
        // Each call replaces the click listener, so a tap always opens the latest link.
        linkView.setOnClickListener(v -> openLink(link, v));
    }

    /**
     * Opens URL link.
     * @param url link to open
     */
    private void openLink(String url, View view) {
        IntentLauncher.openUrl(getContext(), url);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds2.parameterText, this);
        linkView = (TextView) findViewById(ViewIds.parameterValue);
        // A long link is cut to one line ending in an ellipsis, but the full string is still what
        // gets opened.
        linkView.setMaxLines(1);
        linkView.setEllipsize(TextUtils.TruncateAt.END);
        linkView.setTextColor(getResources().getColor(AppColors.linkColor));

    }

    @Override
    public void setParameter(ParameterItem.HumanValue parameter) {
        // Compares class objects exactly, so a value tagged with any other class, including a
        // subclass, is rejected.
        if (parameter.getOutputClass() != LinkParameterView.class) {
            throw new IllegalStateException("It is not my parameter.");
        }

        this.parameter = parameter;
        setTitle(parameter.title);
        setLink((String) parameter.value);
    }

    @Override
    public boolean handleOutput(OperationDetail parameter) {
        // Matches only after setParameter has stored a value. The detail must be a LinkOutput,
        // otherwise the cast throws ClassCastException.
        if (this.parameter != null && this.parameter.id.equals(parameter.getId())) {
            linkView.setText(((LinkOutput) parameter).getHref());
            setLink(((LinkOutput) parameter).getHref());
            setTitle(parameter.getLabel());
            return true;

        }
        return false;
    }

    public LinkParameterView(Context context, boolean showFrame) {
        super(context, showFrame);
        // initView runs before the other constructors call setParameter, so linkView exists when
        // the link is set.
        initView();
        setOrientation(VERTICAL);
    }

    public LinkParameterView(Context context, String label, String value,
                                    String paramId, boolean showFrame) {
        this(context, new ParameterItem.HumanValue(label, value, paramId, LinkParameterView.class), showFrame);
    }

    public LinkParameterView(Context context, ParameterItem.HumanValue parameter, boolean showFrame) {
        this(context, showFrame);
        setParameter(parameter);
    }
}
