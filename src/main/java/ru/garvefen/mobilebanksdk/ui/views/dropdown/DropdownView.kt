/*
 * The dropdown behaves exactly like DropdownBaseView; only the inflated layout differs.
 */
package ru.garvefen.mobilebanksdk.ui.views.dropdown

import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.LayoutIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.model.SelectionItem
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView

/**
 * View for selecting one of the predefined values
 */
internal class DropdownView(
        context: Context,
        presenter: ParameterPresenter<ParameterView<Any>, Any, String>,
        list: List<SelectionItem>,
        placeholder: String?
) : DropdownBaseView(context, presenter, list, placeholder) {

    /**
     * Called from the base init before setupSpinner. It must assign spinner, and the layout must
     * contain ViewIds.spinner, or the first lateinit access fails.
     */
    override fun inflateViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_dropdown, this)
        spinner = findViewById(ViewIds.spinner)
    }
}
