/*
 * Shows an operation's status in a full-screen untitled dialog: date, type, description, amount,
 * fee, detail rows and a RecyclerView of status entries. It also has confirm, cancel, action and
 * close controls that call into the OperationPresenter. The presenter comes from a serializable
 * PresenterFactory held in the arguments and drives this view through the OperationView callbacks.
 * showOperation binds the views and creates the status adapter, so the status, visibility and
 * enabling callbacks all depend on it having run first.
 */
package ru.garvefen.mobilebanksdk.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.AmountConfig;
import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.LayoutIds2;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.ViewIds;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.model.Operation;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.model.OperationStatus;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleAvailability;
import ru.garvefen.mobilebanksdk.dialog.presenter.OperationPresenter;
import ru.garvefen.mobilebanksdk.dialog.view.ActionView;
import ru.garvefen.mobilebanksdk.dialog.view.CancelableOperationView;
import ru.garvefen.mobilebanksdk.dialog.view.OperationView;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.OutputViewFactory;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationStatusAdapter;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.LocalizedText;

public class OperationStatusFragment extends BasePresenterFragment implements OperationView<Operation> {

    private View feeRow;
    private TextView amountText;
    private TextView dateText;
    private TextView feeText;
    private TextView typeText;
    private TextView descriptionText;
    private RecyclerView statusList;
    private Button confirmButton;
    private Button actionButton;
    private Button cancelButton;
    private LinearLayout descriptionLayout;
    private LinearLayout statusLayout;
    private LinearLayout statusBlock;
    private View descriptionDivider;
    private View statusDivider;
    private TextView statusText;
    private ImageView closeIcon;
    private LinearLayout operationDetailsLayout;
    private LinearLayout actionLayout;

    private OperationStatusAdapter statusAdapter;

    /**
     * Called only from showOperation. Until then every view field is null.
     */
    private void bindViews(View root) {
        actionButton = root.findViewById(ViewIds.actionButton);
        dateText = root.findViewById(ViewIds.statusDate);
        typeText = root.findViewById(ViewIds.operationType);
        descriptionText = root.findViewById(ViewIds.operationDescription);
        statusList = root.findViewById(ViewIds.statusList);
        cancelButton =  root.findViewById(ViewIds.cancelButton);
        amountText = root.findViewById(ViewIds.statusAmount);
        feeRow = root.findViewById(ViewIds.feeRow);
        feeText = root.findViewById(ViewIds.operationFee);
        confirmButton = root.findViewById(ViewIds.confirmButton);
        descriptionLayout = root.findViewById(ViewIds.descriptionLayout);
        statusLayout = root.findViewById(ViewIds.statusLayout);
        statusBlock = root.findViewById(ViewIds.statusBlock);
        descriptionDivider = root.findViewById(ViewIds.descriptionDivider);
        statusDivider = root.findViewById(ViewIds.statusDivider);
        operationDetailsLayout = root.findViewById(ViewIds.operationDetailsLayout);
        closeIcon = root.findViewById(ViewIds.closeIcon);
        statusText = root.findViewById(ViewIds.statusTitle);
        actionLayout = root.findViewById(ViewIds.actionLayout);
    }

    /**
     * Detail rows are appended without clearing the layout first. With no details, the layout is
     * hidden.
     */
    private void showDetails(Operation operation) {
        if (operation == null || operation.getDetails() == null || operation.getDetails().isEmpty()) {
            operationDetailsLayout.setVisibility(View.GONE);
        } else {
            for (OperationDetail detail : operation.getDetails()) {
                View detailView = OutputViewFactory.getInstance().createOutputView(getContext(), detail, null);
                operationDetailsLayout.addView(detailView);
            }
        }
    }

