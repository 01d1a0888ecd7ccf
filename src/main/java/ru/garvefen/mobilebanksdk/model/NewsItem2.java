package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A special offer: the same fields as a news entry (caption, description, image, timestamp, url).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsItem2 extends NewsItem {
}
