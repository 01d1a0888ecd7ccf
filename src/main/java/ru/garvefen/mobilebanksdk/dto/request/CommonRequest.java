package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;

/**
 * Base of request bodies that RestClient sends as JSON. Requests that send only query parameters
 * use this type itself as ApiRequest's request type.
 */
public class CommonRequest implements Serializable {
}
