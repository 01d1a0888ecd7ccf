/*
 * Describes one HTTP request by its path and Spring HttpMethod.
 */
package ru.garvefen.mobilebanksdk.api2;

import org.springframework.http.HttpMethod;

public interface RequestSpec {
    String getPath();
    HttpMethod getMethod();
}
