package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A bank news entry: caption, text, image id or binary, "yyyyMMddHHmmss" timestamp and a link.
 * Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsItem implements Serializable {

    private String caption;
    private String description;
    private String image;
    private byte[] imageBinary;
    private String timestamp;
    private String url;

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public byte[] getImageBinary() {
        return imageBinary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageBinary(byte[] imageBinary) {
        this.imageBinary = imageBinary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The item's key for the read and deleted sets: built only from the content, so the same
     * entry gives the same key on every load.
     */
    @Override
    public String toString() {
        return timestamp + "|" + caption + "|" + url;
    }
}
