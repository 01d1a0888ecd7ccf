/*
 * Immutable holder of four int ids used to display a module (title, image, name and description),
 * read back through getters.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

public class ModuleDisplayInfo {
    private final int titleId;
    private final int imageId;
    private final int nameId;
    private final int descriptionId;

    /**
     * Arguments go in title, image, name, description order; swapping two of these ints still
     * compiles, so callers must keep this order.
     */
    public ModuleDisplayInfo(int title, int image, int name, int description) {
        titleId = title;
        imageId = image;
        nameId = name;
        descriptionId = description;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getNameId() {
        return nameId;
    }

    public int getTitleId() {
        return titleId;
    }
}
