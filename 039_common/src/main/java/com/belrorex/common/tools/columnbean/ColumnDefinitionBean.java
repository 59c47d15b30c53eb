package com.belrorex.common.tools.columnbean;

import com.belrorex.common.sql.ISqlTooltipProvider;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.ReflectUtil;

import java.text.Format;

import org.eclipse.swt.widgets.Item;

/**
 * One column of a table of records: the record class it reads, its SWT alignment style, the
 * property path of the value ("OmOrder.CustAccountBusiness.Name", read by reflection), header and
 * width, and optionally its colors, value format, cell editor, tool tip and what its group row
 * shows.
 */
public class ColumnDefinitionBean {

	private final Class<?> classe;
	private final int style;
	private final String fieldName;
	private final String columnName;
	private final int width;
	private final ITreeListObjectViewerColorProvider colorProvider;
	private final Format formater;
	private final CellEditModif cellEditModif;
	private final ISqlTooltipProvider toolTipProvider;
	private final GroupOperationType groupOperation;
	private boolean sortable = true;

	public ColumnDefinitionBean(Class<?> classe, int style, String fieldName, String columnName, int width,
			ITreeListObjectViewerColorProvider colorProvider, Format formater, CellEditModif cellEditModif,
			ISqlTooltipProvider toolTipProvider, GroupOperationType groupOperation) {
		this.classe = classe;
		this.style = style;
		this.fieldName = fieldName;
		this.columnName = columnName;
		this.width = width;
		this.colorProvider = colorProvider;
		this.formater = formater;
		this.cellEditModif = cellEditModif;
		this.toolTipProvider = toolTipProvider;
		this.groupOperation = groupOperation == null ? GroupOperationType.NOOP : groupOperation;
		if (cellEditModif != null)
			cellEditModif.setBean(this);
	}

	public Class<?> getClasse() {
		return classe;
	}

	public int getStyle() {
		return style;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getWidth() {
		return width;
	}

	public ITreeListObjectViewerColorProvider getColorProvider() {
		return colorProvider;
	}

	public Format getFormater() {
		return formater;
	}

	public CellEditModif getCellEditModif() {
		return cellEditModif;
	}

	public ISqlTooltipProvider getToolTipProvider() {
		return toolTipProvider;
	}

	public GroupOperationType getGroupOperation() {
		return groupOperation;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * The record holding the column's field: the row itself (or the object of its tree node, or the
	 * data of the table or tree item a modifier is handed), or the record its path leads to before
	 * the last field ("OmOrderDetail.Description": the row's order line).
	 */
	public IClient getDaoObject(Object element) {
		Object o = node(element);
		int last = fieldName == null ? -1 : fieldName.lastIndexOf('.');
		if (o != null && last > 0)
			o = ReflectUtil.getDaoFieldValueThruPath(o, fieldName.substring(0, last));
		return o instanceof IClient ? (IClient) o : null;
	}

	/** The value of the column's property path on the row's object, null when a step is null. */
	public Object getValue(Object element) {
		Object o = node(element);
		if (o == null || fieldName == null || fieldName.isEmpty())
			return null;
		return ReflectUtil.getDaoFieldValueThruPath(o, fieldName);
	}

	/** The row's object: the data of a table or tree item, the object of a tree node. */
	private static Object node(Object element) {
		Object o = element instanceof Item ? ((Item) element).getData() : element;
		return o instanceof ITreeObject ? ((ITreeObject) o).getNodeObject() : o;
	}

	/** The value formatted by the column's format, "" for none. */
	public String getText(Object element) {
		Object v = getValue(element);
		if (v == null)
			return "";
		if (formater == null)
			return String.valueOf(v);
		try {
			return formater.format(v);
		} catch (IllegalArgumentException e) {
			return String.valueOf(v);
		}
	}

	@Override
	public String toString() {
		return classe.getSimpleName() + "." + fieldName;
	}
}
