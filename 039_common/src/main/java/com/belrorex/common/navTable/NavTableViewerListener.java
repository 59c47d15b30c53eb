package com.belrorex.common.navTable;

/**
 * Told when a NavTableViewer has shown a new page.
 */
public interface NavTableViewerListener {

	void updated();
}
