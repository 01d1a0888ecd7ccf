/*
 * Turns form field descriptions into ready presenters. createField dispatches on the field's type,
 * and a private builder creates the presenter, asks the view factory for its view, attaches it,
 * applies the default value and adds validators chosen from required, mask and stereotype. The
 * settings object affects only date fields, where it switches the expiry check on card expiry
 * dates. The companion builds factories for a kind string and converts value fields into an
 * id-to-value map for sending.
 */
package ru.garvefen.mobilebanksdk.ui.views.field

import android.content.Context
import android.os.Build
import ru.garvefen.mobilebanksdk.StringIds
import ru.garvefen.mobilebanksdk.form.field.BooleanField
import ru.garvefen.mobilebanksdk.form.field.DateTimeField
import ru.garvefen.mobilebanksdk.form.field.FormField
import ru.garvefen.mobilebanksdk.form.field.MoneyField
import ru.garvefen.mobilebanksdk.form.field.SelectField
import ru.garvefen.mobilebanksdk.form.field.StorageField
import ru.garvefen.mobilebanksdk.form.field.StringField
import ru.garvefen.mobilebanksdk.form.field.ValueField
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory
import ru.garvefen.mobilebanksdk.ui.views.field.checkbox.BooleanTextField
import ru.garvefen.mobilebanksdk.ui.views.dateinput.DateInputPresenter
import ru.garvefen.mobilebanksdk.ui.views.dropdown.DropdownField
import ru.garvefen.mobilebanksdk.ui.views.edit.MaskedEditField
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.BooleanValidator
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.CardNumberValidator
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.DateValidator
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.DigitsOnlyValidator
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.InputLengthValidator
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.LengthValidator
import ru.garvefen.mobilebanksdk.ui.views.fields.validators.RequiredValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView as TransferParameter
import ru.garvefen.mobilebanksdk.utils.StringUtils

/**
 * Фабрика для создания полей ввода
 */
