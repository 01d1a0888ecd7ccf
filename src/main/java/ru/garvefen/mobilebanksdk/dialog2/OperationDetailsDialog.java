/*
 * Shows one operation record in an untitled dialog with a transparent window: date, type, an
 * amount coloured by its sign, an optional fee, a description, detail rows, and one button for
 * each registered DialogButtonHandler. newInstance stores a serializable CardOperationPresenter
 * factory and the source type in the arguments. BasePresenterFragment calls createPresenter once
 * the view exists, and the presenter then calls back showOperationDetails and
 * showOperationWithCard. showOperationDetails binds the views, so it must run before
 * showOperationWithCard, which uses buttonsLayout. The close icon asks the presenter to dismiss
 * the dialog.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.AmountConfig;
import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.modulity.module.DialogButtonHandler;
import ru.garvefen.mobilebanksdk.dialog.presenter.CardOperationPresenter;
import ru.garvefen.mobilebanksdk.dialog.view.ActionView;
import ru.garvefen.mobilebanksdk.dialog.view.CardOperationView;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.ui.OutputViewFactory;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationRecordAdapter;

public class OperationDetailsDialog extends BasePresenterFragment implements CardOperationView {

    /**
     * bindOperation compares this value with the name of
     * OperationRecordAdapter.RecordSource.ACCOUNT to choose the date format.
     */
    static final String ARG_OPERATION_SOURCE_TYPE = "OperationDetailsDialog.ARG_OPERATION_SOURCE_TYPE";

    private TextView dateText;
    private TextView amountText;
    private TextView feeText;
    private TextView descriptionText;
    private TextView typeText;
    private ImageView closeIcon;
    private LinearLayout detailsContainer;
    private LinearLayout buttonsLayout;

    private void bindViews(View root) {
        closeIcon = root.findViewById(ViewIds.closeIcon);
        dateText = root.findViewById(ViewIds.detailsDate);
        amountText = root.findViewById(ViewIds.detailsAmount);
        feeText = root.findViewById(ViewIds.operationFee);
        descriptionText = root.findViewById(ViewIds.operationDescription);
        typeText = root.findViewById(ViewIds.operationType);
        buttonsLayout = root.findViewById(ViewIds.detailsButtons);
        detailsContainer = root.findViewById(ViewIds.detailsList);
    }

    /**
     * Detail rows are appended to whatever the container already holds, and it is not cleared
     * first. When there are no details, the whole container is hidden.
     */
    private void showDetails(OperationRecord operationRecord) {
        if (operationRecord == null || operationRecord.getDetails() == null || operationRecord.getDetails().isEmpty()) {
            detailsContainer.setVisibility(View.GONE);
        } else {
            for (OperationDetail detail : operationRecord.getDetails()) {
                View detailView = OutputViewFactory.getInstance().createOutputView(getContext(), detail, null);
                detailsContainer.addView(detailView);
            }
        }
    }

    private void bindOperation(OperationRecord operation) {
        // getArguments is used without a null check. A dialog built by newInstance always has
        // arguments.
        String operationSourceType = getArguments().getString(ARG_OPERATION_SOURCE_TYPE);
        String date;
        try {
            // The timestamp is parsed as fourteen digits running from year to second. If parsing
            // fails, the raw timestamp string is shown instead.
            DateFormat formatFrom = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date operationDate = formatFrom.parse(operation.getTimestamp());
            // Records from an account under the BOA flavor show only a long date. Every other
            // combination shows a long date with a short time.
            if (operationSourceType != null && operationSourceType.equals(OperationRecordAdapter.RecordSource.ACCOUNT.name()) && BankFlavor.getCurrent() == BankFlavor.BOA) {
                date = DateFormat.getDateInstance(DateFormat.LONG).format(operationDate);
            } else {
                date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(operationDate);
            }
        } catch (ParseException ignored) {
            date = operation.getTimestamp();
        }
        dateText.setText(date);
        int maxDigits;
        typeText.setText(operation.getType());
        int amountColor;
        // Only a negative amount takes the debit colour and negativeDigits, while zero and
        // positive amounts take the credit colour and positiveDigits.
        if (operation.getAmount().signum() < 0) {
            amountColor = ContextCompat.getColor(getContext(), AppColors.colorDebit);
            maxDigits = AmountConfig.negativeDigits;
        } else {
            amountColor = ContextCompat.getColor(getContext(), AppColors.colorCredit);
            maxDigits = AmountConfig.positiveDigits;
        }
        // The same digit count is passed for both digit arguments, and the amount is always
        // formatted with a sign.
        amountText.setText(MoneyFormatter.formatMoneySigned(getActivity(), operation.getAmount(), operation.getCurrency(),
                maxDigits, maxDigits, true));
        amountText.setTextColor(amountColor);
        // The fee line is set only when a fee exists. Its sign flag comes from the integer part of
        // the fee being below zero.
        if (operation.getFeeAmount() != null) {
            String feeLine = getString(StringIds.fee) + ": " +
                    MoneyFormatter.formatMoneySigned(getActivity(), operation.getFeeAmount(), operation.getFeeCurrency(),
                    AmountConfig.feeMinDigits, AmountConfig.feeMaxDigits, operation.getFeeAmount().intValue() < 0);
            feeText.setText(feeLine);
        }
        descriptionText.setText(operation.getDescription());
        closeIcon.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View v) {
        getCardOperationPresenter().dismiss();
    }

    public static OperationDetailsDialog newInstance(String accountId, OperationRecord operation,
                                                     String sourceType, Card cacheCard) throws IllegalArgumentException {
        // Only the operation is checked. The account id, source type and card may be null and are
        // passed on as they are.
        if (operation == null) throw new IllegalArgumentException("Operation Record can't be null");
        OperationDetailsDialog frg = new OperationDetailsDialog();
        Bundle args = new Bundle();
        // The factory captures record, account id and card, and must be Serializable to go into the
        // bundle.
        args.putSerializable("presenter_creator",
                new CardOperationPresenter.CardOperationFactory(operation, accountId, cacheCard));
        args.putString(ARG_OPERATION_SOURCE_TYPE, sourceType);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A no-title window must be requested before content is set, so this happens in
        // onCreateView. The transparent background lets the layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(LayoutIds2.dialogOperationDetails, null);
    }

    @Override
    protected ActionView createPresenter() {
        Bundle args = getArguments();
        if (args == null) return null;
        // Null is returned when the factory is missing or is of another type.
        // BasePresenterFragment then skips onResume, and getCardOperationPresenter returns null.
        Serializable creator = args.getSerializable("presenter_creator");
        if (creator instanceof CardOperationPresenter.CardOperationFactory)
            return ((CardOperationPresenter.CardOperationFactory) creator).createPresenter(this);
        return null;
    }

    public CardOperationPresenter getCardOperationPresenter() {
        // The cast assumes that the factory stored by newInstance produced a
        // CardOperationPresenter.
        return (CardOperationPresenter) super.getPresenter();
    }

    @Override
    public void showOperationWithCard(OperationRecord operation, String accountId, Card cacheCard) {
        // Each registered handler gets its own button appended to the layout
        for (final DialogButtonHandler buttonHandler : ModuleRegistry.getModulesOf(DialogButtonHandler.class)) {
            // Because a parent is passed, inflate attaches the new button to buttonsLayout, which
            // makes it the last child. The item layout's root must be a Button for the cast below
            // to work.
            LayoutInflater.from(getContext()).inflate(LayoutIds2.itemActionButton, buttonsLayout);
            Button button = (Button)buttonsLayout.getChildAt(buttonsLayout.getChildCount() - 1);
            // The handler configures the button itself, using the dialog and the operation data it
            // receives.
            buttonHandler.handleButtonClick(button, getDialog(), accountId, operation, cacheCard);
        }
    }

    @Override
    public void showOperationDetails(OperationRecord operation) {
        // Views are bound here rather than in onViewCreated, so every method that touches the
        // views depends on this call having run.
        bindViews(getView());
        bindOperation(operation);
        showDetails(operation);
    }
}
