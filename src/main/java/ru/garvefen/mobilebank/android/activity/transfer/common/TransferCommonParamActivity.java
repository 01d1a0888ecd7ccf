/*
 * Builds a transfer parameter form at run time and turns it back into a request map.
 * initFromIntent creates the model, takes the field list from TransferForm and inflates one row
 * per text, list or date field into paramsGroup. If a template exists, the rows are then filled
 * from its saved values. Each input view is tagged with its field name and stored in fieldViews,
 * and validation and getTransferParams look views up by that tag. Dates are kept on the view as a
 * Date under R.id.date and exchanged as dd.MM.yyyy text.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.TransferBasicMsvActivity;
import ru.garvefen.mobilebank.android.activity.transfer.form.TransferForm;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.model2.Defaults;
import ru.garvefen.mobilebanksdk.model.ParamItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.ui.input.TextInputLengthWatcher;

public abstract class TransferCommonParamActivity<T extends TransferForm> extends TransferBasicMsvActivity {

    /**
     * Maps a field name to its input view (the EditText or Spinner, not the whole row) and its
     * definition. Only fillParams reads it, and a repeated name replaces the earlier entry.
     */
    protected Map<String, Pair<View, TransferForm.TransferField>> fieldViews = new HashMap<>();
    protected T paramModel;
    protected List<TransferForm.TransferField> fieldList;
    /**
     * Filled by setupFieldWatchers for every required text or date row, but validateFields only
     * checks entries of text type.
     */
    protected List<TransferForm.TransferField> requiredFields = new ArrayList<>();
    @BindView(R.id.params_group)
    protected ViewGroup paramsGroup;

    protected abstract T createParamModel();

    @Override
    protected void initFromIntent() {
        super.initFromIntent();
        // The model must exist before fillParams and getTransferParams, which ask it for options,
        // version and kind.
        paramModel = createParamModel();
        fieldList = TransferForm.getFields();
        addParamViews();
        // Rows are added first because fillParams finds its views through fieldViews, which
        // addParamViews fills.
        if (template != null) {
            fillParams();
        }
    }

    private void fillParams() {
        List<ParamItem> paramItems = template.getParams();

        if (!paramItems.isEmpty()) {
            for (ParamItem paramItem : paramItems) {

                // Saved params whose id matches no field name are skipped silently.
                Pair<View, TransferForm.TransferField> viewField = fieldViews.get(paramItem.getId());
                if (viewField != null) {
                    View view = viewField.first;
                    // Date rows are EditTexts too, so this test must come before the EditText
                    // branch. Stored dates are read as dd.MM.yyyy, the same format
                    // getTransferParams writes.
                    if (viewField.second.getType() == TransferForm.typeDate) {
                        Date date = null;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                        try {
                            date = sdf.parse(paramItem.getValue());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The tag is set even when parsing failed, so the field stays blank and
                        // getTransferParams sends nothing for it.
                        view.setTag(R.id.date, date);
                        if (date != null) {
                            ((EditText) view).setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                        }
                    } else if (view instanceof EditText) {
                        ((EditText) view).setText(paramItem.getValue());
                    } else if (view instanceof Spinner) {
                        TransferForm.TransferField field = paramModel.findField(paramItem.getId());
                        List<String> fieldOptions = field.getOptions();
                        // The saved value is turned into a position in the field's option list,
                        // and the spinner is moved to that position.
                        int i = paramModel.indexOfOption(paramItem.getValue(), paramItem.getId());
                        Spinner spinner = (Spinner) view;
                        spinner.setSelection(i);
                    }
                }
            }
            // Runs only when the template had params, so loaded values that break the length rules
            // show their errors at once.
            validateFields();
        }
    }

    /**
     * Fields of any other type get no row, and getTransferParams gives them an empty value, so
     * they are never sent.
     */
    private void addParamViews() {
        for (TransferForm.TransferField param : fieldList) {
            if (param.getType() == TransferForm.typeText) {
                addTextParam(param);
            } else if (param.getType() == TransferForm.typeList) {
                addSpinnerParam(param);
            } else if (param.getType() == TransferForm.typeDate) {
                addTextParam(param);
            }

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.transfer_params_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selecting a source sets the continue button to state 1, and clearing it to null sets
        // state 0.
        moneySource.addListener(this::onMoneySourceChanged);
    }

    @Override
    protected MoneyStorageEntry getMoneyStorageEntry() {
        // A source filter passed in the intent wins. Otherwise cards are allowed only when the
        // card setting equals 1, and finance accounts only when the account setting equals 1.
        // Either, both or neither may be added.
        MoneyStorageEntry entry = (MoneyStorageEntry) getIntent().getSerializableExtra("extra_key_supported_source");
        if (entry != null) return entry;

        MoneyStorageEntry.Builder builder = new MoneyStorageEntry.Builder();
        builder.withAccessAttributes(Defaults.accessAttribute);
        if (capabilities.getSettings().getTransferFromCardToNotSpecifiedTarget() == 1) {
            builder.withCardTypes(MoneyStorageEntry.CardType.ALL);
        }
        if (capabilities.getSettings().getTransferFromAccountToNotSpecifiedTarget() == 1) {
            builder.withAccountTypes(MoneyStorageEntry.AccountType.ALL_FINANCE);
        }
        return builder.build();
    }

    private void addSpinnerParam(TransferForm.TransferField param) {
        View item = LayoutInflater.from(this).inflate(R.layout.transfer_param_spinner, null);
        TextView title = (TextView) item.findViewById(R.id.param_title);
        Spinner spinner = (Spinner) item.findViewById(R.id.spinner);
        // The field name is the tag that getTransferParams and validateFields use to find this
        // view.
        spinner.setTag(param.getName());
        title.setText(param.getCaption());

        // Options are shown exactly as given, and getTransferParams later takes the first two
        // characters of the chosen one as its code.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, param.getOptions());
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_list_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection change re-evaluates the continue button.
                updateContinueButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        paramsGroup.addView(item);
        fieldViews.put(param.getName(), new Pair<>(spinner, param));
    }

    private void showDatePicker(final TextView editText, View field) {
        // The picker always opens on today's date, not on the date already chosen.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, (view, pickedYear, monthOfYear, dayOfMonth) -> {
            // The listener's month is zero-based like Calendar's, so it passes straight into
            // GregorianCalendar. The time part is midnight local time.
            GregorianCalendar calendar = new GregorianCalendar(pickedYear, monthOfYear, dayOfMonth);
            Date d = calendar.getTime();
            editText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(d));
            // the chosen date is kept on the view for getTransferParams
            editText.setTag(R.id.date, d);
        }, year, month, day);

        dialog.show();
    }

    private void addTextParam(TransferForm.TransferField param) {
        View item = LayoutInflater.from(this).inflate(R.layout.transfer_param_text, null);
        TextView title = (TextView) item.findViewById(R.id.param_title);
        title.setText(param.getCaption());
        EditText ed = (EditText) item.findViewById(R.id.param_ed);
        ed.setTag(param.getName());
        // Number fields show the phone keypad, but the key listener accepts only the digits 0 to
        // 9.
        if (param.getInputType() == TransferForm.inputNumber) {
            ed.setInputType(InputType.TYPE_CLASS_PHONE);
            ed.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
        // The picker is attached according to the field's input type, which is checked separately
        // from the field's type used by addParamViews.
        if (param.getInputType() == TransferForm.inputDate) {
            setupDateField(ed);
        }

        setupFieldWatchers(item, param, ed);

        ed.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        paramsGroup.addView(item);
        fieldViews.put(param.getName(), new Pair<View, TransferForm.TransferField>(ed, param));
    }

    private void onMoneySourceChanged(PaymentSourceItem selectedSourceItem) {
        continueButton.setButtonState(selectedSourceItem != null ? 1 : 0);
    }

    private void setupDateField(final TextView editText) {
        // With TYPE_NULL no soft keyboard appears, so the text is set only by the date picker.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(true);
        editText.setOnClickListener((view) -> {
            showDatePicker(editText, view);
        });
    }

    /**
     * A text field fails when it is shorter than its minimum, or longer than its maximum when that
     * maximum is above 0. A maximum of 0 means no upper limit. For example, with min 3 and max 10,
     * "ab" fails and "abc" passes. Every required field is checked, even after a failure, so all
     * errors show together.
     */
    protected boolean validateFields() {
        boolean valid = true;
        for (TransferForm.TransferField requiredParam : requiredFields) {
            if (requiredParam.getType() == TransferForm.typeText) {
                // The view is found by its name tag within paramsGroup, which relies on field
                // names being unique.
                EditText view = (EditText) paramsGroup.findViewWithTag(requiredParam.getName());
                int length = view.getText().toString().length();
                if (length < requiredParam.getMinLength() || (requiredParam.getMaxLength() > 0 && length > requiredParam.getMaxLength())) {
                    view.setError(String.format(getText(R.string.field_length).toString(), requiredParam.getMinLength(), requiredParam.getMaxLength()));
                    valid = false;
                } else {
                    view.setError(null);
                }
            }
        }
        return valid;
    }

    protected void setupFieldWatchers(View item, TransferForm.TransferField param, EditText ed) {
        // Called once per text row from addTextParam, so each required field is added to
        // requiredFields once.
        if (param.isRequired()) {
            ed.setHint(R.string.transfer_param_required);
            requiredFields.add(param);
        } else {
            ed.setHint(R.string.transfer_param_notrequired);
        }

        ed.addTextChangedListener(new TransferCommonActivity.AmountTextWatcher());
        // A positive maximum caps typing through a LengthFilter, and TextInputLengthWatcher gets
        // the same bounds for the wrapper layout.
        if (param.getMaxLength() > 0)
            ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(param.getMaxLength())});
        TextInputLayout layout = (TextInputLayout) item.findViewById(R.id.param_ed_wrap);
        TextInputLengthWatcher watcher = new TextInputLengthWatcher(layout, param.getMinLength(), param.getMaxLength());
        layout.getEditText().addTextChangedListener(watcher);
    }

    @Override
    protected boolean areFieldsValid() {
        // Button-level validation is the same length check run by validateFields.
        return validateFields();
    }

    @Override
    protected Map<String, String> getTransferParams() {
        Map<String, String> items = new HashMap<>();
        // The model's version and kind go in first, so a field named "id" or "type" would
        // overwrite them.
        items.put("id", paramModel.getVersion());
        items.put("type", paramModel.getKind());
        for (TransferForm.TransferField param : fieldList) {
            String value;
            String key = param.getName();
            if (param.getType() == TransferForm.typeText) {

                EditText view = (EditText) paramsGroup.findViewWithTag(param.getName());
                value = view.getText().toString();

            } else if (param.getType() == TransferForm.typeList) {
                Spinner spinner = (Spinner) paramsGroup.findViewWithTag(param.getName());
                // the option code is the first two characters of the selected item
                value = spinner.getSelectedItem().toString().substring(0, 2);
            } else if (param.getType() == TransferForm.typeDate) {
                View date = paramsGroup.findViewWithTag(param.getName());
                // A date row with no picked or loaded date has a null tag and is left out.
                // Otherwise the date is written with a two-digit day, a two-digit month and a
                // four-digit year, separated by dots.
                Date d = (Date) date.getTag(R.id.date);
                if (d != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                    value = sdf.format(d);
                } else {
                    value = "";
                }
            } else {
                value = "";
            }
            // Empty values are left out, so blank optional fields are not sent at all.
            if (!value.isEmpty()) {
                items.put(key, value);
            }
        }
        return items;
    }

    @Override
    protected Serializable getTarget() {
        return 1;
    }

}
