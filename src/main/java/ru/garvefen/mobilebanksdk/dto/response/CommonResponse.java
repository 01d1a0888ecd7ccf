/*
 * Base of the response types: it stores the server result code as an int, with 0 meaning success.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class CommonResponse implements Serializable {

    private int result;

    public int getResult() {
        return result;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return result == 0;
    }

    /**
     * Accepts a boxed Integer but stores an int, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setResult(Integer result) {
        this.result = result;
    }
}
