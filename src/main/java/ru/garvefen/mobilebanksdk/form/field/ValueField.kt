package ru.garvefen.mobilebanksdk.form.field

/**
 * JSON type "hidden": a value with no input, sent back as given. An empty value may be filled in
 * from the app by its stereotype (InputFieldFactory.toValueMap).
 */
class ValueField : FormField() {
    var value: String? = null
}
