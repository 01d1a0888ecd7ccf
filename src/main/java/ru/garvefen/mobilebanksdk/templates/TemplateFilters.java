/*
 * Builds RxJava streams of operation templates from BankApi.getRecentOperations, each asking for a
 * fixed set of payment type values. The two streams that include transfer or repayment types pass
 * each response through filterTemplates. That filter keeps payment templates and only those
 * transfer templates that PaymentRouter reports a module for, and drops every other template type.
 * The payment-only stream returns the response unfiltered.
 */
package ru.garvefen.mobilebanksdk.templates;

import rx.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.params.PaymentTypeParam;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.support.PaymentRouter;

public class TemplateFilters {

    /**
     * Replaces the response's list in place and returns the same object. A null or empty list is
     * returned untouched, so callers can still receive null. Example: [PaymentTemplate,
     * TransferTemplate with no module, some other subtype] becomes [PaymentTemplate].
     */
    private static TemplateResponse filterTemplates(TemplateResponse response) {
        if (response.getTemplates() == null || response.getTemplates().isEmpty()) {
            return response;
        }

        List<OperationTemplate> filtered = new ArrayList<>(response.getTemplates().size());

        for (OperationTemplate template : response.getTemplates()) {
            if (template instanceof PaymentTemplate) {
                filtered.add(template);
            }

            if (template instanceof TransferTemplate && PaymentRouter.hasModuleFor((TransferTemplate) template)) {
                filtered.add(template);
            }
        }

        response.setTemplates(filtered);
        return response;
    }

    /**
     * Requests only the payment type and skips filterTemplates, so the server's list arrives
     * unchanged.
     */
    public static Observable<TemplateResponse> getPaymentTemplates() {
        List<String> typeList = Collections.singletonList(PaymentTypeParam.TYPE_PAYMENT.getValue());
        return BankApi.getRecentOperations(typeList, null);
    }

    public static Observable<TemplateResponse> getPaymentAndTransferTemplates() {
        List<String> typeList = Arrays.asList(PaymentTypeParam.TYPE_PAYMENT.getValue(),
                               PaymentTypeParam.TYPE_TRANSFER.getValue(),
                               PaymentTypeParam.TYPE_REPAYMENT.getValue());
        return BankApi.getRecentOperations(typeList , null).map(response -> filterTemplates(response));
    }

    public static Observable<TemplateResponse> getTransferAndRepaymentTemplates() {
        List<String> typeList = Arrays.asList(PaymentTypeParam.TYPE_TRANSFER.getValue(),
                               PaymentTypeParam.TYPE_REPAYMENT.getValue());
        return BankApi.getRecentOperations(typeList , null).map(response -> filterTemplates(response));
    }
}
