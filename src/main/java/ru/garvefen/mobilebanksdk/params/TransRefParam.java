/*
 * Two keys, a transaction reference and a card id, returned by getValue.
 */
package ru.garvefen.mobilebanksdk.params;

public enum TransRefParam {
  TRANS_REF("transRef"),
  CARDID("cardId");

  private String value;

  private TransRefParam(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }
}
