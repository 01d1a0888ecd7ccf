/*
 * Operation screen that builds its presenter from a serialized factory in the launch intent and
 * then serves as that presenter's OperationView. The presenter drives the screen through the view
 * methods: the outputs list, subtitle, confirmation block, continue-button text and state, and the
 * result screen. The button's enabled state is recomputed from isInputValid when a confirmation is
 * shown and whenever the confirmation layout reports a change. A button tap and the confirmation
 * layout's continue callback both lead to presenter.onContinue, but the callback goes through
 * validation first. onCreate must run setContentView, initViews and initPresenter in that order.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.ui.OutputViewFactory;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.ui.views.field.InputFactorySettings;
import ru.garvefen.mobilebanksdk.ui.views.field.InputFieldFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * The Presenter type parameter only types the factory cast; the field stores the result as
 * OperationPresenter.
 */
public class SimpleOperationActivity<Presenter extends OperationPresenter>
        extends NavigationDrawerActivity implements OperationView {

    private final String confirmationKey = "select_confirmation";

    private OperationPresenter presenter;
    private LinearLayout topContainer;
    private TextView subtitleView;
    private View outputsTitle;
    private LinearLayout outputsContainer;
    private OpConfirmationLayout confirmationLayout;
    private ContinueButton continueButton;
    private ScrollView scrollView;

    /**
     * When null, isInputValid checks only the confirmation.
     */
    private List<ParameterView> parameterLayouts;
    private InputFieldFactory inputFieldFactory = InputFieldFactory.createFactory(ModuleProperties
            .getMainInputsFactory(), new InputFactorySettings(ModuleProperties
            .isDateExpireEnabled()));

    @SuppressWarnings("unchecked")
    private void initPresenter(){
        // The key must match the one written by createArguments, and the cast is unchecked, so an
        // extra of another type fails here with ClassCastException.
        PresenterFactory<Presenter, OperationView> factory =
                (PresenterFactory<Presenter, OperationView>)
                getIntent().getSerializableExtra("presenter_creator");
        // Without a factory the screen closes; the presenter stays null and no click listener is
        // attached.
        if (factory == null) {
            finish();
            return;
        }
        this.presenter = factory.createPresenter(this);
        attachPresenter(presenter);

        // The listener is attached only after the presenter exists, so a tap cannot reach a null
        // presenter.
        continueButton.setOnClickListener(this::onContinueClick);
    }

    /**
     * The returned bundle has to be put into the launching intent's extras, because initPresenter
     * reads the factory from getIntent.
     */
    public static <Presenter extends OperationPresenter>
    Bundle createArguments(PresenterFactory<Presenter, OperationView> factory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("presenter_creator", factory);

        return bundle;
    }

    /**
     * Example: a confirmation is shown but not yet confirmed, so the result is false even if every
     * parameter view is valid. With no confirmation and parameterLayouts null, the result is true.
     */
    private boolean isInputValid() {
        if (confirmationLayout.hasConfirmation() && !confirmationLayout.isConfirmed()) {
            return false;
        }

        if (parameterLayouts != null) {
            for (ParameterView view: parameterLayouts) {
                if (!view.isValid()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Forwards the tap without calling isInputValid; validation here rests on the button state set
     * by updateContinueButton.
     */
    private void onContinueClick(View view) {
        presenter.onContinue();
    }

    private void continueIfValid() {
        if (isInputValid()) {
            presenter.onContinue();
        }
    }

    private void initViews() {
        // findViewById returns null unless the layout was set first, which is why onCreate calls
        // setContentView before initViews.
        topContainer = (LinearLayout) findViewById(ViewIds.viewIdLowerN0);
        outputsTitle = findViewById(ViewIds.viewIdU0);
        outputsContainer = (LinearLayout) findViewById(ViewIds.viewIdT0);
        confirmationLayout = (OpConfirmationLayout) findViewById(ViewIds.viewIdC);
        continueButton = (ContinueButton) findViewById(ViewIds.viewIdF);
        subtitleView = (TextView) findViewById(ViewIds.viewIdLowerU1);
        scrollView = (ScrollView) findViewById(ViewIds.viewIdLowerM1);
    }

    @Override
    public void updateContinueButton() {
        // 1 - enabled, 0 - disabled
        continueButton.setButtonState(isInputValid() ? 1 : 0);
    }

    @Override
    public void setContinueButtonText(int text) {
        // Guards against calls made before initViews has found the button.
        if (continueButton == null) {
            return;
        }

        continueButton.setText(text);
    }

    @Override
    public void showOutputs(List<OperationDetail> outputs, ActionCallback callback) {
        // Clears earlier views first, so repeated calls replace the list rather than add to it.
        outputsContainer.removeAllViews();

        if (outputs != null && !outputs.isEmpty()) {
            outputsTitle.setVisibility(View.VISIBLE);
            outputsContainer.setVisibility(View.VISIBLE);
            for (OperationDetail output: outputs) {
                View view = OutputViewFactory.getInstance()
                        .createOutputView(this, output, callback);
                // Details for which the factory returns no view are left out, while the title and
                // container stay visible.
                if (view != null) {
                    outputsContainer.addView(view);
                }
            }
        } else {
            // A null or empty list hides both the title and the container.
            outputsTitle.setVisibility(View.GONE);
            outputsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public String getConfirmVal() {
        return confirmationLayout.getConfirmVal();
    }

    @Override
    public void setSubtitle(int text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
        }
    }

    @Override
    public void showError(MainResponse error) {
        // The fallback text passed along is the confirmation layout's error-message resource,
        // resolved to a string.
        messageHandler.handleResponse(error,
                StringUtils.getString(this, confirmationLayout.getErrorMessage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.layoutIdLowerG);
        initViews();
        // initPresenter needs continueButton, which initViews has just looked up.
        initPresenter();
    }

    @Override
    public void showResult(int title, int message, String description,
                           boolean success) {
        ResultActivity.ResultParameters.ResultParametersBuilder builder =
                new ResultActivity.ResultParameters.ResultParametersBuilder()
                .withTitle(StringUtils.getString(this, title))
                .withMessage(StringUtils.getString(this, message))
                .withDescription(description);
        ResultActivity.ResultParameters parameters = builder.build();

        // A successful result opens the result screen through startForOperation with two null
        // arguments; a failed one uses plain start with the same parameters.
        if (success) {
            ResultActivity.startForOperation(this, parameters, null, null);
        } else {
            ResultActivity.start(this, parameters);
        }
    }

    @Override
    public void showConfirmation(ConfirmRequest confirm, String comment) {
        // A null request leaves the confirmation block as it was but still refreshes the button
        // below.
        if (confirm != null) {
            confirmationLayout.setVisibility(View.VISIBLE);
            confirmationLayout.showConfirmation(confirm, comment, this);
            // The layout receives continueIfValid as its continue action and updateContinueButton
            // as its change listener, which keeps the button state in line with what the user
            // enters.
            confirmationLayout.setCallbacks(
                    this::continueIfValid,
                    this::updateContinueButton);
        }

        updateContinueButton();
    }

    @Override
    public void setSubtitleVisible(boolean visible) {
        if (subtitleView != null) {
            subtitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setContinueButtonProcessing() {
        // 2 - processing
        continueButton.setButtonState(2);
    }

    @Override
    public void setToolbarTitle(int title) {
        // getToolbar returns null when the layout has no toolbar, and the title is then skipped.
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    /**
     * A simple confirm is the continue button alone, so the code entry is hidden.
     */
    @Override
    public void setSimpleConfirm(boolean simpleConfirm) {
        // Passing false does not make a hidden confirmation block visible again.
        if (simpleConfirm) {
            confirmationLayout.setVisibility(View.GONE);
        }
    }
}
