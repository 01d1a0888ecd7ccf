/*
 * Signs a URL-encoded form: computeStamp writes a placeholder into the form's stamp field, encodes
 * every name and value in the charset from the content type (UTF-8 otherwise), and has the key
 * manager sign the resulting bytes. addStamp then replaces the placeholder with that signature, so
 * the signature covers the form as sent except for the stamp's own value. Both entry points lock
 * on the class, so concurrent signings do not interleave.
 */
package ru.garvefen.mobilebanksdk.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;

import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;

import ru.garvefen.mobilebanksdk.helpers.KeyManager;

public class FormSigner {

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    public synchronized static void addStamp(MultiValueMap<String, String> form,
                                             MediaType contentType,
                                             KeyManager keyManager)
            throws UnsupportedEncodingException {

        form.put("stamp",
                Collections.singletonList(
                        computeStamp(form, contentType, keyManager)));
    }

    /**
     * Builds name=value pairs joined by '&' in the map's own key and value iteration order, so a
     * receiver must rebuild the same order to check a signature; a null value yields just the
     * encoded name.
     */
    private static String encodeForm(MultiValueMap<String, String> form, Charset charset)
            throws UnsupportedEncodingException {
        StringBuilder returnValue = new StringBuilder();

        for (Iterator<String> nameIterator = form.keySet().iterator();
             nameIterator.hasNext(); ) {

            String name = nameIterator.next();

            for (Iterator<String> valueIterator = form.get(name).iterator();
                 valueIterator.hasNext(); ) {

                String value = valueIterator.next();
                returnValue.append(URLEncoder.encode(name, charset.name()));
                if (value != null) {
                    returnValue.append('=');
                    returnValue.append(URLEncoder.encode(value, charset.name()));
                    if (valueIterator.hasNext()) {
                        returnValue.append('&');
                    }
                }
            }

            if (nameIterator.hasNext()) {
                returnValue.append('&');
            }
        }
        return returnValue.toString();
    }

    public synchronized static String computeStamp(MultiValueMap<String, String> form,
                                                   MediaType contentType,
                                                   KeyManager keyManager)
            throws UnsupportedEncodingException {
        // A content type such as application/x-www-form-urlencoded;charset=windows-1251 selects
        // that charset both for percent-encoding and for the byte conversion passed to signBytes.
        Charset charset = contentType != null && contentType.getCharSet() != null
                ? contentType.getCharSet()
                : utf8Charset;

        // the stamp field is signed with a placeholder value
        form.put("stamp",
                Collections.singletonList("00000000000000000000"));

        return keyManager.signBytes(encodeForm(form, charset).getBytes(charset.name()));
    }
}
