/*
 * Base for factories that turn access attributes into a money storage entry, with subclasses
 * picking the card and account types.
 */
package ru.garvefen.mobilebanksdk.support.filter;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;

public abstract class MoneyStorageEntryFactory {

    private String[] accessAttributes;
    private MoneyStorageEntry.Builder builder;

    public MoneyStorageEntryFactory(String[] accessAttributes) {
        this.accessAttributes = accessAttributes;
    }

    public MoneyStorageEntry buildEntry() {
        // The builder is made on the first call, after any subclass constructor has set its
        // fields, and reused for later calls.
        if (builder == null) builder = createBuilder(accessAttributes);
        return builder.build();
    }

    protected abstract MoneyStorageEntry.Builder createBuilder(String[] accessAttributes);
}
