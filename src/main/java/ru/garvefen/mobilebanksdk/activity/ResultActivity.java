/*
 * Shows the outcome of an operation and the follow-up actions on it. The static start methods put
 * ResultParameters and a serializable PresenterCreator into the intent. onCreate rebuilds the
 * presenter from that creator, attaches it, fills the texts and routes every button to it. The
 * presenter then drives the screen back through the ResultView methods: it shows the success or
 * failure state, toggles and disables buttons, and opens the template-name and email dialogs,
 * whose input is checked here before it is passed on.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.input.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;

public class ResultActivity extends NavigationDrawerActivity implements ResultView {
    private ImageView resultImage;
    private TextView messageView;
    private TextView descriptionView;
    private View saveTemplateButton;
    private TextView saveTemplateLabel;
    private View closeButton;
    private TextView closeLabel;
    private View emailButton;
    private TextView emailLabel;
    private Button actionButton;

    /**
     * Assigned once in onCreate from the intent's creator; every click handler and dialog callback
     * delegates to it.
     */
    private ResultPresenter resultPresenter;

    /**
     * A null parameters object leaves the layout's own title and texts in place; otherwise all
     * three values are copied as given.
     */
    private void applyParameters(ResultParameters parameters) {
        if (parameters == null) {
            return;
        }

        setTitle(parameters.title);
        messageView.setText(parameters.message);
        descriptionView.setText(parameters.description);
    }

    private void onActionClicked(View v) {
        resultPresenter.onActionClick();
    }

    private void onTemplateClicked(View v) {
        resultPresenter.onSaveTemplate();
    }

    private void onEmailClicked(View v) {
        resultPresenter.onEmailClick();
    }

    /**
     * The close button does not leave the screen: it asks for confirmation to bind the card, using
     * the presenter's masked-card text as the dialog text.
     */
    private void onCloseClicked(View v) {
        showCloseDialog();
    }

    /**
     * The button index is ignored; reaching this callback counts as confirmation.
     */
    private void onBindConfirmed(DialogInterface dialog, int which) {
        resultPresenter.onBindCard();
    }

    /**
     * The dialog is dismissed even for an empty name, which the presenter then ignores, so no
     * request is made.
     */
    private void onTemplateNameEntered(EditText nameInput, AlertDialog dialog, View v) {
        resultPresenter.onTemplateNameEntered(nameInput.getText().toString());
        dialog.dismiss();
    }

    /**
     * The address must match Patterns.EMAIL_ADDRESS. On a mismatch the error is set and the dialog
     * stays open, because the positive button's listener was replaced after show and so does not
     * auto-dismiss.
     */
    private void onEmailEntered(EditText emailInput, AlertDialog dialog, View v) {
        String email = emailInput.getText().toString();

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError(getString(StringIds.invalidEmailError));
        } else {
            resultPresenter.onEmailEntered(email);
            dialog.dismiss();
        }
    }

    private void showCloseDialog() {
        DialogUtils.showYesNoTextDialog(this, null, resultPresenter.getMaskedCardNumber(this), (dialog, which) -> onBindConfirmed(dialog, which), null, null);
    }

    /**
     * The no-argument creator sets the failure state, so this screen shows no template, email or
     * close buttons.
     */
    public static void start(Context c, ResultParameters parameters) {
        Intent i = new Intent(c, ResultActivity.class);
        i.putExtra("parameters", parameters);
        i.putExtra("presenter_creator", new ResultPresenterImpl.PresenterCreator());
        c.startActivity(i);
    }

    /**
     * Success state without card binding: the bind parameters are null, so the close button stays
     * hidden.
     */
    public static void startForOperation(Context c, ResultParameters parameters, String recentOperationId, BigDecimal fee) {
        Intent i = new Intent(c, ResultActivity.class);
        i.putExtra("parameters", parameters);
        i.putExtra("presenter_creator", new ResultPresenterImpl.PresenterCreator(recentOperationId, fee, null));
        c.startActivity(i);
    }

    /**
     * Success state with card binding; non-null bind parameters make the close button visible and
     * supply the masked card number.
     */
    public static void startForBindCard(Context c, ResultParameters parameters, String recentOperationId, BigDecimal fee,
                                        ResultPresenterImpl.BindCardParameters bindCardParameters) {
        Intent i = new Intent(c, ResultActivity.class);
        i.putExtra("parameters", parameters);
        i.putExtra("presenter_creator", new ResultPresenterImpl.PresenterCreator(recentOperationId, fee, bindCardParameters));
        c.startActivity(i);
    }

    /**
     * Has to run after setContentView, since the lookups search the inflated result layout.
     */
    private void initViews() {
        resultImage = (ImageView) findViewById(ViewIds.resultImage);

        messageView = (TextView) findViewById(ViewIds.resultMessage);
        descriptionView = (TextView) findViewById(ViewIds.resultDescription);

        saveTemplateButton = findViewById(ViewIds.saveTemplateButton);
        saveTemplateLabel = (TextView) findViewById(ViewIds.saveTemplateLabel);

        closeButton = findViewById(ViewIds.closeButton);
        closeLabel = (TextView) findViewById(ViewIds.closeLabel);

        emailButton = findViewById(ViewIds.emailButton);
        emailLabel = (TextView) findViewById(ViewIds.emailLabel);

        actionButton = (Button) findViewById(ViewIds.actionButton);
    }

    @Override
    public void setTemplateButtonVisible(boolean isVisible) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        saveTemplateButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTemplateNameDialog() {
        // The positive button is created with no handler and rebound after show(). AlertDialog's
        // own positive handler would always close the dialog, and getButton only returns the
        // button once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.templateNameDialogTitle);
        builder.setCancelable(false);

        View dialogView = LayoutInflater.from(this).inflate(LayoutIds2.layoutTemplateName, null);
        builder.setView(dialogView);

        builder.setPositiveButton(StringIds.templateNameDialogPositive, null);
        builder.setNegativeButton(StringIds.dialogCancel, (dialog, which) -> dialog.dismiss());

        EditText templateNameInput = (EditText) dialogView.findViewById(ViewIds.templateNameInput);

        // Clears the error once text exists, and sets the empty-field error only when none is
        // shown, so an existing error is not overwritten on every edit.
        templateNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    templateNameInput.setError(null);
                } else if (templateNameInput.getError() == null) {
                    templateNameInput.setError(getString(StringIds.emptyFieldError));
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((v) -> onTemplateNameEntered(templateNameInput, dialog, v));
    }

    @Override
    public void disableTemplateButton() {
        // Disabling cannot be undone here: the listener is removed, the button is made unclickable
        // and drawn at 30% opacity, and the label switches to the saved text.
        saveTemplateButton.setOnClickListener(null);
        saveTemplateButton.setClickable(false);
        saveTemplateButton.setAlpha(0.3f);

        saveTemplateLabel.setText(StringIds.templateSavedLabel);
    }

    @Override
    public void showEmailDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds2.layoutEmail, null);

        EditText emailInput = (EditText) dialogView.findViewById(ViewIds.emailInput);
        // Prefilled with the address saved after the last successful send.
        emailInput.setText(LocaleStore.getUserEmail());

        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the template watcher, this sets or clears the error on every change.
                emailInput.setError(s.length() == 0 ? getString(StringIds.emptyFieldError) : null);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(StringIds.emailDialogTitle)
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(StringIds.emailDialogPositive, null)
                .setNegativeButton(StringIds.dialogCancel, null)
                .create();

        dialog.show();
        // Same rebinding as the template dialog, so an invalid address keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((v) -> onEmailEntered(emailInput, dialog, v));
    }

    @Override
    public void disableEmailButton() {
        emailButton.setOnClickListener(null);
        emailButton.setClickable(false);
        emailButton.setAlpha(0.3f);

        emailLabel.setText(StringIds.emailSentLabel);
    }

    @Override
    public void disableCloseButton() {
        // Called after the card is bound; it blocks a second bind request from this screen.
        closeButton.setOnClickListener(null);
        closeButton.setClickable(false);
        closeButton.setAlpha(0.3f);

        closeLabel.setText(StringIds.cardBoundLabel);
    }

    @Override
    public void setCloseButtonVisible(boolean isVisible) {
        closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openMain() {
        // The main activity class comes from the application config. CLEAR_TOP removes activities
        // stacked above an existing instance of it in its task.
        Intent intent = new Intent(this, BaseBankApplication.getInstance().getAppConfig().getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void setEmailButtonVisible(boolean isVisible) {
        emailButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.layoutResult);
        initViews();
        // No up arrow is shown; leaving goes through the action button or the presenter's
        // isEnabled handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The extra holds whichever PresenterCreator the start method stored, so the success or
        // failure state is fixed when the screen is launched.
        ResultPresenter presenter = ((PresenterFactory<ResultPresenter, ResultView>)
                getIntent().getSerializableExtra("presenter_creator")).createPresenter(this);
        // Must be set before the click listeners below are attached, because every handler calls
        // resultPresenter.
        resultPresenter = presenter;
        attachPresenter(presenter);
        // Parameters are applied after the presenter is attached, but the result state itself is
        // drawn later, in the presenter's onResume.
        applyParameters((ResultParameters) getIntent().getSerializableExtra("parameters"));
        actionButton.setOnClickListener((v) -> onActionClicked(v));
        saveTemplateButton.setOnClickListener((v) -> onTemplateClicked(v));
        emailButton.setOnClickListener((v) -> onEmailClicked(v));
        closeButton.setOnClickListener((v) -> onCloseClicked(v));
    }

    @Override
    public void showResultState(boolean isSuccessState) {
        // Only the icon and the action button change; message texts come from ResultParameters.
        if (isSuccessState) {
            resultImage.setImageResource(DrawableIds.drawableSuccessIcon);

            actionButton.setText(StringIds.successActionText);
            actionButton.setBackgroundResource(DrawableIds.drawableSuccessButton);
        } else {
            resultImage.setImageResource(DrawableIds.drawableFailureIcon);

            actionButton.setText(StringIds.failureActionText);
            actionButton.setBackgroundResource(DrawableIds.drawableFailureButton);
        }
    }

    /**
     * Serializable so that it can travel as an intent extra. build returns the builder's single
     * instance, so with-calls made after build still change the returned object.
     */
    public static class ResultParameters implements Serializable {
        private String title;

        private String message;
        private String description;

        public static class ResultParametersBuilder {
            private ResultParameters parameters;

            public ResultParametersBuilder() {
                parameters = new ResultParameters();
            }

            public ResultParameters build() {
                return parameters;
            }

            public ResultParametersBuilder withDescription(String description) {
                parameters.description = description;
                return this;
            }

            public ResultParametersBuilder withMessage(String message) {
                parameters.message = message;
                return this;
            }

            public ResultParametersBuilder withTitle(String title) {
                parameters.title = title;
                return this;
            }
        }
    }
}
