/*
 * Form field for JSON type "money", with placeholder and money options.
 */
package ru.garvefen.mobilebanksdk.form.field

import ru.garvefen.mobilebanksdk.model.MoneyOptions

class MoneyField : BaseField(){
    var placeholder : String = ""
    var moneyOpts: MoneyOptions = MoneyOptions()
}
