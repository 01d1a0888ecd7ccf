package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;

/**
 * Запрос на завершение операции: ссылка на операцию, значение подтверждения и, после 3-D Secure,
 * MD и PaRes. Fields are public and filled directly; unset ones stay null and are not sent.
 */
public class OperationCompleteRequest implements Serializable {
    public String transRef;
    public String confirmVal;
    public String md;
    public String paRes;
}
