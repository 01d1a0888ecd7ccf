/*
 * Lists the keys for a card status change; each constant keeps one string that getValue hands back
 * unchanged.
 */
package ru.garvefen.mobilebanksdk.params;

public enum CardStatusChangeParam {
	UID("uid"),
	CARD_SCID("card"),
	AMOUNT("amount"),
	OPERATIONS_COUNT("opCount"),
	CURRENCY("currency"),
	ACTIVE("active"),
	CHANGE_ACTIVE_DURATION("changeActiveDuration"),
    MESSAGE_SIGNATURE("stamp");

	  private String value;

	  private CardStatusChangeParam(String name) {
	    value = name;
	  }

	  public String getValue() {
	    return this.value;
	  }
}
