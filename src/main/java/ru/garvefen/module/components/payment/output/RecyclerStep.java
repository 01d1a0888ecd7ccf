/*
 * Shows a list built from the step's first two input select fields and completes the step as soon
 * as the user taps a row. The adapter builds the rows from both fields, and each tap passes the
 * row's select id and its item value to PaymentStep.complete, with no separate continue button.
 */
package ru.garvefen.module.components.payment.output;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import sdk.payment.module.res.LayoutIds;
import sdk.payment.module.res.ViewIds;
import ru.garvefen.mobilebanksdk.model.DynamicStep;
import ru.garvefen.mobilebanksdk.model.ValidationError;
import ru.garvefen.mobilebanksdk.form.field2.FormField;
import ru.garvefen.mobilebanksdk.form.field2.SelectField;
import ru.garvefen.mobilebanksdk.utils.listeners.ClickListener;
import ru.garvefen.module.components.payment.adapter.PathSelectionAdapter;
import ru.garvefen.module.components.payment.step.PaymentStep;

public class RecyclerStep extends PaymentStep {

	private View view;
	private RecyclerView list;

	public RecyclerStep(Context context, DynamicStep step, OnCompleteListener listener) {
		super(step, listener);

		if (step == null || step.fields == null) {
			return;
		}

		List<SelectField> selectInputs = new LinkedList<>();

		// Stops once the second input select field is found, so later ones are ignored.
		for (int i = 0; i < step.fields.size() && selectInputs.size() < 2; i++) {
			FormField field = step.fields.get(i);
			if (field instanceof SelectField &&
					field.clazz == FormField.FieldDirection.INPUT
			) {
				selectInputs.add((SelectField)field);
			}
		}

		// With fewer than two select fields no layout is inflated, and getView returns null.
		if (selectInputs.size() < 2) {
			return;
		}

		view = LayoutInflater.from(context).inflate(LayoutIds.path_selection_step, null);
		list = (RecyclerView)view.findViewById(ViewIds.recycler_view);

		// The RecyclerView needs a layout manager before it can lay out any rows; this one stacks
		// them vertically.
		list.setLayoutManager(new LinearLayoutManager(context));
		PathSelectionAdapter adapter = new PathSelectionAdapter(context,
				selectInputs.get(0), selectInputs.get(1));
		adapter.setClickListener(new ClickListener<PathSelectionAdapter.SelectionRow>() {
			@Override
			public void onItemClick(View view, PathSelectionAdapter.SelectionRow listItem) {
				onItemSelected(listItem);
			}
		});

		list.setAdapter(adapter);
	}

	private void onItemSelected(PathSelectionAdapter.SelectionRow listItem) {
		// Holds a single entry: the id of the select field the row belongs to, mapped to the
		// chosen item's value.
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put(listItem.selectId, listItem.item.value);
		complete(parameters);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean applyErrors(List<ValidationError> errors) {
		// Errors are not matched to rows, so this step never reports having shown any.
		return false;
	}
}
