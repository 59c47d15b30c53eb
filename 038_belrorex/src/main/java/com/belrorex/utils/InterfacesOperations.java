package com.belrorex.utils;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Operations on objects through the interfaces they implement.
 */
public class InterfacesOperations {

	private static final Logger logger = Logger.getLogger(InterfacesOperations.class);

	private InterfacesOperations() {
	}

	/**
	 * Closes every non-null closeable; a failure is logged and the others are still closed.
	 */
	public static void closeAll(Closeable[] closeables) {
		for (Closeable c : closeables) {
			if (c == null) {
				continue;
			}
			try {
				c.close();
			} catch (IOException e) {
				logger.error("close failed", e);
			}
		}
	}
}
