package com.belrorex.common.treetools;

import java.lang.reflect.Method;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Adds a column to a tree viewer and serves as its label provider. The column shows a property of
 * the rows of one class (a dotted path of getter names: "CatSupplier.Name"); addSubElement adds
 * the property shown for rows of another class. Rows of no declared class stay blank. A sortable
 * column sorts the rows when its header is clicked, again to reverse.
 */
public class TreeListObjectColumnBuilder extends ColumnLabelProvider {

	private static final Logger logger = Logger.getLogger(TreeListObjectColumnBuilder.class);

	/** Style of an element declared to show no value (its color provider may still give an image). */
	public static final int NOVALUE = -1;

	private final TreeViewer viewer;
	private final ITreeListObjectViewerColorProvider colorProvider;
	private final List<Element> elements = new ArrayList<Element>();
	private TreeColumn column;
	private int sortDirection = 0;

	/** What the column shows for rows of one class. */
	static class Element {
		final Class<?> clazz;
		final int style;
		final String property;
		final String header;
		final Format format;

		Element(Class<?> clazz, int style, String property, String header, Format format) {
			this.clazz = clazz;
			this.style = style;
			this.property = property;
			this.header = header;
			this.format = format;
		}
	}

	TreeListObjectColumnBuilder(TreeViewer viewer, ITreeListObjectViewerColorProvider colorProvider) {
		this.viewer = viewer;
		this.colorProvider = colorProvider;
	}

	public static TreeListObjectColumnBuilder addColumn(TreeViewer viewer, Class<?> clazz, int style, String property) {
		return addColumn(viewer, clazz, style, property, property, -1, null, null, true, 0);
	}

	public static TreeListObjectColumnBuilder addColumn(TreeViewer viewer, Class<?> clazz, int style, String property,
			String header) {
		return addColumn(viewer, clazz, style, property, header, -1, null, null, true, 0);
	}

	public static TreeListObjectColumnBuilder addColumn(TreeViewer viewer, Class<?> clazz, int style, String property,
			String header, int width) {
		return addColumn(viewer, clazz, style, property, header, width, null, null, true, 0);
	}

	public static TreeListObjectColumnBuilder addColumn(TreeViewer viewer, Class<?> clazz, int style, String property,
			String header, int width, ITreeListObjectViewerColorProvider colorProvider, Format format) {
		return addColumn(viewer, clazz, style, property, header, width, colorProvider, format, true, 0);
	}

	public static TreeListObjectColumnBuilder addColumn(TreeViewer viewer, Class<?> clazz, int style, String property,
			String header, int width, ITreeListObjectViewerColorProvider colorProvider, Format format, boolean sortable) {
		return addColumn(viewer, clazz, style, property, header, width, colorProvider, format, sortable, 0);
	}

