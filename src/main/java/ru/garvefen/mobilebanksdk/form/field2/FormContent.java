/*
 * Operation detail that wraps a list of nested details. getContent strips null entries from the
 * stored list in place before returning it, so it changes the list that was passed to setContent.
 * The default is an empty list.
 */
package ru.garvefen.mobilebanksdk.form.field2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.OperationDetail;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormContent extends OperationDetail {
    private List<OperationDetail> content = Collections.emptyList();

    public List<OperationDetail> getContent() {
        // Removes every null, not only the first, so a list containing nulls must support removal.
        content.removeAll(Collections.singletonList(null));
        return content;
    }

    public void setContent(List<OperationDetail> content) {
        this.content = content;
    }
}
