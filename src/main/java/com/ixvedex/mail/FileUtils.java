/*
 * Creates a file at a path, with any missing parent folders, and reports whether a regular file
 * exists there afterwards.
 */
package com.ixvedex.mail;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {
	/**
	 * Creates the file, and its missing parent folders, when it isn't there. Returns true when the
	 * file is there afterwards, also when it was there already.
	 */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path).getAbsoluteFile();
		if (!file.exists()) {
			// The results of mkdirs and createNewFile are ignored, so the isFile check below alone
			// decides the return value.
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		// Returns false when the path names an existing directory, since exists() skipped creation
		// but isFile() rejects it.
		return file.isFile();
	}
}
