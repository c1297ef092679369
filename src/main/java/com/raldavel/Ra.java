package com.raldavel;

import com.raldavel.engine.Response;
import com.raldavel.exception.ConfigFileException;
import com.raldavel.exception.VerbNotAllowedException;
import com.raldavel.processor.Postprocessor;
import com.raldavel.processor.Preprocessor;
import com.raldavel.service.Service;
import com.raldavel.util.MimeTypes;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Calls HTTP services described in an API definition:
 * <pre>
 * &lt;api&gt;
 *     &lt;service name="user" url="https://host/user" verb="GET" mime="application/json"/&gt;
 * &lt;/api&gt;
 * </pre>
 * Parameters go in the query string for GET and DELETE, and in the body for POST and PUT (a JSON
 * object when the service's mime type is JSON, a form otherwise).
 */
public class Ra {

	private static final List<String> VERBS = Arrays.asList("GET", "POST", "PUT", "DELETE");
	private static final String FORM = "application/x-www-form-urlencoded";

	private static final Map<String, Map<String, Service>> apis = new HashMap<String, Map<String, Service>>();
	private static final List<Preprocessor> preprocessors = new ArrayList<Preprocessor>();
	private static final List<Postprocessor> postprocessors = new ArrayList<Postprocessor>();

	/**
	 * Reads an API definition and keeps its services under name.
	 * @throws ConfigFileException when the definition cannot be read
	 * @throws VerbNotAllowedException when a service names a verb Ra does not allow
	 */
	public static void loadApi(String name, InputStream definition) {
		NodeList nodes;
		try {
			nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(definition)
					.getElementsByTagName("service");
		} catch (Exception e) {
			throw new ConfigFileException(e);
		}
		Map<String, Service> services = new HashMap<String, Service>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			String verb = e.getAttribute("verb").toUpperCase();
			if (!VERBS.contains(verb)) {
				throw new VerbNotAllowedException();
			}
			if (e.getAttribute("name").length() == 0 || e.getAttribute("url").length() == 0) {
				throw new ConfigFileException();
			}
			String mime = e.getAttribute("mime").length() > 0 ? e.getAttribute("mime") : MimeTypes.JSON;
			services.put(e.getAttribute("name"), new Service(e.getAttribute("name"), e.getAttribute("url"), verb, mime));
		}
		apis.put(name, services);
	}

	public static void addPreprocessor(Preprocessor preprocessor) {
		preprocessors.add(preprocessor);
	}

	public static void addPostprocessor(Postprocessor postprocessor) {
		postprocessors.add(postprocessor);
	}

	/**
	 * Calls a service of a loaded API. Preprocessors run first, until one returns false; after each
	 * answer the postprocessors run until one returns POST_STOP, and one returning POST_RETRY sends
	 * the call again. A call that cannot reach the server answers status 0 and no body.
	 * @throws ConfigFileException when the API or the service is not loaded
	 */
	public static Response call(String api, String serviceName, Map<String, String> params) {
		Map<String, Service> services = apis.get(api);
		Service definition = services == null ? null : services.get(serviceName);
		if (definition == null) {
			throw new ConfigFileException();
		}
		Service service = new Service(definition.getName(), definition.getUrl(), definition.getVerb(), definition.getMimeType());
		service.getParams().putAll(params);
		for (Preprocessor preprocessor : preprocessors) {
			if (!preprocessor.preprocess(service)) {
				break;
			}
		}
		Response response;
		boolean retry;
		int session = 0;
		do {
			response = send(service);
			retry = false;
			for (Postprocessor postprocessor : postprocessors) {
				int flag = postprocessor.postprocess(service, response, session);
				if (flag == Postprocessor.POST_RETRY) {
					retry = true;
					break;
				} else if (flag == Postprocessor.POST_STOP) {
					break;
				}
			}
			session++;
		} while (retry);
		return response;
	}

	private static Response send(Service service) {
		try {
			boolean inBody = service.getVerb().equals("POST") || service.getVerb().equals("PUT");
			String form = form(service.getParams());
			String url = service.getUrl();
			if (!inBody && form.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(service.getVerb());
			con.setRequestProperty("Accept", service.getMimeType());
			if (inBody) {
				boolean json = MimeTypes.JSON.equals(service.getMimeType());
				byte[] body = (json ? new JSONObject(service.getParams()).toString() : form).getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", (json ? MimeTypes.JSON : FORM) + "; charset=utf-8");
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = con.getResponseCode();
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			return new Response(status, in == null ? null : read(in));
		} catch (IOException e) {
			return new Response(0, null);
		}
	}

	private static String form(Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
