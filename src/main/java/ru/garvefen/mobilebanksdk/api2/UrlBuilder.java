/*
 * Builds complete, already expanded URLs outside a request by reusing RestClient's template
 * helpers; here only for the policy endpoint with a lang query parameter.
 */
package ru.garvefen.mobilebanksdk.api2;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.UriTemplate;

import ru.garvefen.mobilebanksdk.config.RuntimeConfig;

public class UrlBuilder {

	public static String getPolicyUrl() {
        Map params = Collections.singletonMap("lang", Collections.singletonList(RemoteBankApi.getLanguage()));
		return buildApiUrl(ApiPath.POLICY, params);
	}

	private static String buildApiUrl(ApiPath apiPath, Map<String, List<String>> params) {
		String protocol = RuntimeConfig.getProtocol();
		String host = RuntimeConfig.getHost();
		String[] paramsArray = RestClient.flattenValues(params);
		String urlTemplate = RestClient.buildUrl(params, RestClient.formatEndpoint(protocol, host, apiPath.getPath()));
		URI url = new UriTemplate(urlTemplate).expand(paramsArray);
		return url.toString();
	}

}
