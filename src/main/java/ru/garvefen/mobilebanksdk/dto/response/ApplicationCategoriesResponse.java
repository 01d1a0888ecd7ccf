package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.PaymentCategory;

/**
 * Объект ответа, содержит список категорий заявок (cid, rids, name, image, как у категорий
 * платежей).
 */
public class ApplicationCategoriesResponse extends MainResponse {

    /**
     * No default, so this is null when the response omits the categories.
     */
    private List<PaymentCategory> categories;

    public List<PaymentCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<PaymentCategory> categories) {
        this.categories = categories;
    }
}
