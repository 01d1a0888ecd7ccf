package ru.garvefen.mobilebanksdk.activity.common.transfer;

import rx.Observable;

import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;

public class TemplateTransferChecker implements TransferCheckExecutor {

    private final TransferTemplate template;
    private final TransferCheckExecutor executor;
    /**
     * Stays null when built with a ready executor, and then merging params does nothing.
     */
    private TransferExecuteRequest executeRequest;
    // true when the request deviates from the template and goes through the plain transfer flow
    private boolean changed = false;


    /**
     * Params from executeRequest are merged into every check request before it is compared with
     * the template.
     */
    public TemplateTransferChecker(TransferTemplate template, TransferExecuteRequest executeRequest) {
        this.template = template;
        this.executeRequest = executeRequest;
        this.executor = new DefaultTransferCheckExecutor(executeRequest);
    }

    public TemplateTransferChecker(TransferTemplate template, TransferCheckExecutor executor) {
        this.template = template;
        this.executor = executor;
    }

    @Override
    public Observable<? extends CommonCheckResponse> checkTransfer(TransferCheckRequest data) {
        // Built before the merge, but the merge only touches params, so amount, strategy and
        // secure params are unaffected.
        TemplatesCheckRequest request = new TemplatesCheckRequest(template.getUid(), data.getAmountMoney(), data.getConfirmationStrategy(), data.getSecureParams());
        changed = TemplateTransferExecutor.mergeParamsAndCheckChanged(executeRequest, template, data);
        // When the check matches the template, the template is checked by uid through
        // checkRecent. When it deviates, the delegate's plain flow runs instead.
        if (changed) {
            return executor.checkTransfer(data);
        } else {
            return BankApi.checkRecent(request);
        }
    }

    @Override
    public Observable<? extends GetConfirmationStrategiesResponse> getConfirmationStrategies(TransferCheckRequest data) {
        // The merge and comparison are repeated here, and changed is not updated. Only
        // checkTransfer decides which operation createOperation builds.
        if (TemplateTransferExecutor.mergeParamsAndCheckChanged(executeRequest, template, data)) {
            return executor.getConfirmationStrategies(data);
        } else {
            GetConfirmationStrategiesRequest request = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.RECENT, template);
            return BankApi.getConfirmationStrategies(request);
        }

    }

    @Override
    public TransferOperation createOperation(String transRef, TransferCheckRequest request) {
        return changed ? executor.createOperation(transRef, request) : new RecentTransferOperation(template, transRef, request);
    }

}
