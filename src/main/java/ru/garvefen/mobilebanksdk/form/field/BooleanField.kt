/*
 * Form field deserialized from JSON objects whose "type" is "boolean".
 */
package ru.garvefen.mobilebanksdk.form.field

class BooleanField : BaseField(){
}
