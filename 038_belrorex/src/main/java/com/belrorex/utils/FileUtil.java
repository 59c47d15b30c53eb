package com.belrorex.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * File checks.
 */
public class FileUtil {

	private FileUtil() {
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * True when another program holds the file: it cannot be opened for writing, or a lock on it
	 * cannot be taken.
	 */
	public static boolean isFileInUse(String path) {
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			FileLock lock = file.getChannel().tryLock();
			if (lock == null) {
				return true;
			}
			lock.release();
			return false;
		} catch (IOException | OverlappingFileLockException e) {
			return true;
		}
	}
}
