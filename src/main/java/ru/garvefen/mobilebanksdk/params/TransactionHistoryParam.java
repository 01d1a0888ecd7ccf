/*
 * Keys for a transaction history query, covering card, page, date range and state; getValue
 * returns each string.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransactionHistoryParam {
	CARD_SCID("card"),
	PAGE("page"),
	START_DATE("startDate"),
	END_DATE("endDate"),
	TRANSACTION_STATE("transactionState");
	  private String value;

	  private TransactionHistoryParam(String name) {
	    value = name;
	  }

	  public String getValue() {
	    return this.value;
	  }
}
