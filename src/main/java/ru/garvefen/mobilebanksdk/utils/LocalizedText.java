/*
 * Holds either a string resource id or literal text and turns it into a string when given a
 * Context.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.content.Context;

import java.io.Serializable;

public class LocalizedText implements Serializable {
    private int resourceId;
    private String text;

    public LocalizedText(int resourceId) {
        this.resourceId = resourceId;
    }

    public LocalizedText(String text) {
        this.text = text;
    }

    public String resolve(Context context) {
        // Literal text wins whenever it is non-null; otherwise the stored resource id is resolved
        // through StringUtils.getString.
        return text != null ? text : StringUtils.getString(context, resourceId);
    }
}
