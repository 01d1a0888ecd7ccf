/*
 * Form field for JSON type "select"; its selection list may be null.
 */
package ru.garvefen.mobilebanksdk.form.field

import ru.garvefen.mobilebanksdk.model.SelectionItem

class SelectField : BaseField() {
    var placeholder: String? = null
    var selectionList: List<SelectionItem>? = null
}
