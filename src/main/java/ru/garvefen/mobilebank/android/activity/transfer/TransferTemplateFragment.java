/*
 * Lists saved transfer templates. Selecting one opens details through a RecentOperationsPresenter
 * factory whose availability check calls canExecuteTransfer only when asked. Creating a template
 * pushes the transfers list unless it is already in the content container. Reloading is handed to
 * the hosting TransfersActivity.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import ru.garvefen.mobilebank.android.fragment.TransfersListFragment;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.fragment.TemplatesFragment;
import ru.garvefen.mobilebanksdk.dialog.presenter.RecentOperationsPresenter;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleAvailability;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.utils.LocalizedText;

public class TransferTemplateFragment extends TemplatesFragment {

    /**
     * A missing module, or one whose isRequired is false, shows an error dialog and gives false.
     * Only a TransferTemplate is passed to canPay; any other template gives false without a
     * dialog.
     */
    private boolean canExecuteTransfer(PaymentModule2 paymentModule, Context context, OperationTemplate template) {
        if (paymentModule == null || !paymentModule.isRequired()) {
            DialogUtils.showOkDialog(getActivity(),
                    R.string.error,
                    R.string.error_operation_is_not_allowed, null);
            return false;
        }
        if (template instanceof TransferTemplate) {
            return paymentModule.canPay(getContext(), (TransferTemplate) template);
        }
        return false;
    }

    /**
     * Templates are stored in the fragment's arguments bundle, which the framework restores when
     * the fragment is recreated.
     */
    public static TransferTemplateFragment newInstanceFor(TemplateResponse response) {
        Bundle bundle = new Bundle();
        TemplatesFragment.putTemplates(bundle, response);
        TransferTemplateFragment fragment = new TransferTemplateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onTemplateSelected(PaymentModule2 paymentModule, OperationTemplate template) {
        // The lambda defers the check, and any error dialog, until the presenter asks for
        // availability. The unavailable message uses the module's title, or null when there is no
        // module.
        ModuleAvailability moduleAvailability = (context, operationTemplate) -> canExecuteTransfer(paymentModule, context, operationTemplate);
        LocalizedText unavailableMessage = paymentModule != null ? new LocalizedText(paymentModule.getDisplayInfo().getTitleId()) : null;
        showDetails(new RecentOperationsPresenter.RecentOperationsFactory(moduleAvailability, template, unavailableMessage));
    }

    @Override
    protected void onCreateTemplate() {
        // Repeated taps do not stack a second list fragment on top of one already shown in
        // R.id.content.
        if (getFragmentManager().findFragmentById(R.id.content) instanceof TransfersListFragment) {
            return;
        }
        addFragment(new TransfersListFragment(), true);
    }

    @Override
    protected void reloadTemplates() {
        FragmentActivity context = getActivity();
        // Does nothing unless the host is TransfersActivity.
        if (context != null && context instanceof TransfersActivity) {
            ((TransfersActivity) getActivity()).loadTemplates();
        }
    }
}
