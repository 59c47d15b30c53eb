package com.belrorex.common.treetools;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Look of the cells of one tree or table column: colors, font, image, and the text when it is not
 * the column's property. Each method is given the row's object (or its tree node when
 * isTreeObjectElement is true) and may answer null for the default.
 */
public interface ITreeListObjectViewerColorProvider {

	Color getBackground(Object element);

	Color getForeground(Object element);

	Font getFont(Object element);

	Image getImage(Object element);

	/** Text to show instead of the column's property value, or null to show that value. */
	String getText(Object element);

	/** True when the methods are given the tree node rather than its object. */
	boolean isTreeObjectElement();
}