    /**
     * Throws IllegalArgumentException when operation or getArguments() is null; showOperation
     * swallows it and leaves the views unbound.
     */
    private void bindOperation(Operation operation, boolean amountSigned, String typeText) {
        if (getArguments() == null || operation == null) throw new IllegalArgumentException("Operation can't be null");
        String date;
        try {
            DateFormat formatFrom = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date operationDate = formatFrom.parse(operation.getTimestamp());
            // A long date alone is shown only under the BOA flavor, for a template whose source is
            // ACCOUNT or LINKED_ACCOUNT. All other cases show a long date with a short time, and a
            // timestamp that cannot be parsed is shown as raw text.
            if (BankFlavor.getCurrent() == BankFlavor.BOA && operation instanceof OperationTemplate) {
                SourceType type = ((OperationTemplate)operation).getSourceType();
                if (type == SourceType.ACCOUNT || type == SourceType.LINKED_ACCOUNT) {
                    date = DateFormat.getDateInstance(DateFormat.LONG).format(operationDate);
                }
                else {
                    date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(operationDate);
                }
            } else {
                date = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(operationDate);
            }
        } catch (ParseException e) {
            date = operation.getTimestamp();
        }
        dateText.setText(date);
        // The parameter typeText shadows the field, so this.typeText is the TextView. A null label
        // falls back to operation.getType().
        this.typeText.setText((typeText == null) ? operation.getType() : typeText);
        // A null or empty description hides both the description layout and its divider.
        if (TextUtils.isEmpty(operation.getDescription())) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionDivider.setVisibility(View.GONE);
        } else {
            descriptionText.setText(operation.getDescription());
        }

        boolean isOnlyLast = ModuleProperties.isShowOnlyLastOperation();
        // The list is used without a null check, so the operation must supply a list, which may be
        // empty.
        List<OperationStatus> opStatuses = operation.getOperationStatuses();
        // Keep only the first status when only the last operation state is shown
        if (isOnlyLast && opStatuses.size() > 1) opStatuses = opStatuses.subList(0,1);
        // The code continues after hiding these views. statusBlock is set again below from
        // isOnlyLast alone, so its final visibility follows that flag.
        if (opStatuses.isEmpty()) {
            statusLayout.setVisibility(View.GONE);
            statusBlock.setVisibility(View.GONE);
            statusDivider.setVisibility(View.GONE);
        }
        // The singular title is used when exactly one status remains or the flag is set. Zero
        // statuses without the flag give the plural title.
        statusText.setText(opStatuses.size() == 1 || isOnlyLast ? StringIds.operationStatus : StringIds.operationStatuses);
        statusBlock.setVisibility(isOnlyLast ? View.GONE : View.VISIBLE);
        // The fee is shown unsigned, and a missing fee hides the whole fee row rather than just
        // the text.
        if (operation.getFeeAmount() != null) {
            String fee = MoneyFormatter.formatMoney(getActivity(), operation.getFeeAmount(), operation.getFeeCurrency(),
                    AmountConfig.feeMinDigits, AmountConfig.feeMaxDigits).toString();
            feeText.setText(fee);
        } else {
            feeRow.setVisibility(View.GONE);
        }
        int amountColor;
        int maxDigits;
        // An unsigned amount always uses the neutral colour. A signed amount uses the negative
        // colour below zero and the positive colour at zero or above.
        if (!amountSigned) {
            amountColor = ContextCompat.getColor(getContext(), AppColors.colorNeutral);
            maxDigits = AmountConfig.neutralDigits;
        } else if (operation.getAmount().signum() < 0) {
            amountColor = ContextCompat.getColor(getContext(), AppColors.colorNegative);
            maxDigits = AmountConfig.negativeDigits;
        } else {
            amountColor = ContextCompat.getColor(getContext(), AppColors.colorPositive);
            maxDigits = AmountConfig.positiveDigits;
        }
        amountText.setTextColor(amountColor);
        amountText.setText(MoneyFormatter.formatMoneySigned(getActivity(), operation.getAmount(), operation.getCurrency(),
                        maxDigits, maxDigits, amountSigned));

