/*
 * Form field for JSON type "datetime", carrying an extra pattern string.
 */
package ru.garvefen.mobilebanksdk.form.field

class DateTimeField : BaseField(){
    var pattern: String = ""
}
