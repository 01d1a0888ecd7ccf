/*
 * Exposes public items and totalCount fields; totalCount is a primitive int, so it reads 0 when
 * absent.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.DictionaryItem;

public class DictionaryContentResponse extends MainResponse {

    public List<DictionaryItem> items;
    public int totalCount;
}
