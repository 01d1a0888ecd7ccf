package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;

/**
 * Запрос на проверку платежа: параметры операции и поставщик услуг.
 */
public class PaymentCheckRequest extends OperationCheckRequest implements Serializable {
    private String pid; // поставщик услуг

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
