/*
 * Base for parameter input views: a FrameLayout that acts as its own ParameterView and holds the
 * presenter, while subclasses inflate a layout and supply the value and human-readable values.
 * Title, label and error TextViews are looked up by id on first use and then cached. A subclass
 * must therefore inflate its layout before withLabel, setError or setValidationError runs. If an
 * id is missing, the safe calls leave nothing shown.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.io.Serializable
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterItem

abstract class FieldView<InputView, Value, Id : Serializable>(context: Context, presenter: ParameterPresenter<in InputView, Value, Id>)
	: FrameLayout(context), ParameterView<Value> {

	override fun getView(): View = this

	abstract override var value: Value?

	abstract override fun getHumanValues(): List<ParameterItem.HumanValue>

	/**
	 * The constructor takes an in-projected presenter; this cast restores the invariant type so
	 * the property can be used without the projection.
	 */
	val presenter: ParameterPresenter<InputView, Value, Id> = presenter as ParameterPresenter<InputView, Value, Id>
	protected var title: String? = null
	private var titleContainer: View? = null
	private var labelText: TextView? = null
	private var errorText: TextView? = null
	private var validationErrorText: TextView? = null

	override fun validate() = true

	open fun withLabel(label: String?): FieldView<InputView, Value, Id> {
		this.title = label
		if (labelText == null) {
			titleContainer = findViewById(ViewIds.titleContainer)
			labelText = findViewById(ViewIds.titleText)
		}
		labelText?.text = label
		titleContainer?.visibility = View.VISIBLE
		labelText?.visibility = View.VISIBLE
		return this
	}

	override fun setError(error: String?) {
		if (errorText == null) {
			errorText = findViewById(ViewIds.errorText)
		}
		errorText?.text = error
		// A null error hides the text with GONE, so the row takes no space; any non-null string,
		// even an empty one, is shown.
		errorText?.visibility = if (error == null) GONE else VISIBLE
	}

	override fun setValidationError(error: String?) {
		if (validationErrorText == null) {
			validationErrorText = findViewById(ViewIds.validationErrorText)
		}
		validationErrorText?.text = error
		validationErrorText?.visibility = if (error == null) GONE else VISIBLE
	}
}