class InputFieldFactory(
        /**
         * View Factory. Creates views that is displayed on UI
         */
        private val viewFactory: ParameterViewFactory,
        /**
         * Settings of input fields.
         */
        private var settings: InputFactorySettings
) {

    /**
     * Creates boolean field
     * @param context current context
     * @param field field description
     * @return Field was Created
     */
    private fun createBooleanField(context: Context, field: BooleanField): TransferParameter<*> {
        val presenter = BooleanTextField(field)

        val view = viewFactory.createBooleanView(context, field, presenter)
        presenter.attachView(view)
        // A missing default becomes an empty string before it is applied.
        presenter.setStringValue(field.defaultValue ?: "")

        // The field's own error message wins when non-empty; otherwise the app's string resource
        // for boolean field errors is used.
        presenter.addValidator(
                BooleanValidator(
                        field.required,
                        field.defaultValue,
                        if (StringUtils.isNotEmpty(field.errorMessage)) field.errorMessage else context.getString(StringIds.boolean_field_error)
                )
        )
        return presenter
    }

    private fun createDateField(context: Context, field: DateTimeField): TransferParameter<*> {
        val presenter = DateInputPresenter(field)
        val view = viewFactory.createDateView(context, field, presenter)
        presenter.attachView(view)
        // The default goes through the presenter's parser, and a missing default is passed as an
        // empty string.
        presenter.parseAndSetValue(field.defaultValue ?: "")
        if (field.required) {
            presenter.addValidator(RequiredValidator())
        }
        // DateValidator is added only for the cardExpiryDate stereotype and only when the settings
        // enable the expiry check; a null stereotype compares as an empty string and never
        // matches.
        if ("cardExpiryDate".equals(field.stereotype ?: "")) {
            if (settings.isDateExpireCheckEnabled) {
                presenter.addValidator(DateValidator())
            }
        }
        return presenter
    }

    private fun createOptionField(context: Context, field: SelectField): TransferParameter<*> {
        val presenter = DropdownField(field)
        val view = viewFactory.createOptionView(context, field, presenter)
        presenter.attachView(view)

        // A null default skips setValue entirely rather than passing an empty value.
        field.defaultValue?.let {
            presenter.setValue(it)
        }
        if (field.required) {
            presenter.addValidator(RequiredValidator())
        }

        return presenter
    }

    @Suppress("UNCHECKED_CAST")
    private fun createMaskedField(context: Context, field: StringField): TransferParameter<*> {

        val presenter = MaskedEditField(field)
        // The unchecked cast lets the masked-field presenter be passed where the view factory
        // expects a String-valued presenter with a String id.
        val view = viewFactory.createMaskedView(context, field,
                presenter as ParameterPresenter<in ParameterView<String>, String, String>)
        presenter.attachView(view)
        presenter.setValue(field.defaultValue ?: "")

        val mask = field.mask

        // Any non-empty mask adds an input-length check built from that mask, before the
        // stereotype-specific validators.
        if (!mask.isNullOrEmpty()) {
            presenter.addValidator(InputLengthValidator(mask))
        }

        // A null stereotype falls into the else branch, where only a length check bounded by
        // maxLength is added.
        when (field.stereotype ?: "") {
            "secode" -> {
                presenter.addValidator(DigitsOnlyValidator())
                // Security code: digits only, with length 3 when required; an optional field gets
                // a minimum of 0.
                presenter.addValidator(LengthValidator(if (field.required) 3 else 0, 3))
            }
            "phone" -> {
                //if mask is set, field validator already set
                if (mask.isNullOrEmpty()) {
                    presenter.addValidator(InputLengthValidator("99999999999"))
                }
                // The minimum length is 1 for required fields and 0 otherwise, the same rule the
                // other branches use.
                presenter.addValidator(LengthValidator(if (field.required) 1 else 0, 0))
            }
            "cardNumber" -> {
                //if mask is set, field validator already set
                if (mask.isNullOrEmpty()) {
                    presenter.addValidator(CardNumberValidator())
                }
                // Card numbers get CardNumberValidator only when no mask supplied the length
                // check, plus a minimum length of 1 when required.
                presenter.addValidator(LengthValidator(if (field.required) 1 else 0))

            }
            "deviceName" -> {
                presenter.addValidator(LengthValidator(if (field.required) 1 else 0, field.maxLength))
                // The device name overwrites the default value set above with brand and model
                // joined by a space, e.g. "google" and "Pixel 7" give "google Pixel 7".
                val name = String.format("%s %s", Build.BRAND, Build.MODEL)
                presenter.setValue(name)
            }
            else -> {
                presenter.addValidator(LengthValidator(if (field.required) 1 else 0, field.maxLength))
            }
        }

        return presenter
    }

    /**
     * Создание поля по описанию
     *
     * @param context Текущий контекст
     * @param field Описание поля
     * @return Созданное поле
     */
    fun createField(context: Context, field: FormField?): TransferParameter<*>? {
        if (field == null) return null

        // Only string, date, boolean and select fields produce a presenter; value, money, storage
        // and any other field types yield null, as does a null field. ValueField is tested first,
        // so it yields null even if it also matches a later type.
        return when (field) {
            is ValueField -> null
            is StringField -> createMaskedField(context, field)
            is DateTimeField -> createDateField(context, field)
            is BooleanField -> createBooleanField(context, field)
            is SelectField -> createOptionField(context, field)
            is MoneyField -> null
            is StorageField -> null
            else -> null
        }
    }

    /**
     * Helper class. Full of static stuff.
     */
    companion object FactoryHelper {

        /**
         * Resolve value of field for sending. Substitute some fields to values that we have in application
         *
         * @param field ValueField
         * @return field value from form or from application (devicePublicKey, deviceId), or null
         */
        private fun resolveValue(field: ValueField): String? {
            // Substitution happens only when the stereotype is non-empty and the form value is
            // empty; for the two recognised stereotypes a newly created key manager supplies its
            // publicKeyString.
            if (!StringUtils.isEmpty(field.stereotype) && !StringUtils.isNotEmpty(field.value)) {
                when (field.stereotype) {
                    "devicePublicKey" -> {
                        val keyManager = KeyManagerFactory.create()
                        return keyManager.publicKeyString
                    }
                    "deviceId" -> {
                        val keyManager = KeyManagerFactory.create()
                        return keyManager.publicKeyString
                    }
                    else -> {
                    }
                }
            }

            // Unrecognised stereotypes, and fields already holding a value, return the form's
            // value unchanged.
            return field.value
        }

        /**
         * Converts field's list to map of value fields with resolved values
         * @param formFields - list of fields
         * @return map of resolved value fields from fields
         */
        fun toValueMap(formFields: List<FormField>?): Map<String, String?> {
            val fields = HashMap<String, String?>()
            // Null or empty input gives an empty, mutable map rather than null.
            if (formFields == null || formFields.isEmpty()) return fields
            // Only ValueField entries are kept; nulls and other field types are dropped.
            val fieldList = formFields.filterIsInstance<ValueField?>().filterNotNull()

            for (field in fieldList) {
                // Duplicate ids overwrite earlier entries, so the last field with a given id wins.
                fields[field.id] = resolveValue(field)
            }
            return fields
        }

        /**
         * Create factory with specific kind
         *
         * @param kind String with kind of factory
         * @return new Instance of [InputFieldFactory]
         */
        @JvmStatic
        fun createFactory(kind: String?, settings: InputFactorySettings): InputFieldFactory {
            // A null or unrecognised kind falls back to SimpleFieldFactory.
            val viewFactory: ParameterViewFactory = when (kind) {
                SimpleFieldFactory.kind -> SimpleFieldFactory()
                LoginFieldFactory.kind -> LoginFieldFactory()
                else -> SimpleFieldFactory()
            }
            return InputFieldFactory(viewFactory, settings)
        }

    }

}
