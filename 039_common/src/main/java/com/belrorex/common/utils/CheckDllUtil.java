/*
 * Searches each directory of java.library.path, then of PATH, for a regular file named dllName and
 * returns FOUND at the first hit, otherwise NOT_FOUND.
 */
package com.belrorex.common.utils;

import java.io.File;

/**
 * Looks for a native library on java.library.path and the PATH.
 */
public class CheckDllUtil {

	public static final int FOUND = 0;
	public static final int NOT_FOUND = 4;

	public static int checkDll(String dllName) {
		String[] paths = { System.getProperty("java.library.path"), System.getenv("PATH") };
		for (String path : paths) {
			if (path == null)
				continue;
			// Empty entries are skipped, and the name is matched exactly as given, with no prefix
			// or extension added.
			for (String dir : path.split(File.pathSeparator))
				if (dir.length() > 0 && new File(dir, dllName).isFile())
					return FOUND;
		}
		return NOT_FOUND;
	}
}
