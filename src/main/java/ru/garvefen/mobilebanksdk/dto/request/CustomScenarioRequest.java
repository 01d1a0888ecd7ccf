/*
 * Carries one step of a custom scenario: account, card, confirmation strategy, provider id, a JSON
 * payload string and a flash value. When a request is built from a CustomScenarioResponse, it
 * copies that response's flash, so a follow-up request carries the value from the previous answer.
 * The payload can be handled as raw JSON or as an object converted through the shared JsonMapper.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import com.fasterxml.jackson.core.JsonProcessingException;

import ru.garvefen.mobilebanksdk.dto.response.CustomScenarioResponse;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;

public class CustomScenarioRequest {
    private final String TAG = "CustomScenarioRequest";
    private String account;
    private String card;
    private String confirmationStrategy;
    private String pid;
    private String payload;
    private String flash;

    public String getAccount() {
        return account;
    }

    public String getCard() {
        return card;
    }

    public String getConfirmationStrategy() {
        return confirmationStrategy;
    }

    public String getFlash() {
        return flash;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * Reads payload into tClass with the shared ObjectMapper. Any exception is swallowed and null
     * is returned, so null stands for both a missing and an unreadable payload.
     */
    public <T> T getPaylodObject(Class<T> tClass) {
        try {
            return JsonMapper.getObjectMapper().readValue(getPayload(), tClass);
        } catch (Exception e) {

        }
        return null;
    }

    public String getPid() {
        return pid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setConfirmationStrategy(String confirmationStrategy) {
        this.confirmationStrategy = confirmationStrategy;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Writes data as JSON into payload; if Jackson fails to serialize it, the previous payload
     * stays as it was.
     */
    public void setPayloadObject(Object data) {
        try {
            setPayload(JsonMapper.getObjectMapper().writeValueAsString(data));
        } catch (JsonProcessingException e) {
        }
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public CustomScenarioRequest(String flash) {
        this.flash = flash;
    }

    public CustomScenarioRequest() {

    }

    /**
     * A null lastResponse leaves flash null, the same as the no-argument constructor.
     */
    public CustomScenarioRequest(CustomScenarioResponse lastResponse) {
        if (lastResponse != null) {
            flash = lastResponse.getFlash();
        }
    }
}
