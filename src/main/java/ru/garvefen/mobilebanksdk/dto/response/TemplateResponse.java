/*
 * Holds one page of the user's payment templates, read from the JSON key operations, with null
 * entries dropped as they arrive.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.OperationTemplate;

/**
 * Объект ответа, содержит список
 * платёжных шаблонов пользователя и номер страницы.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateResponse extends MainResponse {
    /**
     * -1 marks that no page number was received.
     */
    private int page = -1;
    @JsonProperty("operations")
    private List<OperationTemplate> templates = new ArrayList<>(1);

    public int getPage() {
        return page;
    }

    public List<OperationTemplate> getTemplates() {
        return templates;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @JsonProperty("operations")
    public void setTemplates(List<OperationTemplate> templates) {
        // A null list leaves the current one in place, so the default empty list survives.
        if (templates == null) {
            return;
        }
        // Copies into a new list, so later changes to the caller's list do not leak into this
        // object.
        this.templates = new ArrayList<>(templates.size());
        for (OperationTemplate template : templates) {
            if (template != null) {
                this.templates.add(template);
            }
        }
    }
}
