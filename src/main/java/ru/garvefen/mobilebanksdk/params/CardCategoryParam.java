/*
 * Two constants, each holding a key string that getValue returns as stored.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardCategoryParam {
	CARD_ID("id"),
	CATEGORY("category");

	  private String value;

	  private CardCategoryParam(String name) {
	    value = name;
	  }

	  public String getValue() {
	    return this.value;
	  }
}
