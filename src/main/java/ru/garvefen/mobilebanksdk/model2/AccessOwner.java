/*
 * Lets Account and Card both hand out their access attribute list through one type.
 */
package ru.garvefen.mobilebanksdk.model2;

import java.util.List;

public interface AccessOwner {
    List<String> getAccessAttributes();
}
