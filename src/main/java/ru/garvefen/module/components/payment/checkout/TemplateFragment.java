/*
 * Shows saved operation templates and reacts to choosing one, creating one or reloading the list.
 * newInstance puts a TemplateResponse into the arguments through putTemplates. The three overrides
 * supply the payment-specific behaviour to TemplatesFragment: showing details through a
 * RecentOperationsFactory, opening PaymentListFragment, and asking a hosting PaymentsActivity to
 * load templates again.
 */
package ru.garvefen.module.components.payment.checkout;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.fragment.TemplatesFragment;
import ru.garvefen.mobilebanksdk.dialog.presenter.RecentOperationsPresenter;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.utils.LocalizedText;
import ru.garvefen.module.components.payment.PaymentModule;
import ru.garvefen.module.components.payment.activity.PaymentsActivity;

public class TemplateFragment extends TemplatesFragment{

    public static TemplateFragment newInstance(TemplateResponse templates) {
        final Bundle arguments = new Bundle();
        putTemplates(arguments, templates);

        final TemplateFragment fragment = new TemplateFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void onTemplateSelected(PaymentModule2 paymentModule, OperationTemplate template) {
        // Only a PaymentTemplate carries a provider name to use as the title. Other templates pass
        // a null title.
        final LocalizedText title = template instanceof PaymentTemplate ? new LocalizedText(((PaymentTemplate) template).getProviderName()) : null;
        showDetails(new RecentOperationsPresenter.RecentOperationsFactory(new PaymentModule(), template, title));
    }

    @Override
    protected void onCreateTemplate() {
        addFragment(new PaymentListFragment(), true);
    }

    @Override
    protected void reloadTemplates() {
        final FragmentActivity activity = getActivity();

        // Reloading happens only when the host is PaymentsActivity; under any other activity, or
        // when detached, the call does nothing.
        if (activity != null && activity instanceof PaymentsActivity) {
            (( PaymentsActivity ) getActivity()).loadTemplates();
        }
    }
}
