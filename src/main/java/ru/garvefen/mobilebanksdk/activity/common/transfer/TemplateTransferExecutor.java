/*
 * Decides for each request whether a template-based transfer still matches its template, and
 * routes the check, confirmation lookup and operation creation to match. A request that matches
 * goes to the template endpoints and yields a TemplateOperation; one that deviates is handed to a
 * delegate executor. checkTransfer stores that decision in changed and createOperation reads it,
 * so checkTransfer must run before createOperation. getConfirmationStrategies recomputes the
 * decision without storing it.
 */
package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;

import java.util.Map;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;

public class TemplateTransferExecutor implements TransferCheckExecutor {

    private final TransferTemplate template;
    private final TransferCheckExecutor executor;
    /**
     * Left null by the constructor that takes a delegate, in which case no params are merged.
     */
    private TransferExecuteRequest executeRequest;
    // true when the request deviates from the template and goes through the plain transfer flow
    private boolean changed = false;

    public TemplateTransferExecutor(TransferTemplate template, TransferExecuteRequest executeRequest) {
        this.template = template;
        this.executeRequest = executeRequest;
        // The default delegate shares this execute request, so a transfer that deviates still gets
        // its params.
        this.executor = new DefaultTransferCheckExecutor(executeRequest);
    }

    public TemplateTransferExecutor(TransferTemplate template, TransferCheckExecutor executor) {
        this.template = template;
        this.executor = executor;
    }

    private static boolean equalsNullSafe(Object o1, Object o2) {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }

    // Returns true when the request deviates from the template (or there is no template)
    public static boolean isChanged(TransferTemplate template, TransferCheckRequest data) {
        if (template == null) {
            return true;
        }
        // Unchanged requires the same non-null source id, the same target id and, if the template
        // has a full name, the same full name.
        if (data.getSourceId() != null && data.getSourceId().equals(template.getSourceId())) {
            // && binds tighter than ||, so this reads: equal non-null target ids, or both target
            // ids null.
            if (data.getTargetId() != null && data.getTargetId().equals(template.getTargetId()) || data.getTargetId() == null && template.getTargetId() == null) {
                if (template.getFullName() == null || template.getFullName().equals(data.getFullName())) {

                    // Differing param counts mean changed. With equal counts, each template param
                    // id must be present with an equal value, where null equals only null.
                    if (template.getParams().size() != data.getParams().size()) {
                        return true;
                    } else {
                        Map<String, String> params = data.getParams();
                        // Example: template params [x=1] with data {x=1} pass and return false,
                        // while data {x=2} or {y=1} returns true at the first mismatch.
                        for (ParamItem item : template.getParams()) {
                            String id = item.getId();
                            String value = item.getValue();
                            String newValue = params.get(id);

                            if (!params.containsKey(id)) {
                                String log = id + " not found in parameters";
                                return true;
                            } else if (!equalsNullSafe(value, newValue)) {
                                String log = id + ": \"" + value + "\" are not equal \"" + newValue + "\"";
                                return true;
                            }
                        }
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    // Copies the execute request's params into the check request, then compares it with the template
    public static boolean mergeParamsAndCheckChanged(TransferExecuteRequest executeRequest, TransferTemplate template, TransferCheckRequest data) {
        // Merging happens before comparing, so execute params count in the comparison and override
        // check params on shared keys; the check request is modified in place.
        if (executeRequest != null && executeRequest.getParams() != null) {
            if (data.getParams() == null) {
                data.setParams(executeRequest.getParams());
            } else {
                data.getParams().putAll(executeRequest.getParams());
            }
        }

        return isChanged(template, data);
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest data) {
        // The template request is built from the check data before the merge and is sent only when
        // nothing changed.
        TemplatesCheckRequest request = new TemplatesCheckRequest(template.getUid(), data.getAmountMoney(), data.getConfirmationStrategy(), data.getSecureParams());
        changed = mergeParamsAndCheckChanged(executeRequest, template, data);
        if (changed) {
            return executor.checkTransfer(data);
        } else {
            return BankApi.checkTemplate(request);
        }
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest data) {
        if (mergeParamsAndCheckChanged(executeRequest, template, data)) {
            return executor.getConfirmationStrategies(data);
        } else {
            GetConfirmationStrategiesRequest request = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TEMPLATE, template);
            return BankApi.getConfirmationStrategies(request);
        }
    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest request) {
        // If checkTransfer was never called, changed is still false and a TemplateOperation is
        // built.
        return changed ? executor.createOperation(transRef, request) : new TemplateOperation(template, transRef, request);
    }
}
