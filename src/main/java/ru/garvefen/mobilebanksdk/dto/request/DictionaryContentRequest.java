/*
 * Request for a page of a server dictionary: which dictionary, a filter value with the attributes
 * it applies to, and limit/offset paging. The enum maps each dictionary to its lowercase JSON
 * code.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

public class DictionaryContentRequest {
    public enum Dictionary {
        BIC("bic");

        private String value;

        Dictionary(String value) {
            this.value = value;
        }

        @JsonCreator
        public static Dictionary fromString(String string) {
            for (Dictionary dictionary : Dictionary.values()) {
                if (dictionary.toString().equals(string)) {
                    return dictionary;
                }
            }
            return null;
        }

        @Override
        @JsonValue
        public String toString() {
            return this.value;
        }
    }

    public Dictionary dictionaryCode;
    public String filterValue;
    public int limit;
    public int offset;
    public List<String> filterAttr;
}
