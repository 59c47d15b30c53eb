package com.belrorex.main.treetools;

import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;

import java.text.Format;

import org.eclipse.jface.viewers.CellEditor;

/**
 * One column of a search result tree: the class of the rows, the alignment, the property shown
 * (a dotted path of getter names), the header, the width (-1: fit), its look, format and editor.
 */
public class TreeColumnDefinitionBean {

	private Class<?> daoClass;
	private int style;
	private String property;
	private String header;
	private int width;
	private ITreeListObjectViewerColorProvider colorProvider;
	private Format format;
	private CellEditor cellEditor;

	public TreeColumnDefinitionBean(Class<?> daoClass, int style, String property, String header, int width,
			ITreeListObjectViewerColorProvider colorProvider, Format format, CellEditor cellEditor) {
		this.daoClass = daoClass;
		this.style = style;
		this.property = property;
		this.header = header;
		this.width = width;
		this.colorProvider = colorProvider;
		this.format = format;
		this.cellEditor = cellEditor;
	}

	public Class<?> getDaoClass() {
		return daoClass;
	}

	public int getStyle() {
		return style;
	}

	public String getProperty() {
		return property;
	}

	public String getHeader() {
		return header;
	}

	public int getWidth() {
		return width;
	}

	public ITreeListObjectViewerColorProvider getColorProvider() {
		return colorProvider;
	}

	public Format getFormat() {
		return format;
	}

	public CellEditor getCellEditor() {
		return cellEditor;
	}
}
