/*
 * Drives the result screen. On resume it shows success or failure and, when an operation id
 * exists, reveals the template, email and card-binding buttons. Saving a template first loads the
 * existing templates and saves only a new name. Sending mail posts the address with the operation
 * id and fee, and binding fetches a card link and replaces the stored operation id. Requests are
 * registered through addSubscription, and each success disables its button; template and bind
 * successes also evict the cached response type so it is reloaded.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.content.Context;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class ResultPresenterImpl extends BasePresenter implements ResultPresenter {
    private final ResultView view;

    /**
     * True only for presenters built by the creator constructor that takes an operation id.
     */
    private final boolean isSuccessState;
    /**
     * Not final because a successful bind replaces it, so later template saves and emails use the
     * id the bind returned.
     */
    private String recentOperationId = null;
    private final BigDecimal fee;
    private final BindCardParameters bindCardParameters;

    public ResultPresenterImpl(ResultView view, boolean isSuccessState, String recentOperationId,
                               BigDecimal fee, BindCardParameters bindCardParameters) {
        this.view = view;
        this.isSuccessState = isSuccessState;
        this.recentOperationId = recentOperationId;
        this.fee = fee;
        this.bindCardParameters = bindCardParameters;
    }

    /**
     * doAfterTerminate hides progress after both success and error.
     */
    private void saveTemplate(String templateName) {
        addSubscription(BankApi.saveTemplate(recentOperationId, templateName, false)
                .doAfterTerminate(view::dismissProgress)
                .subscribe(mainResponse -> onTemplateSaved(mainResponse),
                        throwable -> onTemplateSaveError(throwable))
        );
    }

    /**
     * Exact, case-sensitive comparison. The name is known to be non-empty here, so calling equals
     * on it cannot fail on a template without a name. An empty list yields false.
     */
    private boolean containsTemplate(String templateName, List<OperationTemplate> templates) {
        for (OperationTemplate operationTemplate : templates) {
            if (templateName.equals(operationTemplate.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Evicting cached templates makes the next getTemplates fetch a list that includes the new
     * one.
     */
    private void onTemplateSaved(MainResponse mainResponse) {
        view.disableTemplateButton();
        BankApi.evictCache(TemplateResponse.class);
    }

    private void onTemplateSaveError(Throwable e) {
        view.getErrorHandler().handleThrowable(e);
    }

    private void onBindCardSuccess(CardLinkResponse bindCardResponse) {
        view.setTitleRes(StringIds.cardBoundTitle);
        view.disableCloseButton();

        recentOperationId = bindCardResponse.getRecentOpId();
        BankApi.evictCache(CardsResponse.class);
    }

    private void onBindCardError(Throwable e) {
        view.getErrorHandler().handleThrowable(e);
    }

    /**
     * For a duplicate name, the message is shown, the name dialog reopens and progress is hidden
     * here. A new name leaves progress to saveTemplate's doAfterTerminate.
     */
    private void onTemplatesLoaded(String templateName, TemplateResponse templateResponse) {
        if (!containsTemplate(templateName, templateResponse.getTemplates())) {
            saveTemplate(templateName);
        } else {
            view.getErrorHandler().showMessageResource(StringIds.templateExistsMessage);
            view.showTemplateNameDialog();
            view.dismissProgress();
        }
    }

    private void onTemplatesError(Throwable throwable) {
        view.getErrorHandler().handleThrowable(throwable);
        view.dismissProgress();
    }

    /**
     * The address is stored so that the next email dialog is prefilled with it.
     */
    private void onEmailSent(String email, MainResponse mainResponse) {
        view.dismissProgress();
        LocaleStore.saveUserEmail(email);
        view.disableEmailButton();
    }

    private void onEmailError(Throwable throwable) {
        view.dismissProgress();
        view.getErrorHandler().handleThrowable(throwable);
    }

    @Override
    public void onSaveTemplate() {
        // On failure screens the template action does nothing.
        if (isSuccessState) {
            view.showTemplateNameDialog();
        }
    }


    // After a successful operation, leaving the screen returns to the main screen
    @Override
    public boolean isEnabled() {
        // In the failure state the base class decides.
        if (isSuccessState) {
            view.openMain();

            view.close();
            return true;
        }

        return super.isEnabled();
    }

    @Override
    public String getMaskedCardNumber(Context c) {
        if (bindCardParameters != null && bindCardParameters.bindCardNumber != null) {
            String bindCardNumber = bindCardParameters.bindCardNumber;
            // Keeps the last four characters: "4276123456789012" becomes "*9012", while "123"
            // becomes "*123". Without bind data this returns null.
            String shortenedBindCardNumber = "*" + (bindCardNumber.length() > 4 ? bindCardNumber.substring(bindCardNumber.length() - 4) : bindCardNumber);

            return String.format(c.getString(StringIds.bindCardConfirmFormat), shortenedBindCardNumber);
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        view.showResultState(isSuccessState);

        // Buttons appear only with a non-empty operation id, which the failure creator never
        // supplies.
        if (StringUtils.isNotEmpty(recentOperationId)) {
            view.setTemplateButtonVisible(true);

            BankFlavor flavor = BankFlavor.getCurrent();

            // The email button stays hidden for the four listed flavors.
            if (flavor != BankFlavor.HALK && flavor != BankFlavor.AVERS && flavor != BankFlavor.FINANCE && flavor != BankFlavor.BOA) {
                view.setEmailButtonVisible(true);
            }

            // The close (bind) button is shown only when bind parameters were given.
            view.setCloseButtonVisible(bindCardParameters != null);
        }
    }

    @Override
    public void onActionClick() {
        // Success goes to the main screen; failure just closes this one.
        if (isSuccessState) {
            view.openMain();
        } else {
            view.close();
        }
    }

    @Override
    public void onEmailClick() {
        if (isSuccessState) {
            view.showEmailDialog();
        }
    }

    @Override
    public void onTemplateNameEntered(String templateName) {
        // An empty name starts no request.
        if (StringUtils.isEmpty(templateName)) {
            return;
        }

        view.setCancelListener(null);
        addSubscription(BankApi.getTemplates()
                .subscribe(templatesResult -> onTemplatesLoaded(templateName, templatesResult),
                        throwable -> onTemplatesError(throwable))
        );
    }

    @Override
    public void onBindCard() {
        if (bindCardParameters == null) {
            return;
        }

        view.setCancelListener(null);
        // The link request is keyed by the stored transaction reference; progress is hidden after
        // either outcome.
        addSubscription(BankApi.getCardLink(bindCardParameters.transRef)
                .doAfterTerminate(view::dismissProgress)
                .subscribe(bindCard -> onBindCardSuccess(bindCard),
                        throwable -> onBindCardError(throwable))
        );
    }

    @Override
    public void onEmailEntered(String email) {
        if (StringUtils.isEmpty(email)) {
            return;
        }

        view.setCancelListener(null);
        // The fee is sent as BigDecimal text, so 12.50 goes as "12.50", and a null fee is sent as
        // null.
        addSubscription(BankApi.sendMail(email, recentOperationId, fee != null ? fee.toString() : null)
                .subscribe(mainResponse -> onEmailSent(email, mainResponse),
                        throwable -> onEmailError(throwable))
        );
    }

    /**
     * Serializable so that it can be put into the intent. Its constructor fixes the state: no
     * arguments means failure with no data, and the other constructor means success.
     */
    public static class PresenterCreator implements PresenterFactory<ResultPresenterImpl, ResultView> {
        private final boolean successState;
        private final String recentOpId;
        private final BigDecimal fee;
        private final BindCardParameters bindCardParameters;

        public PresenterCreator() {
            successState = false;
            recentOpId = null;
            fee = null;
            bindCardParameters = null;
        }

        public PresenterCreator(String recentOpId, BigDecimal fee, BindCardParameters bindCardParameters) {
            successState = true;
            this.recentOpId = recentOpId;
            this.fee = fee;
            this.bindCardParameters = bindCardParameters;
        }

        @Override
        public ResultPresenterImpl createPresenter(ResultView screenView) {
            return new ResultPresenterImpl(screenView, successState, recentOpId, fee, bindCardParameters);
        }
    }

    /**
     * Its private fields are read directly by the enclosing presenter, which Java allows for
     * nested classes.
     */
    public static class BindCardParameters implements Serializable {
        private final String transRef;
        private final String bindCardNumber;

        public BindCardParameters(String transRef, String bindCardNumber) {
            this.transRef = transRef;
            this.bindCardNumber = bindCardNumber;
        }
    }
}
