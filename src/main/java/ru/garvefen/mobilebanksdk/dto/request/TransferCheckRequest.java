/*
 * Check request for a transfer between accounts. It uses the inherited source, target, amount,
 * parameters and strategy, and adds flags and fullName.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;

/**
 * Запрос на проверку перевода между счетами.
 */

public class TransferCheckRequest extends OperationCheckRequest implements Serializable {
    private static final long serialVersionUID = 2279335642617613829L;
    /**
     * A plain int, so it stays 0 until setFlags is called.
     */
    private int flags;
    private String fullName;


    public int getFlags() {
        return flags;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
