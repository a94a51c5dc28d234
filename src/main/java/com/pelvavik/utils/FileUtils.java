/*
 * Two small stream and file helpers with no shared state.
 */
package com.pelvavik.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * 删除 dir 下符合 filter 的文件和目录，保留 dir 本身
	 */
	public static void deleteChildDir(File dir, FilenameFilter filter) {
		File[] files = dir.listFiles(filter);
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The filter also applies inside subdirectories. Children that do not match stay,
				// and the directory then stays too, because File.delete cannot remove a non-empty
				// directory.
				deleteChildDir(file, filter);
			}
			file.delete();
		}
	}

	/**
	 * 把 in 全部写到 out，然后关闭 in
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		// Only the input is closed; the caller still owns the output stream and must flush and
		// close it.
		in.close();
	}
}
