package com.belrorex.common.context;

import com.belrorex.common.utils.SingletonProviderGeneric;

/**
 * Application-wide settings: the back-end's web-service address and the web site served.
 * Settings are system properties: belrorex.webservice.url and belrorex.site.id.
 */
public class BiorimContextSGA {

	public static final String WEBSERVICE_URL = "belrorex.webservice.url";
	public static final String SITE_ID = "belrorex.site.id";

	private BiorimContextSGA() {
	}

	public static BiorimContextSGA getInstance() {
		return (BiorimContextSGA) SingletonProviderGeneric.getAppInstance4Class(BiorimContextSGA.class);
	}

	/** The back-end's base address, always ending with a slash. */
	public String getWebServiceUrl() {
		return withSlash(System.getProperty(WEBSERVICE_URL, "http://127.0.0.1:8089/"));
	}

	static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}

	public Long getSiteId() {
		return Long.valueOf(System.getProperty(SITE_ID, "1"));
	}

	/** A picture name stored on a record, as the address the back-end serves it under. */
	public String computeImageUrl(String image) {
		return computeImageUrl(getWebServiceUrl(), image);
	}

	static String computeImageUrl(String base, String image) {
		if (image == null || image.length() == 0)
			return image;
		if (image.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*"))
			return image;
		while (image.startsWith("/"))
			image = image.substring(1);
		return withSlash(base) + "images/" + image;
	}
}
