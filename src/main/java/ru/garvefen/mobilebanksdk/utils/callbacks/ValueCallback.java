/*
 * Callback that receives one value of type T and returns nothing.
 */
package ru.garvefen.mobilebanksdk.utils.callbacks;

public interface ValueCallback<T> {
    void accept(T value);
}
