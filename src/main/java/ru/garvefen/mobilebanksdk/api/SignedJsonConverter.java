package ru.garvefen.mobilebanksdk.api;

import java.io.IOException;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import ru.garvefen.mobilebanksdk.helpers.KeyManager;

/**
 * JSON converter of RestClient. Reads responses as its parent does; a JSON request body is
 * serialized first and sent with its signature by the device key in the "stamp" header, the same
 * name under which forms carry theirs.
 */
public class SignedJsonConverter extends MappingJackson2HttpMessageConverter {

    private final KeyManager keyManager;

    public SignedJsonConverter(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    @Override
    protected void writeInternal(Object object, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        byte[] body = getObjectMapper().writeValueAsBytes(object);
        outputMessage.getHeaders().set("stamp", keyManager.signBytes(body));
        outputMessage.getBody().write(body);
    }
}