        // Each bind creates a new adapter that replaces the previous one. showOperationStatus and
        // clearOperationStatus work on this instance.
        statusAdapter = new OperationStatusAdapter(getContext(), opStatuses);
        statusList.setAdapter(statusAdapter);
        statusList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The confirm button calls cancelOperation with the flag captured at bind time. The cancel
        // button calls checkStatus, the close icon calls dismiss and the action button calls
        // onConfirm.
        confirmButton.setOnClickListener(v -> onConfirmClick(isOnlyLast, v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        closeIcon.setOnClickListener(v -> onCloseClick(v));
        actionButton.setOnClickListener(v -> onActionClick(v));
    }

    private void onConfirmClick(boolean isOnlyLast, View v) {
        getOperationPresenter().cancelOperation(isOnlyLast);
    }

    private void onCancelClick(View v) {
        getOperationPresenter().checkStatus();
    }

    private void onCloseClick(View v) {
        getOperationPresenter().dismiss();
    }

    private void onActionClick(View v) {
        getOperationPresenter().onConfirm();
    }

    public static OperationStatusFragment newInstance(PresenterFactory<? extends CancelableOperationView, ? extends OperationView> creator) {
        OperationStatusFragment frg = new OperationStatusFragment();
        Bundle args = new Bundle();
        // PresenterFactory is Serializable, which lets it be stored in the bundle and read back in
        // createPresenter after the fragment is recreated.
        args.putSerializable("presenter_creator", creator);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void showOperationStatus(OperationStatus status) {
        // The adapter exists only after bindOperation reaches its creation, so this call needs
        // showOperation to have got that far.
        statusAdapter.addStatus(status);
    }

    @Override
    public void setCancelEnabled(boolean enabled) {
        // The cancel button, which starts a status check, is usable exactly while enabled is true.
        cancelButton.setEnabled(enabled);
        cancelButton.setClickable(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A no-title window must be requested before content is set, so it happens here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(LayoutIds2.dialogOperationStatus, null);
    }

    @Override
    public void setButtonsEnabled(boolean state) {
        // Only the confirm button is toggled here. The cancel button is handled by
        // setCancelEnabled.
        confirmButton.setEnabled(state);
        confirmButton.setClickable(state);
    }

    @Override
    public void showRecentOperations(ModuleAvailability modAvailability, OperationTemplate operation) {
        // A message is shown only when the module reports the operation as unavailable. Otherwise
        // nothing happens here.
        if (!modAvailability.isAvailable(getContext(), operation)) {
            DialogUtils.showOkDialog(getActivity(), StringIds.operationUnavailableTitle, StringIds.operationUnavailableMessage, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // The window size is set again on every resume so that the dialog fills the screen
            // instead of keeping the theme's dialog size.
            if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected ActionView createPresenter() {
        Bundle args = getArguments();
        if (args == null) return null;
        Serializable creator = args.getSerializable("presenter_creator");
        // The raw factory call is cast to ActionView, so the presenter it builds must implement
        // that interface.
        if (creator instanceof PresenterFactory) return (ActionView) ((PresenterFactory) creator).createPresenter(this);
        else return null;
    }

    @Override
    public void showOperation(Operation operation, boolean amountSigned, LocalizedText typeText) {
        bindViews(getView());
        try {
            // The label is resolved against the current context, and a null LocalizedText falls
            // back to the operation's own type. If bindOperation throws, showDetails is skipped as
            // well.
            bindOperation(operation, amountSigned, (typeText != null) ? typeText.resolve(getContext()) : null);
            showDetails(operation);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void setCancelVisible(boolean visible) {
        // bindOperation also sets statusBlock's visibility, and whichever of the two runs last
        // decides it.
        statusBlock.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionVisible(boolean visible) {
        actionLayout.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCancellable(boolean cancellable) {
        // The cancel and confirm buttons are always shown or hidden together.
        int visible = (cancellable) ? View.VISIBLE : View.GONE;
        cancelButton.setVisibility(visible);
        confirmButton.setVisibility(visible);
    }

    @Override
    public void clearOperationStatus() {
        statusAdapter.clear();
    }

    public OperationPresenter getOperationPresenter() {
        return (OperationPresenter) super.getPresenter();
    }

    @Override
    public OperationStatus.Status getStatusType(int index) {
        // The index goes straight to the adapter, which sets the valid range.
        return statusAdapter.getStatus(index).getType();
    }
}
