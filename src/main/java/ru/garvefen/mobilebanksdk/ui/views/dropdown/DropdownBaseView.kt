/*
 * Shows a spinner whose first row is a placeholder and maps the chosen row back to its item value.
 * Construction inflates the layout and then fills two parallel lists, labels and values, which
 * back an ArrayAdapter. Any selection change clears the presenter's error. Reading the value goes
 * through selectedPosition, so the placeholder row and a "nothing selected" state both give null.
 * Subclasses change the layout only by overriding inflateViews, which runs from this class's init
 * block.
 */
package ru.garvefen.mobilebanksdk.ui.views.dropdown

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import ru.garvefen.mobilebanksdk.LayoutIds
import ru.garvefen.mobilebanksdk.StringIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.model.SelectionItem
import ru.garvefen.mobilebanksdk.ui.views.field.FieldView
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TextParameterView

/**
 * View for selecting one of the predefined values
 */
internal open class DropdownBaseView(
        context: Context,
        presenter: ParameterPresenter<ParameterView<Any>, Any, String>,
        list: List<SelectionItem>,
        placeholder: String?
) : FieldView<ParameterView<Any>, Any, String>(context, presenter) {

    /**
     * labels and values are parallel: row i of the spinner shows labels[i] and stands for
     * values[i]. Row 0 is the placeholder, which is why both lists get room for one extra entry.
     */
    private val labels: MutableList<String> = ArrayList(list.size + 1)
    private val values: MutableList<String?> = ArrayList(list.size + 1)

    lateinit var spinner: Spinner

    /**
     * Spinner reports -1 when nothing is selected. That is mapped to 0, the placeholder, so
     * indexing labels and values never goes below zero. Example: -1 becomes 0, and the value is
     * null.
     */
    private val selectedPosition: Int
        get() = if (spinner.selectedItemPosition <= 0) 0 else spinner.selectedItemPosition

    /**
     * inflateViews must come first, because setupSpinner reads the lateinit spinner that it
     * assigns.
     */
    init {
        inflateViews()
        setupSpinner(list, placeholder)
    }

    open fun inflateViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_dropdown_base, this)
        spinner = findViewById(ViewIds.spinner)
    }

    private fun populateItems(items: List<SelectionItem>, placeholder: String?) {
        // The first entry is a placeholder that carries no value
        labels.add(placeholder ?: context.getString(StringIds.select))
        values.add(null)

        // Items whose value is null are dropped, so they never get a row. Example: three items,
        // one with a null value, give three rows including the placeholder.
        items
                .filterNot { it.value == null }
                .onEach {
                    labels.add(it.label)
                    values.add(it.value)
                }
    }

    private fun setupSpinner(items: List<SelectionItem>, placeholder: String?) {
        populateItems(items, placeholder)
        // The adapter is built on the labels list itself, so its rows line up index-for-index with
        // values.
        val adapter = ArrayAdapter(context, LayoutIds.item_spinner, labels)
        adapter.setDropDownViewResource(LayoutIds.item_spinner_dropdown)
        spinner.adapter = adapter

        // Choosing any row, including the placeholder, clears a previously shown error.
        spinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: android.widget.AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                presenter.clearError()
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>) {
                presenter.clearError()
            }
        }
    }

    override fun getHumanValues(): MutableList<ParameterItem.HumanValue> {
        // Reports the label of the selected row, which is the placeholder text when nothing real
        // is chosen.
        return mutableListOf(ParameterItem.HumanValue(title, labels[selectedPosition], presenter.getId(), TextParameterView::class.java))
    }

    override var value: Any?
        get() = values[selectedPosition]
        set(value) {
            // Finds the first row whose stored value equals the given one. A null argument matches
            // the placeholder at row 0.
            spinner.setSelection(values.indexOfFirst { it == value })
        }
}
