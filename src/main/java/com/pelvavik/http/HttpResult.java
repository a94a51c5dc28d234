/*
 * Wraps one open connection and turns its full response body into text.
 */
package com.pelvavik.http;

import com.pelvavik.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResult {
	/**
	 * Package-private so HttpProvider.releaseConnection can disconnect it.
	 */
	final HttpURLConnection connection;
	private final String charset;

	HttpResult(HttpURLConnection connection, String charset) {
		this.connection = connection;
		this.charset = charset;
	}

	/**
	 * Reads the whole stream into memory, then decodes it with the request's charset. An error
	 * status makes getInputStream throw IOException.
	 */
	public String httpEntityContent() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		FileUtils.copy(connection.getInputStream(), body);
		return body.toString(charset);
	}
}
