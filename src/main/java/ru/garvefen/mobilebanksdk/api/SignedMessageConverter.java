package ru.garvefen.mobilebanksdk.api;

import java.io.IOException;
import java.nio.charset.Charset;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.MultiValueMap;

import ru.garvefen.mobilebanksdk.helpers.KeyManager;
import ru.garvefen.mobilebanksdk.support.FormSigner;

/**
 * Form converter of RestClient that signs every form it sends: before writing, FormSigner adds the
 * "stamp" field, the device key's signature of the form. Forms are written in UTF-8, the charset
 * FormSigner signs in when the request names none.
 */
public class SignedMessageConverter extends FormHttpMessageConverter {

    private final KeyManager keyManager;

    public SignedMessageConverter(KeyManager keyManager) {
        this.keyManager = keyManager;
        setCharset(Charset.forName("UTF-8"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(MultiValueMap<String, ?> form, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        FormSigner.addStamp((MultiValueMap<String, String>) form, contentType, keyManager);
        super.write(form, contentType, outputMessage);
    }
}
