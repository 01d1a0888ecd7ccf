/*
 * Offers two alternative ways to fill one step: the first of four string inputs on one side, or
 * the other three on the other side. As the user types, onValueChanged recomputes whether the
 * continue button is enabled and dims and covers whichever side is not in use, so only one side is
 * filled at a time. submit then sends either the first field alone or all three others. The
 * constructor must find four string inputs before buildView creates the layout and fields;
 * otherwise the view stays null.
 */
package ru.garvefen.module.components.payment.output;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sdk.payment.module.res.LayoutIds;
import sdk.payment.module.res.ViewIds;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.form.field2.StringField;
import ru.garvefen.mobilebanksdk.ui.fields.TextField2;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.module.components.payment.step.PaymentStep;

/**
 * The first field is an alternative to the remaining ones: once one side is filled,
 * the other side is covered.
 */
public class PathSelectionStep extends PaymentStep implements ru.garvefen.mobilebanksdk.ui.fields.FormField.ValueChangeListener {
	private View view;

	private ViewGroup firstGroup;
	private ViewGroup secondGroup;
	private View firstCover;
	private View secondCover;
	private ContinueButton continueButton;
	private TextField2 firstField;
	private List<ru.garvefen.mobilebanksdk.ui.fields.FormField> otherFields;

	/**
	 * The step needs exactly this many input string fields: one for the first side and three for
	 * the second.
	 */
	private final int fieldCount = 4;
	/**
	 * Alpha of a covered side; setCovered also compares against it to tell whether a side is
	 * already covered.
	 */
	private final float disabledAlpha = 0.3f;

	public PathSelectionStep(Context context, DynamicStep step, OnCompleteListener listener) {
		super(step, listener);

		if (step == null || step.fields == null || step.fields.isEmpty()) {
			return;
		}

		List<StringField> stringInputs = new ArrayList<>(fieldCount);
		// Scans in step order and stops as soon as four input string fields are found, so any
		// further ones are ignored.
		for (int i = 0; i < step.fields.size() && stringInputs.size() < fieldCount; i++) {
			FormField field = step.fields.get(i);
			if (field instanceof StringField &&
					field.clazz == FormField.FieldDirection.INPUT
			) {
				stringInputs.add((StringField) field);
			}
		}

		if (stringInputs.size() < fieldCount) {
			return;
		}

		buildView(context, stringInputs);
	}

	private void addRow(Context context, View view, ViewGroup parent) {
		// Inflating with a parent attaches the new row to it and returns the parent, so the row
		// just added is the parent's last child, which is where the content holder is looked up.
		ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.field_row, parent);
		ViewGroup content = (ViewGroup)row.getChildAt(row.getChildCount() - 1);
		ViewGroup contentGroup = content.findViewById(ViewIds.row_content);
		contentGroup.addView(view);
	}

	private void setCovered(View grouping, View cover, boolean isCovered) {
		// Returns early when the side is already in the requested state, which avoids a repeated
		// bringToFront and relayout.
		if (isCovered == (grouping.getAlpha() == disabledAlpha)) {
			return;
		}

		grouping.setAlpha(isCovered ? disabledAlpha : 1f);
		cover.setVisibility(isCovered ? View.VISIBLE : View.GONE);
		cover.bringToFront();
		// Setting a listener, even null, makes the cover clickable, so while visible it absorbs
		// taps meant for the dimmed fields beneath.
		cover.setOnClickListener(null);
	}

	private void refreshCovers() {
		// A non-empty first field wins: the second side is covered even if its fields also hold
		// values.
		if (firstField.getValue() != null && !firstField.isEmpty()) {
			setCovered(secondGroup, secondCover, true);
			setCovered(firstGroup, firstCover, false);
			return;
		} else for (ru.garvefen.mobilebanksdk.ui.fields.FormField field : otherFields) {
			if (field.getValue() == null || field.isEmpty()) {
				continue;
			}
			setCovered(firstGroup, firstCover, true);
			setCovered(secondGroup, secondCover, false);
			return;
		}

		// When both sides are empty, neither is covered, so the user may start on either.
		setCovered(firstGroup, firstCover, false);
		setCovered(secondGroup, secondCover, false);
	}

	private boolean allFilled() {
		// True when the first field is filled, or otherwise when every other field is filled; with
		// two of the three others filled it returns false.
		if (firstField.getValue() == null || firstField.isEmpty()) {
			for (ru.garvefen.mobilebanksdk.ui.fields.FormField field : otherFields) {
				if (field.getValue() == null || field.isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	private void submit() {
		if (continueButton.getState() != 1) {
			return;
		}

		Map<String, Object> parameters = new TreeMap<>();
		// Sends only the side in use; when the first field is empty, all three others are sent,
		// and the enabled button means they are all filled.
		if (firstField.getValue() != null && !firstField.isEmpty()) {
			parameters.put(firstField.getStep().id, firstField.getValue());
		} else {
			for (ru.garvefen.mobilebanksdk.ui.fields.FormField field : otherFields) {
				parameters.put(field.getStep().id, field.getValue());
			}
		}

		complete(parameters);
	}

	@Override
	public void onValueChanged(ru.garvefen.mobilebanksdk.ui.fields.FormField field) {
		continueButton.setButtonState(allFilled() ? 1 : 0);

		refreshCovers();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors) {
		boolean foundAny = false;

		if (errors == null) {
			return false;
		}

		for (ValidationError error : errors) {
			if (error == null || error.getId() == null) {
				continue;
			}
			// An error for the first field is applied and the loop moves on; other errors are
			// checked against all three other fields, and the result is true if any error matched.
			if (error.getId().equals(firstField.getStep().id)) {
				foundAny = true;
				firstField.setError(error.getMessage());
				continue;
			}
			for (ru.garvefen.mobilebanksdk.ui.fields.FormField field : otherFields) {
				if (error.getId().equals(field.getStep().id)) {
					foundAny = true;
					field.setError(error.getMessage());
				}
			}

		}

		return foundAny;
	}

	public void buildView(Context context, List<StringField> stringInputs) {
		view = LayoutInflater.from(context).inflate(LayoutIds.government_search_step, null);
		firstGroup = view.findViewById(ViewIds.first_group);
		firstCover = view.findViewById(ViewIds.first_cover);
		secondGroup = view.findViewById(ViewIds.second_group);
		secondCover = view.findViewById(ViewIds.second_cover);
		continueButton = view.findViewById(ViewIds.continue_button);

		// Sized for all inputs but the first, which is kept separately in firstField.
		otherFields = new ArrayList<>(stringInputs.size() - 1);

		for (StringField fieldStep : stringInputs) {
			if (fieldStep == null) {
				continue;
			}

			TextField2 fieldView = new TextField2(context, fieldStep);
			fieldView.setValueChangeListener(this);

			// Compares by identity, so only the very first input object becomes the first field,
			// placed in the first group and given the Done keyboard action.
			boolean isFirst = fieldStep == stringInputs.get(0);
			if (isFirst) {
				firstField = fieldView;
				fieldView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else {
				otherFields.add(fieldView);
			}

			if (fieldView.getView() != null) {
				addRow(context, fieldView.getView(), isFirst ? firstGroup : secondGroup);
			}
		}

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Runs once with no field, so the button and covers start out matching the initial values.
		onValueChanged(null);
	}
}
