/*
 * Same checkbox field with a compact layout; the override must still assign check, because the
 * base constructor attaches the listener to it right after inflating.
 */
package ru.garvefen.mobilebanksdk.ui.views.field.checkbox

import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.LayoutIds2
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterView

class CompactCheckBoxField constructor(
		context: Context,
		presenter: ParameterPresenter<in ParameterView<Boolean>, Boolean, String>
) : CheckBoxField(context, presenter) {

	override fun inflateContent() {
		LayoutInflater.from(context).inflate(LayoutIds2.compactCheckBoxField, this)
		check = findViewById(ViewIds.check)
	}
}
