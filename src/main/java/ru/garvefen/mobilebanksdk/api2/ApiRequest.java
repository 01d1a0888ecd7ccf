/*
 * Wraps one typed server call: parameters or a JSON body are handed to a RestClient built with
 * this request's key manager, and execute sends them to the configured protocol and host for the
 * chosen endpoint, returning the body converted to the response class.
 */
package ru.garvefen.mobilebanksdk.api2;

import java.io.IOException;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
import ru.garvefen.mobilebanksdk.helpers.KeyManager;
import ru.garvefen.mobilebanksdk.helpers.KeyManagerFactory;

public class ApiRequest<Response, Request extends CommonRequest> {

    private RequestSpec apiPath;
    /**
     * Each request gets a fresh key manager from the factory and hands it to its RestClient, which
     * signs GET query strings with it.
     */
    private KeyManager keyManager = KeyManagerFactory.create();
    private RestClient<Request> client;
    private Class<Response> responseClass;

    public ApiRequest(Class<Response> responseClass) {
        this.responseClass = responseClass;

        String responseClassName = responseClass.getName();

        initClient();
    }

    private void initClient() {
        this.client = new RestClient<Request>(keyManager);
    }

    public void addIntParam(String key, int value) {
        this.addParam(key, String.valueOf(value));
    }

    public void addParam(String key, String value) {
        client.addParam(key, value);
    }

    public void addParams(String key, List<String> value) {
        client.addParams(key, value);
    }

    /**
     * setApiPath must be called first, because the client reads the path and the method from it.
     * Protocol and host are read from RuntimeConfig at call time.
     */
    public Response execute() throws Exception {
        String protocol = RuntimeConfig.getProtocol();
        String host = RuntimeConfig.getHost();

        try {
            return client.execute(protocol, host, apiPath, responseClass);
        } catch (ResourceAccessException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

    public void setRequestBody(Request requestBody) {
        client.setRequestBody(requestBody);
    }

    public void setApiPath(RequestSpec apiPath) {
        this.apiPath = apiPath;
    }

}
