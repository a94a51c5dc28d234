/*
 * A file to upload, read fully into memory at construction, together with its form field name and
 * a content type guessed from the file name.
 */
package com.pelvavik.http;

import com.pelvavik.utils.FileUtils;
import com.pelvavik.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * 要上传的图片文件：表单字段名和文件内容
 */
public class Image {
	private final File file;
	private final String formName;
	private final byte[] data;

	public Image(String path, String formName) {
		this.file = new File(path);
		this.formName = formName;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A read failure is only logged, so construction still succeeds with data empty or partly
		// filled.
		try {
			FileUtils.copy(new FileInputStream(file), out);
		} catch (IOException e) {
			LogUtils.error(e.getMessage(), e);
		}
		this.data = out.toByteArray();
	}

	public String getFormName() {
		return formName;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getContentType() {
		// Falls back to application/octet-stream when the name maps to no known type, for example
		// a file without an extension.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return type == null ? "application/octet-stream" : type;
	}

	public byte[] getData() {
		return data;
	}
}
