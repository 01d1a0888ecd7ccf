/*
 * Stores its payload as a JSON string. setPayloadFromObject serializes an object into that string,
 * and getResponseInstance parses it back into a CommonPayloadResponse subtype, both through
 * JsonMapper.getMapper(). It also carries a flash string, a transaction reference and an optional
 * confirmation request.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomScenarioResponse extends MainResponse {

    /**
     * Both default to "", so their getters return an empty string rather than null unless null is
     * set explicitly.
     */
    private String flash = "";
    private String payload = "";
    private String transRef;
    private ConfirmRequest confirmReq;

    /**
     * @return confirmation request, if any
     */
    public ConfirmRequest getConfirmRequestDescriptor() {
        return confirmReq;
    }

    public String getFlash() {
        return flash;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * Parses the payload into the given response type; null if there is no payload or it cannot be read.
     */
    @JsonIgnore
    public <T extends CommonPayloadResponse> T getResponseInstance(final Class<T> responseClass) {

        // Catches both a payload that was never set (still "") and one set to null, before the
        // mapper sees it.
        if (payload == null || payload.isEmpty()) {
            return null;
        }

        // JsonProcessingException is a subclass of IOException, so malformed JSON and type
        // mismatches both land in the catch and yield null.
        try {
            return JsonMapper.getMapper().readValue(payload, responseClass);
        } catch (IOException e) {
            //ignore
        }
        return null;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setConfirmReq(ConfirmRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @JsonIgnore
    public CustomScenarioResponse setPayloadFromObject(Object payload) {
        try {
            // If serialization fails, the previous payload is kept and an exception is thrown.
            this.payload = JsonMapper.getMapper().writeValueAsString(payload);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Payload object cannot be serialized", e);
        }
        return this;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}
