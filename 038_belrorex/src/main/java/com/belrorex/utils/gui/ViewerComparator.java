package com.belrorex.utils.gui;

/** The shared comparator sorting rows by their label text. */
public class ViewerComparator extends org.eclipse.jface.viewers.ViewerComparator {
	private static final ViewerComparator instance = new ViewerComparator();

	public static ViewerComparator getInstance() {
		return instance;
	}
}
