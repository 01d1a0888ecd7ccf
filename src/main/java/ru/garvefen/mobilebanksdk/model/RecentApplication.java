package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A recently filed application (service request): its id, the provider (pid, name, image) and
 * category it went to and the "yyyyMMddHHmmss" timestamp. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecentApplication implements Serializable {

    private String id;
    private String pid;
    private String providerName;
    private String categoryName;
    private String image;
    private String timestamp;

    public String getCategoryName() {
        return categoryName;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPid() {
        return pid;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
