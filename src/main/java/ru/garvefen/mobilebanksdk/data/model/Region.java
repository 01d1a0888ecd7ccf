package ru.garvefen.mobilebanksdk.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A region the bank serves (capabilities "supportedRegions"): its rid, name and description.
 * Payment providers name the regions they serve by rid. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Region implements Serializable {

    private String rid;
    private String name;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getRid() {
        return rid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
