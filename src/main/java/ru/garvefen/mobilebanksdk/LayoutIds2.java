/*
 * Holds layout ids from the SDK's R class in this package as int constants for form fields,
 * parameter input and output views, dialogs, list items, fragments and confirmation views. Each
 * member copies the R field of the same name when the class is first loaded, and the private
 * constructor means the class is never instantiated. Names mix snake_case and camelCase exactly as
 * the R entries do, so a member can't be renamed without renaming its layout.
 */
package ru.garvefen.mobilebanksdk;

/**
 * Layout resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class LayoutIds2 {

    private LayoutIds2() {
    }
    /**
     * amount_currency_edit_text, amountFieldContent and amountParameterView are separate layouts,
     * each read from its own R field.
     */
    public static final int amount_currency_edit_text = R.layout.amount_currency_edit_text;
    /**
     * checkBoxField here and checkboxField further down differ only in letter case. They are two
     * distinct members reading two distinct R fields, not aliases.
     */
    public static final int checkBoxField = R.layout.checkBoxField;
    public static final int compactCheckBoxField = R.layout.compactCheckBoxField;
    /**
     * These view_ date and expiry inputs sit apart from dateFieldContent, dateParameterInput and
     * dateParameterView below; each name maps to its own layout.
     */
    public static final int view_date_only_input = R.layout.view_date_only_input;
    public static final int view_date_picker_input = R.layout.view_date_picker_input;
    public static final int view_exp_date_input = R.layout.view_exp_date_input;
    public static final int view_icon_exp_date_input = R.layout.view_icon_exp_date_input;
    /**
     * paramRow reads this package's R, unlike payment_param_row in
     * bank.sdk.ui.resources.LayoutIds, which reads the payment module's R.
     */
    public static final int paramRow = R.layout.paramRow;
    /**
     * Members from amountFieldContent through viewPeriodFilter are in alphabetical order.
     */
    public static final int amountFieldContent = R.layout.amountFieldContent;
    public static final int bankBikItem = R.layout.bankBikItem;
    public static final int baseField = R.layout.baseField;
    public static final int checkableItem = R.layout.checkableItem;
    public static final int checkboxField = R.layout.checkboxField;
    public static final int dateFieldContent = R.layout.dateFieldContent;
    public static final int dialogMonthYearPicker = R.layout.dialogMonthYearPicker;
    public static final int dialogOperationDetails = R.layout.dialogOperationDetails;
    public static final int dialogOperationStatus = R.layout.dialogOperationStatus;
    public static final int fieldMoneySource = R.layout.fieldMoneySource;
    public static final int fieldNewPassword = R.layout.fieldNewPassword;
    public static final int fieldPhone = R.layout.fieldPhone;
    public static final int fieldReadOnly = R.layout.fieldReadOnly;
    public static final int fieldSelection = R.layout.fieldSelection;
    public static final int fieldText = R.layout.fieldText;
    public static final int fragmentOffer = R.layout.fragmentOffer;
    public static final int fragmentTemplates = R.layout.fragmentTemplates;
    public static final int fragmentWeb = R.layout.fragmentWeb;
    public static final int historyFragment = R.layout.historyFragment;
    public static final int itemActionButton = R.layout.itemActionButton;
    public static final int itemRegion = R.layout.itemRegion;
    public static final int layoutAlert = R.layout.layoutAlert;
    public static final int layoutEmail = R.layout.layoutEmail;
    public static final int layoutIdLowerG = R.layout.layoutIdLowerG;
    public static final int layoutResult = R.layout.layoutResult;
    public static final int layoutSecure3d = R.layout.layoutSecure3d;
    public static final int layoutTemplateName = R.layout.layoutTemplateName;
    public static final int loadingItem = R.layout.loadingItem;
    public static final int messageItem = R.layout.messageItem;
    public static final int operationRecordItem = R.layout.operationRecordItem;
    public static final int operationStatusItem = R.layout.operationStatusItem;
    public static final int parametersInputActivity = R.layout.parametersInputActivity;
    public static final int parametersOutputsActivity = R.layout.parametersOutputsActivity;
    public static final int readOnlyField = R.layout.readOnlyField;
    public static final int templateAddItem = R.layout.templateAddItem;
    public static final int templateItem = R.layout.templateItem;
    public static final int textFieldContent = R.layout.textFieldContent;
    public static final int viewPeriodFilter = R.layout.viewPeriodFilter;
    /**
     * item_provider and item_section share their names with members of
     * module.payment.res.ids.LayoutIds. Those read ru.garvefen.module.components.payment.R while
     * these read this package's R, so equal values can't be assumed.
     */
    public static final int item_provider = R.layout.item_provider;
    public static final int item_section = R.layout.item_section;
    public static final int moneySourceView = R.layout.moneySourceView;
    public static final int monthYearDatePicker = R.layout.monthYearDatePicker;
    public static final int parameterItem = R.layout.parameterItem;
    /**
     * Members from here through viewStorageParameter are in alphabetical order, ignoring case and
     * underscores.
     */
    public static final int agreement_confirmation_view = R.layout.agreement_confirmation_view;
    public static final int amountParameterView = R.layout.amountParameterView;
    public static final int bankDetailsParameterInput = R.layout.bankDetailsParameterInput;
    public static final int bankDetailsParameterOutput = R.layout.bankDetailsParameterOutput;
    public static final int dateParameterInput = R.layout.dateParameterInput;
    public static final int dateParameterView = R.layout.dateParameterView;
    public static final int monthYearParameterView = R.layout.monthYearParameterView;
    public static final int op_confirmation_layout = R.layout.op_confirmation_layout;
    public static final int parameterError = R.layout.parameterError;
    public static final int parameterFrame = R.layout.parameterFrame;
    public static final int parameterSpinner = R.layout.parameterSpinner;
    public static final int parameterSpinnerTabs = R.layout.parameterSpinnerTabs;
    public static final int parameterTabLayout = R.layout.parameterTabLayout;
    public static final int parameterText = R.layout.parameterText;
    public static final int parameterTextInput = R.layout.parameterTextInput;
    public static final int parameterView = R.layout.parameterView;
    public static final int password_confirmation_view = R.layout.password_confirmation_view;
    public static final int phoneParameterView = R.layout.phoneParameterView;
    public static final int selectParameterView = R.layout.selectParameterView;
    public static final int sms_confirmation_view = R.layout.sms_confirmation_view;
    public static final int spinnerDropdownItem = R.layout.spinnerDropdownItem;
    public static final int spinnerItem = R.layout.spinnerItem;
    public static final int textParameterView = R.layout.textParameterView;
    public static final int timerParameterOutput = R.layout.timerParameterOutput;
    public static final int transferView = R.layout.transferView;
    public static final int viewStorageParameter = R.layout.viewStorageParameter;
    public static final int offersView = R.layout.offersView;
    /**
     * dotItem is a layout id, while dotActive and dotInactive in DrawableIds are drawable ids, a
     * different resource type.
     */
    public static final int dotItem = R.layout.dotItem;
    public static final int imageSliderView = R.layout.imageSliderView;
}
