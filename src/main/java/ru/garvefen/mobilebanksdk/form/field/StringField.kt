package ru.garvefen.mobilebanksdk.form.field

/**
 * Простое текстовое поле
 */
class StringField : BaseField() {
    var placeholder : String? = null              // текст подсказки для клиента
    var mask : String? = null       // шаблон для маскирования поля
    /**
     * Zero when the JSON omits it.
     */
    var maxLength: Int = 0
    var private : Boolean = false   // признак приватного ввода
}
