/*
 * Identifies a money source by id and source type, optionally nested under a parent storage,
 * forming a chain that is walked through getParent.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.support.SourceType;

public class MoneyStorage implements Serializable {
    private String id;
    private SourceType type;
    private MoneyStorage parent;

    public MoneyStorage(String id, SourceType type, MoneyStorage parent) {
        this.id = id;
        this.type = type;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public MoneyStorage getParent() {
        return parent;
    }

    public SourceType getType() {
        return type;
    }

    /**
     * Creates a top-level storage whose parent is null.
     */
    public MoneyStorage(String id, SourceType type) {
        this(id, type, null);
    }
}
