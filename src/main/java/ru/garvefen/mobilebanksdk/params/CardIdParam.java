/*
 * Single constant holding the key "card", which getValue returns unchanged.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardIdParam {
	CARD_SCID("card");

	  private String value;

	  private CardIdParam(String name) {
	    value = name;
	  }

	  public String getValue() {
	    return this.value;
	  }
}
