/*
 * Describes one step of a server-driven screen flow: its form fields, navigation options, a
 * stereotype string and a screen type, which the nested enum maps to and from a lowercase wire
 * string.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.form.field2.FormField;

public class DynamicStep implements Serializable {
    public List<FormField> fields;
    public StepStackOptions navigationControl;
    public String stereotype;
    public ScreenType type;


    public static enum ScreenType implements Serializable
    {
        DATA_CAPTURE("dataCapture"), FINISH("finish");
        private String type;

        private ScreenType(String type)
        {
            this.type = type;
        }

        /**
         * Matching is exact and case-sensitive; any other input, null included, gives null, so an
         * unknown type reads as a null field instead of an error.
         */
        @JsonCreator
        public static ScreenType fromString(String type)
        {
            if(DATA_CAPTURE.type.equals(type))
                return DATA_CAPTURE;
            if(FINISH.type.equals(type))
                return FINISH;

            return null;
        }

        @JsonValue
        @Override
        public String toString() {
            return type;
        }
    }

}
