/*
 * Base request carrying only the method name, fixed at construction; the field is protected so
 * subclasses can read it directly.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;

public class CommonPayloadRequest implements Serializable {
    protected final String method;

    public CommonPayloadRequest(String method) {
        this.method = method;
    }

    /**
     * Наименование операции
     */
    public String getMethod() {
        return method;
    }
}
