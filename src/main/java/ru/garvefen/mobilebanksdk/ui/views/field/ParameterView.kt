/*
 * Input view contract for one field: holds a nullable value, shows errors, validates itself and
 * exposes its Android view.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.view.View
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem

interface ParameterView<Value> {

    var value: Value?

    fun setError(error: String?)

    fun setValidationError(error: String?)

    fun validate(): Boolean

    fun getView(): View?

    fun getHumanValues(): List<ParameterItem.HumanValue?>?
}
