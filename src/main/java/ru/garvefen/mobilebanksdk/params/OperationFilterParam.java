/*
 * Filter keys for operations; getValue returns each stored string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum OperationFilterParam {
	CARD_SCID("card"),
	/**
	 * For these lowercase constants the name and value match.
	 */
	opTypeUid("opTypeUid"),
	regionUid("regionUid"),
	active("active");

	  private String value;

	  private OperationFilterParam(String name) {
	    value = name;
	  }

	  public String getValue() {
	    return this.value;
	  }
}
