/*
 * Wraps one row of a sectioned list: viewType 0 is a plain item, 1 a header carrying only a title,
 * and 2 a footer. isHeader and isFooter just compare the stored view type, so a type passed to the
 * int constructors decides both.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

public class ListItem<T> {

    private T item;
    private String title;
    private int viewType = 0;

    public ListItem(int viewType) {
        this.viewType = viewType;
    }

    public ListItem(T item) {
        this.item = item;
        this.viewType = 0;
    }

    public ListItem(T item, int viewType) {
        this.viewType = viewType;
        this.item = item;
    }

    /**
     * A title-only row is always a header, type 1; item stays null.
     */
    public ListItem(String title) {
        this.viewType = 1;
        this.title = title;
    }

    public T getItem() {
        return item;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return this.viewType;
    }

    public boolean isHeader() {
        return this.viewType == 1;
    }

    public boolean isFooter() {
        return this.viewType == 2;
    }
}
