/*
 * Form field for JSON type "storage"; its placeholder and options default to non-null values.
 */
package ru.garvefen.mobilebanksdk.form.field

import ru.garvefen.mobilebanksdk.model.SelectionOptions

class StorageField : BaseField(){
    var placeholder : String = ""
    var selectionList: SelectionOptions = SelectionOptions()
}
