/*
 * Minimal contract for a field presenter: a serializable identifier and error clearing.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import java.io.Serializable

interface ParameterPresenter<in InputView, Value, Id : Serializable> {

    fun getId(): Id

    fun clearError()
}
