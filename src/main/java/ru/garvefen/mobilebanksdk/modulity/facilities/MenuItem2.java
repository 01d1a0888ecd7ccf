/*
 * Immutable pair of a title id and an image id, set once in the constructor; ActivityMenuItem
 * builds on it.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

public class MenuItem2 {
    private final int titleId;
    private final int imageId;

    public MenuItem2(int titleId, int imageId) {
        this.titleId = titleId;
        this.imageId = imageId;
    }

    public int getImageId() { return imageId; }

    public int getTitleId() { return titleId; }
}
