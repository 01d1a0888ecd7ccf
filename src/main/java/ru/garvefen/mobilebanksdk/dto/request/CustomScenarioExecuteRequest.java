/*
 * Execute form of a custom scenario request. On top of the inherited fields it adds the amount and
 * currency, both as strings, plus the confirmation value and transRef.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class CustomScenarioExecuteRequest extends CustomScenarioRequest {
    private String amount;
    private String confirmVal;
    private String currency;
    private String transRef;

    /**
     * Takes only the flash value and hands it to the parent. The other fields are filled
     * afterwards through setters.
     */
    public CustomScenarioExecuteRequest(String flash) {
        super(flash);
    }

    public String getAmount() {
        return amount;
    }

    public String getConfirmVal() {
        return confirmVal;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setConfirmVal(String confirmVal) {
        this.confirmVal = confirmVal;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }


}
