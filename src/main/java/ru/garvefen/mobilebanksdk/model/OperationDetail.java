/*
 * Abstract base for the typed detail entries of an operation. Jackson reads the JSON property
 * "type" and uses the name table on the class to pick the concrete subclass. Each subclass
 * inherits id, label and stereotype, which default to empty strings.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import ru.garvefen.mobilebanksdk.form.field2.BooleanOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldOutput;
import ru.garvefen.mobilebanksdk.form.field2.FieldValueHolder;
import ru.garvefen.mobilebanksdk.form.field2.FormContent;
import ru.garvefen.mobilebanksdk.form.field2.FormattedDateField;
import ru.garvefen.mobilebanksdk.form.field2.LinkOutput;
import ru.garvefen.mobilebanksdk.form.field2.TimerOutput;

import java.io.Serializable;

/**
 * The "type" value selects the subclass, for example {"type":"timer"} builds a TimerOutput and
 * "money" builds a FieldValueHolder. Unknown other properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({ @JsonSubTypes.Type(value = FormContent.class, name = OperationDetail.STRUCTURE),
                @JsonSubTypes.Type(value = TimerOutput.class, name = OperationDetail.TIMER),
                @JsonSubTypes.Type(value = FieldOutput.class, name = OperationDetail.TEXT),
                @JsonSubTypes.Type(value = LinkOutput.class, name = OperationDetail.HREF),
                @JsonSubTypes.Type(value = BooleanOutput.class, name = OperationDetail.BOOL),
                @JsonSubTypes.Type(value = FieldValueHolder.class, name = OperationDetail.MONEY),
                @JsonSubTypes.Type(value = FormattedDateField.class, name = OperationDetail.DATETIME) })
public abstract class OperationDetail implements Serializable {


    // These strings are the type ids used in the mapping above, so renaming one changes which JSON
    // input maps to which subclass.
    public static final String TEXT = "string";
    public static final String MONEY = "money";
    public static final String HREF = "href";
    public static final String BOOL = "boolean";
    public static final String DATETIME = "datetime";
    public static final String TIMER = "timer";
    public static final String STRUCTURE = "structure";


    // Defaults to the empty string, so an entry without a label reads as "" rather than null;
    // setLabel still accepts null, and the same holds for stereotype and id.
    protected String label = "";

    protected String stereotype = "";

    protected String id = "";

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getStereotype() {
        return stereotype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }
}
