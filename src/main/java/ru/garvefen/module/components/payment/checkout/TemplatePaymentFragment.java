/*
 * Opens details for a template chosen in the base TemplatesFragment list, treating payment
 * templates and transfer templates differently. Payment templates get a RecentOperationsFactory
 * built with a new PaymentModule and the provider name as title. Transfer templates get one whose
 * availability check goes through submitTransfer with the module passed in. Creating a template
 * opens PaymentSourcesFragment, and reloading is delegated to PaymentsAndTransfersActivity.
 */
package ru.garvefen.module.components.payment.checkout;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import res.payment.module.ids.StringIds;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.fragment.TemplatesFragment;
import ru.garvefen.mobilebanksdk.dialog.presenter.RecentOperationsPresenter;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleAvailability;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.utils.LocalizedText;
import ru.garvefen.module.components.payment.PaymentModule;
import ru.garvefen.module.components.payment.activity.PaymentsAndTransfersActivity;

public class TemplatePaymentFragment extends TemplatesFragment {

	public static TemplatePaymentFragment newInstance(TemplateResponse templateResponse) {
		Bundle bundle = new Bundle();
		TemplatesFragment.putTemplates(bundle, templateResponse);

		TemplatePaymentFragment fragment = new TemplatePaymentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
    protected void onTemplateSelected(PaymentModule2 transferModule, OperationTemplate template) {
        // Templates of any other type are ignored.
        if (template instanceof PaymentTemplate) {
            openTemplatePayment((PaymentTemplate) template);
        } else if (template instanceof TransferTemplate) {
            openTransferPayment(transferModule, (TransferTemplate) template);
        }
    }

    private void openTemplatePayment(PaymentTemplate template) {
        LocalizedText title = new LocalizedText(template.getProviderName());
        showDetails(new RecentOperationsPresenter.RecentOperationsFactory(new PaymentModule(), template, title));
    }

    private void openTransferPayment(PaymentModule2 transferModule, TransferTemplate template) {
        ModuleAvailability availability = (context, operationTemplate) -> submitTransfer(transferModule, context, operationTemplate);
        // Without a module there is no title, and the availability check then always shows the
        // unavailable dialog.
        LocalizedText title = (null != transferModule ? new LocalizedText(transferModule.getDisplayInfo().getTitleId()) : null);
        showDetails(new RecentOperationsPresenter.RecentOperationsFactory(availability, template, title));
    }

    private boolean submitTransfer(PaymentModule2 transferModule, Context context, OperationTemplate operationTemplate) {

        // Only a present module with isRequired true decides through canPay; every other case
        // shows the dialog and reports false.
        if (transferModule != null && transferModule.isRequired()) {

            return transferModule.canPay(getContext(), (TransferTemplate) operationTemplate);
        } else {
            DialogUtils.showOkDialog(context, StringIds.transferUnavailableTitle, StringIds.transferUnavailableMessage, null);
            return false;
        }
    }

    @Override
    protected void onCreateTemplate() {
        // Opened without arguments, so PaymentSourcesFragment lists categories and transfer
        // modules with no source or target, subject to session attributes.
        addFragment(new PaymentSourcesFragment(), true);
    }

    @Override
    protected void reloadTemplates() {
        FragmentActivity activity = getActivity();
        // Under any other host activity, reloading does nothing.
        if (activity != null && activity instanceof PaymentsAndTransfersActivity) {
            ((PaymentsAndTransfersActivity) getActivity()).loadTemplates();
        }
    }
}
