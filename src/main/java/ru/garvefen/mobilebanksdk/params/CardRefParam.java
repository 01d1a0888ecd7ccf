/*
 * One constant, CARD_SCID, whose getValue returns the key string "card".
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardRefParam {
	CARD_SCID("card");

	  private String value;

	  private CardRefParam(String name) {
	    value = name;
	  }

	  public String getValue() {
	    return this.value;
	  }
}
