package ru.garvefen.mobilebanksdk.dto.response;

/**
 * Объект ответа, содержит заголовок и адрес страницы контактов банка.
 */
public class ContactsResponse extends MainResponse {

    private String caption;
    /**
     * No default, so this is null when the response has no page address.
     */
    private String url;

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
