/*
 * Adapts Spring's client HTTP calls to OkHttp. createRequest wraps the current OkHttp client in an
 * OkHttpRequest. Spring writes the body into that request's buffer, then calls executeInternal.
 * This copies the headers, attaches the buffered bytes for POST and PUT, and runs the call on the
 * calling thread. The OkHttp Response is wrapped in an OkHttpResponse, which hands Spring the
 * status, the headers and the body stream, and closes the body when Spring closes the response.
 */
package ru.garvefen.mobilebanksdk.ssl;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.AbstractClientHttpRequest;
import org.springframework.http.client.AbstractClientHttpResponse;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;

import ru.garvefen.mobilebanksdk.network.OkHttpClientHolder;

/**
 * Spring ClientHttpRequestFactory that sends RestTemplate's requests through the app's OkHttp
 * client (OkHttpClientHolder, looked up for each request, since the holder can replace it). The
 * request body is collected in memory and sent when the request executes.
 */
public class OkHttpRequestFactory implements ClientHttpRequestFactory {

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        return new OkHttpRequest(OkHttpClientHolder.getInstance().getOkHttpClient(), uri, httpMethod);
    }

    private static class OkHttpRequest extends AbstractClientHttpRequest {

        private final OkHttpClient client;
        private final URI uri;
        private final HttpMethod method;
        /**
         * Spring's abstract request hands this buffer out through getBodyInternal, so the whole
         * body is held in memory until executeInternal reads it.
         */
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        OkHttpRequest(OkHttpClient client, URI uri, HttpMethod method) {
            this.client = client;
            this.uri = uri;
            this.method = method;
        }

        @Override
        public HttpMethod getMethod() {
            return method;
        }

        @Override
        public URI getURI() {
            return uri;
        }

        @Override
        protected OutputStream getBodyInternal(HttpHeaders headers) throws IOException {
            return body;
        }

        @Override
        protected ClientHttpResponse executeInternal(HttpHeaders headers) throws IOException {
            Request.Builder builder = new Request.Builder().url(uri.toURL());
            // Each value of a multi-valued header is added as its own header line, so two Accept
            // values become two Accept lines.
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
            RequestBody requestBody = null;
            // Only POST and PUT carry a body, and OkHttp gets null for every other method. Bytes
            // written for a GET or DELETE are therefore dropped.
            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                String contentType = headers.getFirst("Content-Type");
                // A missing Content-Type gives a body with no media type; the header itself was
                // already copied above.
                requestBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, body.toByteArray());
            }
            builder.method(method.name(), requestBody);
            // execute() blocks until the response headers arrive, so RestTemplate calls must not
            // run on the main thread.
            return new OkHttpResponse(client.newCall(builder.build()).execute());
        }
    }

    private static class OkHttpResponse extends AbstractClientHttpResponse {

        private final Response response;
        private HttpHeaders headers;

        OkHttpResponse(Response response) {
            this.response = response;
        }

        @Override
        public HttpStatus getStatusCode() throws IOException {
            // HttpStatus.valueOf throws for a code Spring has no constant for; getRawStatusCode
            // still returns such codes.
            return HttpStatus.valueOf(response.code());
        }

        @Override
        public int getRawStatusCode() throws IOException {
            return response.code();
        }

        @Override
        public String getStatusText() throws IOException {
            return response.message();
        }

        @Override
        public HttpHeaders getHeaders() {
            // The headers are copied on the first call and reused afterwards. Repeated names are
            // kept as separate values.
            if (headers == null) {
                headers = new HttpHeaders();
                Headers okHeaders = response.headers();
                for (int i = 0; i < okHeaders.size(); i++) {
                    headers.add(okHeaders.name(i), okHeaders.value(i));
                }
            }
            return headers;
        }

        @Override
        protected InputStream getBodyInternal() throws IOException {
            // The stream reads straight from the connection and stays usable only until
            // closeInternal closes the body.
            return response.body().byteStream();
        }

        @Override
        protected void closeInternal() {
            try {
                // Closing the body lets OkHttp release or reuse the connection.
                response.body().close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }
}
