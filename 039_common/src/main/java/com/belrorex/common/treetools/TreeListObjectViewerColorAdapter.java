/*
 * Every look method answers null, which the column builder reads as the default colors, font and
 * image and as the column's property text.
 */
package com.belrorex.common.treetools;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Color provider with the default look everywhere: subclasses override what they change.
 */
public class TreeListObjectViewerColorAdapter implements ITreeListObjectViewerColorProvider {

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		return null;
	}

	public Font getFont(Object element) {
		return null;
	}

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		return null;
	}

	/**
	 * False, so the column builder hands each method the row's object rather than its tree node.
	 */
	public boolean isTreeObjectElement() {
		return false;
	}
}
