/*
 * The calls a presenter makes on a password screen: form fields, validation errors, retry and
 * update prompts that each take a callback, and FragmentNavigator navigation.
 */
package ru.garvefen.mobilebank.android.fragment.step

import ru.garvefen.mobilebanksdk.model.ValidationError
import ru.garvefen.mobilebanksdk.form.field.FormField
import ru.garvefen.mobilebanksdk.ui.FragmentNavigator
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback

interface PasswordView: FragmentNavigator {
    fun showFields(fields: List<FormField>?)
    fun showErrors(errors: List<ValidationError>?)
    fun showRetry(callback: ActionCallback)
    fun showUpdateRequired(callback: ActionCallback)
}
