/*
 * Holds the shared base for transfer forms: subclasses supply an ordered list of field
 * descriptions and two identifying strings. The constructor calls buildFields and stores the list
 * in a static field, so the most recently constructed form decides what getFields and findField
 * see for every instance. indexOfOption and findOptionByCode match an option by its first two
 * characters.
 */
package ru.garvefen.mobilebank.android.activity.transfer.form;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public abstract class TransferForm {

    /**
     * Field type codes (text, list, date) and input codes (text, number, date) are plain ints that
     * TransferField stores unchanged.
     */
    public static int typeText = 1;
    public static int typeList = 2;
    public static int typeDate = 3;

    public static int inputText = 1;
    public static int inputNumber = 2;
    public static int inputDate = 3;

    /**
     * Static, so each new form replaces the list for all instances.
     */
    private static List<TransferField> fields = new ArrayList<TransferField>();

    private String version;
    private String kind;

    abstract List<TransferField> buildFields(Resources res);

    /**
     * Calls overridden methods before subclass fields are initialized; this works because the
     * overrides return constants or assign fields that have no initializers.
     */
    public TransferForm(Resources res) {
        fields = buildFields(res);
        version = getVersion();
        kind = getKind();
    }

    /**
     * Requires fieldName to name an existing field, since findField returns null otherwise. For
     * options ["AB x", "CD y"] and code "CD", the loop returns 1. It returns -1 when nothing
     * matches, and an option shorter than two characters throws StringIndexOutOfBoundsException.
     */
    public int indexOfOption(String code, String fieldName) {
        List<String> fieldOptions = findField(fieldName).getOptions();
        int size = fieldOptions.size();

        for (int i = 0; i < size; i++) {
            if (fieldOptions.get(i).substring(0, 2).equals(code)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses the same two-character prefix match, but over any list, and returns the first matching
     * option or null.
     */
    public static String findOptionByCode(String code, List<String> options) {
        for (String option : options) {
            if (option.substring(0, 2).equals(code)) {
                return option;
            }
        }

        return null;
    }

    public abstract String getKind();

    public abstract String getVersion();

    public static List<TransferField> getFields() {
        return fields;
    }

    /**
     * Searches the shared static list by exact name and returns the first match, or null.
     */
    public TransferField findField(String fieldName) {
        for (TransferField field : fields) {
            if (field.name.equals(fieldName)) {
                return field;
            }
        }

        return null;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing TransferForm; subclasses
     * create them inside buildFields.
     */
    public class TransferField {
        private String name;
        private String caption;
        private boolean required;
        /**
         * Starts empty for non-list fields; setOptions stores the given list reference without
         * copying it.
         */
        private List<String> options = new ArrayList<String>();
        private int type;
        private int inputType;
        private int minLength;
        private int maxLength;
        private String errorMessage;

        public TransferField(String name, String caption, boolean required, int type, int inputType, int minLength, int maxLength, String errorMessage) {
            this.name = name;
            this.caption = caption;
            this.required = required;
            this.type = type;
            this.inputType = inputType;
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.errorMessage = errorMessage;
        }

        public String getCaption() {
            return caption;
        }

        public int getInputType() {
            return inputType;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getMinLength() {
            return minLength;
        }

        public List<String> getOptions() {
            return options;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public boolean isRequired() {
            return required;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }
    }

}
