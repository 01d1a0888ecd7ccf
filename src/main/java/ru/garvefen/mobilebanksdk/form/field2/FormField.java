/*
 * Abstract base for server-described form fields, which Jackson deserializes polymorphically. The
 * "type" property picks one of the seven listed subclasses; for example "boolean" yields
 * CheckboxField and "money" yields MoneyField. Every field carries an id, a stereotype and a
 * direction read from the JSON "class" property. FieldDirection converts between its constants and
 * the lowercase strings "input" and "output" in both directions.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Base form field; the concrete type is picked by the "type" property
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        // The name used in JSON for each subtype is given here, so renaming a class does not
        // change the wire format.
        @JsonSubTypes.Type(name = "hidden", value = HiddenField.class),
        @JsonSubTypes.Type(name = "string", value = StringField.class),
        @JsonSubTypes.Type(name = "datetime", value = DateTimeField.class),
        @JsonSubTypes.Type(name = "select", value = SelectField.class),
        @JsonSubTypes.Type(name = "storage", value = StorageField.class),
        @JsonSubTypes.Type(name = "money", value = MoneyField.class),
        @JsonSubTypes.Type(name = "boolean", value = CheckboxField.class),
})
public abstract class FormField implements Serializable  {

    public String id;
	public String stereotype;
    // "class" cannot be a Java field name, so the JSON key is mapped onto clazz.
    @JsonProperty("class")
    public FieldDirection clazz;

    public enum FieldDirection implements Serializable {
        INPUT("input"),
        OUTPUT("output");

        private String value;

        FieldDirection(String type) {
						value = type;
				}

				@JsonCreator
				public static FieldDirection fromString(String value) {
						return INPUT.value.equals(value) ? INPUT :
								OUTPUT.value.equals(value) ? OUTPUT :
										null;
				}

				@Override
				@JsonValue
				public String toString() {
						return value;
				}
    }

}
