/*
 * Same double-entry behaviour as RepeatEditView, including the match check, but built from a
 * different layout.
 */
package ru.garvefen.mobilebanksdk.ui.views.edit

import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.LayoutIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter

/**
 * View for inputting text that has to be confirmed by repeating it.
 */
internal class ConfirmedEditView(
        context: Context,
        presenter: ParameterPresenter<ValidatedEditView, String, String>
) : RepeatEditView(context, presenter) {


    /**
     * Runs from RepeatEditView's init before the text watchers are attached. Both editValue and
     * editValueRepeat must be assigned here, or that init fails on a lateinit access.
     */
    override fun inflateViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_confirmed_edit, this)
        editValue = findViewById(ViewIds.edit_value)
        editValueRepeat = findViewById(ViewIds.edit_value_repeat)
    }
}
