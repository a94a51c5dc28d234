/*
 * Builds HTTP requests on HttpURLConnection: GET with a query string, URL-encoded form POST, and
 * multipart POST of fields and files. Each call gets its connection from open, which sets
 * 30-second timeouts and the given headers, then writes any body and wraps the connection in
 * HttpResult. The caller reads the body from that result and then passes it to releaseConnection
 * to disconnect.
 */
package com.pelvavik.http;

import com.pelvavik.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求（HttpURLConnection）
 */
public class HttpProvider {
	private static final HttpProvider instance = new HttpProvider();
	/**
	 * Part values and file contents must not contain this string, since it marks where each
	 * multipart part ends.
	 */
	private static final String BOUNDARY = "----shxFormBoundary7aI6fD4";

	public static HttpProvider getInstance() {
		return instance;
	}

	public HttpResult get(String url, Map<String, String> headers, Map<String, String> params,
			String charset) throws IOException {
		String query = encode(params, charset);
		// Joins with & when the URL already has a query, so "a?x=1" plus "y=2" gives "a?x=1&y=2".
		// A null or empty map leaves the URL unchanged.
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return new HttpResult(open(url, headers), charset);
	}

	// 表单提交
	public HttpResult post(String url, Map<String, String> headers, Map<String, String> params,
			String charset) throws IOException {
		HttpURLConnection conn = open(url, headers);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
				+ charset);
		// The body goes out through this stream; the response is only read later, when HttpResult
		// opens the input stream.
		OutputStream out = conn.getOutputStream();
		out.write(encode(params, charset).getBytes(charset));
		out.close();
		return new HttpResult(conn, charset);
	}

	// multipart 提交参数和文件
	public HttpResult post(String url, Map<String, String> headers, Map<String, String> params,
			Map<String, File> files, String charset) throws IOException {
		HttpURLConnection conn = open(url, headers);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each field becomes one part: a boundary line, a Content-Disposition header with the
		// name, a blank line, the raw value, then CRLF. Values here are not URL-encoded.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(charset));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
				// Copies the file's bytes unchanged after its part header, and a CRLF then closes
				// that file part.
				FileUtils.copy(new FileInputStream(e.getValue()), out);
				out.write("\r\n".getBytes(charset));
			}
		}
		// The boundary followed by -- ends the multipart body, so it must come after every part.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
		out.close();
		return new HttpResult(conn, charset);
	}

	public void releaseConnection(HttpResult result) {
		// A null result is ignored, so callers can release in a finally block even when the
		// request failed before a result existed.
		if (result != null) {
			result.connection.disconnect();
		}
	}

	private HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	private String encode(Map<String, String> params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Keys and values are URL-encoded in the given charset and joined with & in the
				// map's iteration order, so {q: "a b"} gives "q=a+b". A null value makes
				// URLEncoder throw.
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), charset))
						.append('=').append(URLEncoder.encode(e.getValue(), charset));
			}
		}
		return sb.toString();
	}
}
