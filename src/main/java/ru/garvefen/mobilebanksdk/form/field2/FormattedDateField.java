/*
 * Operation detail holding a date string and an optional output pattern. getFormattedDate parses
 * the value with DateUtils2.parseDate, then renders it with the pattern in the US locale, or in
 * the device's short date style when there is no pattern. Values that do not parse come back as
 * they are. The formatted result is marked @JsonIgnore, so it is left out of JSON.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormattedDateField extends OperationDetail {
    private String format = "";
    private String value = "";

    /**
     * Built once per instance from the default locale at construction time, using the SHORT date
     * style.
     */
    private final DateFormat DEFAULT_FORMAT = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @JsonIgnore
    public String getFormattedDate() {
        Date d = DateUtils2.parseDate(value);
        // When parseDate gives null, the raw value is shown instead, and a null value becomes "".
        if (d == null) {
            return value == null ? "" : value;
        }
        if (StringUtils.isNotEmpty(format)) {
            // Locale.US keeps month and day names in English whatever the device language is.
            return new SimpleDateFormat(format, Locale.US).format(d);
        } else {
            return DEFAULT_FORMAT.format(d);
        }
    }
}
