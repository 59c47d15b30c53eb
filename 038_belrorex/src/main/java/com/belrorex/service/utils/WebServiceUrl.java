package com.belrorex.service.utils;

import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The base URL of the back-end's web services, ending with "/". It comes from the setting
 * belrorex.webservice.url, else the back-end on the loopback address.
 */
public class WebServiceUrl {

	public static final String URL_SETTING = "belrorex.webservice.url";
	public static final String DEFAULT_URL = "http://127.0.0.1:8089/";

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(WebServiceUrl.class);

	private String url;

	protected WebServiceUrl() {
		setUrl(System.getProperty(URL_SETTING, DEFAULT_URL));
	}

	public static WebServiceUrl getInstance() {
		return (WebServiceUrl) PROVIDER.getInstanceInternal();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url.endsWith("/") ? url : url + "/";
	}
}
