package com.raldavel.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One service of a loaded API, with the parameters of the call being made. Preprocessors may change
 * the parameters before the call is sent.
 */
public class Service {

	private String name;
	private String url;
	private String verb;
	private String mimeType;
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public Service(String name, String url, String verb, String mimeType) {
		this.name = name;
		this.url = url;
		this.verb = verb;
		this.mimeType = mimeType;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getVerb() {
		return verb;
	}

	public String getMimeType() {
		return mimeType;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
