package ru.garvefen.mobilebanksdk.dto.response;

/**
 * Объект ответа на изменение ограничения по карте, содержит новое состояние ограничения.
 */
public class CardRestrictionChangeResponse extends MainResponse {

    /**
     * No default, so this is null when absent.
     */
    private Integer active;

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }
}
