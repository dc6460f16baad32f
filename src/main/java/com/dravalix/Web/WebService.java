package com.dravalix.Web;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls the .NET web service at url + method: POST with a JSON body, or GET with a query string.
 * None of the methods throws: a failed call gives "".
 */
public class WebService {
	private String url;

	public WebService(String url) {
		this.url = url;
	}

	public String webInvoke(String methodName, Map<String, Object> params) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url + methodName).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = con.getOutputStream();
			out.write(new Gson().toJson(params).getBytes("UTF-8"));
			out.close();
			return read(con);
		} catch (Exception e) {
			Log.e("WebService", e.toString());
			return "";
		}
	}

	public String webGet(String methodName, Map<String, String> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> p : params.entrySet()) {
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
						.append("=").append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url + methodName + query).openConnection();
			return read(con);
		} catch (Exception e) {
			Log.e("WebService", e.toString());
			return "";
		}
	}

	private String read(HttpURLConnection con) throws Exception {
		InputStream in = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n > 0; n = in.read(buf))
			body.write(buf, 0, n);
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * Returns the "d" value of a POST reply: a string as is, anything else as JSON text.
	 */
	public String parseDotNetJSon(String response) {
		try {
			JsonElement d = JsonParser.parseString(response).getAsJsonObject().get("d");
			if (d == null || d.isJsonNull())
				return "";
			return d.isJsonPrimitive() ? d.getAsString() : d.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the text of the XML string element of a GET reply.
	 */
	public String parseDotNetGet(String response) {
		int start = response.indexOf("<string");
		int end = response.lastIndexOf("</string>");
		if (start < 0 || end < 0)
			return "";
		start = response.indexOf(">", start) + 1;
		if (start > end)
			return "";
		return response.substring(start, end).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
