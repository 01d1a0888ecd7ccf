package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

/**
 * Read-only link detail, read when "type" is "href"; shown as its label and the address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkOutput extends OperationDetail {

    private String href = "";

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
