/*
 * A step that Jackson deserializes while skipping unknown JSON properties. It holds its input
 * fields, a login to store, a stereotype string to compare against the companion constants, and a
 * StepType. The setters are private, so code outside the class can read these values but cannot
 * change them.
 */
package ru.garvefen.mobilebanksdk.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import ru.garvefen.mobilebanksdk.form.field.FormField
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class Step : Serializable {

    companion object {
        val STEREOTYPE_CONFIRMATION = "confirmation"
        val STEREOTYPE_IDENTIFICATION = "identification"
        val STEREOTYPE_REGISTRATION = "registration"
        /**
         * StepVerificationPresenterImpl.processStep compares against this value and returns early
         * on a match.
         */
        val STEREOTYPE_VERIFICATION = "verification"
    }

    var inputs: List<FormField>? = null
        private set
    var loginToStore: String? = null
        private set
    var stereotype: String? = null
        private set
    val type: StepType = StepType.DATA_CAPTURE

    enum class StepType {
        FINISH("finish"),
        DATA_CAPTURE("dataCapture");

        companion object {
            @JvmStatic
            @JsonCreator
            fun fromString(stringValue: String): StepType {
                // Matches on the wire value, so "finish" gives FINISH. An unknown string such as
                // "other" falls back to DATA_CAPTURE instead of failing, and @JsonCreator lets
                // Jackson use this method when it reads a StepType.
                return StepType.values().firstOrNull { it.value == stringValue } ?: StepType.DATA_CAPTURE
            }
        }

        val value: String

        private constructor(value: String) {
            this.value = value
        }

        /**
         * Returns the wire value, for example "dataCapture" rather than the constant name
         * DATA_CAPTURE.
         */
        override fun toString(): String {
            return value
        }
    }
}