	/**
	 * width -1 fits the header. sortDirection: 1 sorts upward at once, -1 downward, 0 (SWT.NONE)
	 * leaves the order alone until the header is clicked.
	 */
	public static TreeListObjectColumnBuilder addColumn(TreeViewer viewer, Class<?> clazz, int style, String property,
			String header, int width, ITreeListObjectViewerColorProvider colorProvider, Format format, boolean sortable,
			int sortDirection) {
		final TreeListObjectColumnBuilder builder = new TreeListObjectColumnBuilder(viewer, colorProvider);
		builder.elements.add(new Element(clazz, style, property, header, format));
		TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, style == NOVALUE ? SWT.LEFT : style);
		viewerColumn.setLabelProvider(builder);
		builder.column = viewerColumn.getColumn();
		builder.column.setText(header == null ? "" : header);
		if (width > 0)
			builder.column.setWidth(width);
		else
			builder.column.pack();
		if (sortable) {
			builder.column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					builder.sort(builder.column == builder.viewer.getTree().getSortColumn() ? -builder.sortDirection : 1);
				}
			});
			if (sortDirection != 0)
				builder.sort(sortDirection > 0 ? 1 : -1);
		}
		return builder;
	}

	/** Adds another column to the same viewer. */
	public TreeListObjectColumnBuilder addColumn(Class<?> clazz, int style, String property) {
		return addColumn(viewer, clazz, style, property);
	}

	/** Adds another column to the same viewer. */
	public TreeListObjectColumnBuilder addColumn(Class<?> clazz, int style, String property, String header) {
		return addColumn(viewer, clazz, style, property, header);
	}

	/** Adds another column to the same viewer. */
	public TreeListObjectColumnBuilder addColumn(Class<?> clazz, int style, String property, String header,
			int width, ITreeListObjectViewerColorProvider colorProvider, Format format) {
		return addColumn(viewer, clazz, style, property, header, width, colorProvider, format);
	}

	public TreeListObjectColumnBuilder addSubElement(Class<?> clazz, String property) {
		return addSubElement(clazz, SWT.LEFT, property, null, null);
	}

	/** style NOVALUE: rows of that class show no text in this column. */
	public TreeListObjectColumnBuilder addSubElement(Class<?> clazz, int style, String property) {
		return addSubElement(clazz, style, property, null, null);
	}

	public TreeListObjectColumnBuilder addSubElement(Class<?> clazz, int style, String property, String header,
			Format format) {
		elements.add(new Element(clazz, style, property, header, format));
		return this;
	}

	private void sort(int direction) {
		sortDirection = direction;
		viewer.getTree().setSortColumn(column);
		viewer.getTree().setSortDirection(direction > 0 ? SWT.UP : SWT.DOWN);
		viewer.setComparator(new ColumnComparator(this, direction));
	}

	/////////////////////////////// LABELS ///////////////////////////////

	/** The object of a row: the node's object for a tree node. */
	static Object rowObject(Object element) {
		return element instanceof ITreeObject ? ((ITreeObject) element).getNodeObject() : element;
	}

	/** What this column shows for that row's object, or null. */
	Element getElement(Object row) {
		for (Element e : elements)
			if (e.clazz != null && e.clazz.isInstance(row))
				return e;
		return null;
	}

	private Object providerArgument(Object element) {
		return colorProvider.isTreeObjectElement() ? element : rowObject(element);
	}

	/** The raw value shown for the row, or null. */
	Object getValue(Object element) {
		Element e = getElement(rowObject(element));
		if (e == null || e.style == NOVALUE || e.property == null || e.property.length() == 0)
			return null;
		return readProperty(rowObject(element), e.property);
	}

	@Override
	public String getText(Object element) {
		Element e = getElement(rowObject(element));
		if (e == null)
			return "";
		if (colorProvider != null) {
			String text = colorProvider.getText(providerArgument(element));
			if (text != null)
				return text;
		}
		Object value = getValue(element);
		if (value == null)
			return "";
		if (e.format != null) {
			try {
				return e.format.format(value);
			} catch (IllegalArgumentException ex) {
				logger.debug("value not formatted: " + value, ex);
			}
		}
		return value.toString();
	}

	@Override
	public Image getImage(Object element) {
		if (colorProvider == null || getElement(rowObject(element)) == null)
			return null;
		return colorProvider.getImage(providerArgument(element));
	}

	@Override
	public Color getBackground(Object element) {
		return colorProvider == null ? null : colorProvider.getBackground(providerArgument(element));
	}

	@Override
	public Color getForeground(Object element) {
		return colorProvider == null ? null : colorProvider.getForeground(providerArgument(element));
	}

	@Override
	public Font getFont(Object element) {
		return colorProvider == null ? null : colorProvider.getFont(providerArgument(element));
	}

	/**
	 * Value of a dotted path of properties ("OmOrder.CatSupplier.Name" or "omOrder.catSupplier.name")
	 * read by their getX or isX getters; null when a step is null or cannot be read.
	 */
	static Object readProperty(Object object, String path) {
		Object value = object;
		for (String step : path.split("\\.")) {
			if (value == null || step.length() == 0)
				return null;
			String name = Character.toUpperCase(step.charAt(0)) + step.substring(1);
			try {
				Method getter = getter(value.getClass(), name);
				if (getter == null)
					return null;
				value = getter.invoke(value);
			} catch (Exception ex) {
				logger.debug("property " + path + " not read on " + object.getClass().getName(), ex);
				return null;
			}
		}
		return value;
	}

	private static Method getter(Class<?> clazz, String name) {
		try {
			return clazz.getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			try {
				return clazz.getMethod("is" + name);
			} catch (NoSuchMethodException e2) {
				return null;
			}
		}
	}

	/** Sorts the rows by the values of one column: blanks first, then natural or text order. */
	static class ColumnComparator extends ViewerComparator {
		private final TreeListObjectColumnBuilder builder;
		private final int direction;

		ColumnComparator(TreeListObjectColumnBuilder builder, int direction) {
			this.builder = builder;
			this.direction = direction;
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Viewer viewer, Object e1, Object e2) {
			Object v1 = builder.getValue(e1);
			Object v2 = builder.getValue(e2);
			int result;
			if (v1 == null || v2 == null)
				result = v1 == null ? (v2 == null ? 0 : -1) : 1;
			else if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
				result = ((Comparable) v1).compareTo(v2);
			else
				result = builder.getText(e1).compareToIgnoreCase(builder.getText(e2));
			return direction * result;
		}
	}
}
