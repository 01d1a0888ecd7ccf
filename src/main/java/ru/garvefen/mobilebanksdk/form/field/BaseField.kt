package ru.garvefen.mobilebanksdk.form.field

/**
 * Label, validation and default-value properties shared by the concrete field types.
 */
abstract class BaseField : FormField() {
    var required : Boolean = false          // статус обязательности поля
    var label : String? = null                // лэйбл, то, что видит клиент
    var errorMessage : String? = null  // сообщение об ошибке
    var defaultValue : String? = null       // значение поля по умолчанию
    var description : String? = null
}
