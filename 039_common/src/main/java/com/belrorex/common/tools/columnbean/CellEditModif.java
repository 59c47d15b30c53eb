package com.belrorex.common.tools.columnbean;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.ReflectUtil;
import com.belrorex.utils.StringUtil;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

/**
 * The editor of a column: a cell editor and the modifier that reads and writes the row's value.
 * Without a modifier the column's property is read as text and written back by reflection. A cell
 * can be edited only while the column is writable and, when a locking enabler is set, while that
 * action is enabled.
 */
public class CellEditModif implements ICellModifier {

	private static final Logger logger = Logger.getLogger(CellEditModif.class);

	private final CellEditor cellEditor;
	private final ICellBeanModifier cellBeanModifier;
	private ColumnDefinitionBean bean;
	private boolean writable = true;
	private boolean forceSaving;
	private ViewerActionAbstract lockingEnabler;

	/** A text editor writing the column's property. */
	public CellEditModif() {
		this(new TextCellEditor(), null);
	}

	public CellEditModif(CellEditor cellEditor, ICellBeanModifier cellBeanModifier) {
		this.cellEditor = cellEditor;
		this.cellBeanModifier = cellBeanModifier;
	}

	public CellEditor getCellEditor() {
		return cellEditor;
	}

	/** The cell editor, its control made in parent (the table or tree) when not made there yet. */
	public CellEditor getCellEditor(Composite parent) {
		if (cellEditor != null && (cellEditor.getControl() == null || cellEditor.getControl().getParent() != parent)) {
			cellEditor.dispose();
			cellEditor.create(parent);
		}
		return cellEditor;
	}

	public ICellBeanModifier getCellBeanModifier() {
		return cellBeanModifier;
	}

	public ColumnDefinitionBean getBean() {
		return bean;
	}

	void setBean(ColumnDefinitionBean bean) {
		this.bean = bean;
		if (cellBeanModifier != null)
			cellBeanModifier.setBean(bean);
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isForceSaving() {
		return cellBeanModifier != null ? cellBeanModifier.isForceSaving() : forceSaving;
	}

	public void setForceSaving(boolean forceSaving) {
		this.forceSaving = forceSaving;
		if (cellBeanModifier != null)
			cellBeanModifier.setForceSaving(forceSaving);
	}

	public ViewerActionAbstract getLockingEnabler() {
		return lockingEnabler;
	}

	public void setLockingEnabler(ViewerActionAbstract lockingEnabler) {
		this.lockingEnabler = lockingEnabler;
	}

	@Override
	public boolean canModify(Object element, String property) {
		if (!writable || (lockingEnabler != null && !lockingEnabler.isEnabled()))
			return false;
		if (cellBeanModifier != null)
			return cellBeanModifier.canModify(element, property);
		return bean != null && bean.getDaoObject(element) != null;
	}

	@Override
	public Object getValue(Object element, String property) {
		if (cellBeanModifier != null)
			return cellBeanModifier.getValue(element, property);
		Object v = bean.getValue(element);
		return v == null ? "" : String.valueOf(v);
	}

	/**
	 * JFace hands the table or tree item: the row is its data, and a modifier is handed the item as
	 * JFace's are. A column forcing the saving stores the record holding its field at once (a
	 * modifier does it itself). A value that is no number where one is wanted is logged, and nothing
	 * changes.
	 */
	@Override
	public void modify(Object element, String property, Object value) {
		Object row = element instanceof Item ? ((Item) element).getData() : element;
		try {
			if (cellBeanModifier != null)
				cellBeanModifier.modify(element, property, value);
			else {
				write(row, value);
				if (forceSaving)
					save(row);
			}
		} catch (NumberFormatException e) {
			logger.error(property, e);
		}
	}

	/** Stores the record holding the column's field, as written by this column; a modifier stores its own. */
	public void save(Object row) {
		if (cellBeanModifier == null && bean.getDaoObject(row) instanceof IClient)
			DaoOperation.save(bean.getDaoObject(row), UserContextSGS.getInstance().getSystemUserId(),
					ClientPoolTagger.getInstance().getGenericTag());
	}

	/** Writes the value to the column's field of its record, converted to the type its setter takes. */
	protected void write(Object row, Object value) {
		Object record = bean.getDaoObject(row);
		String path = bean.getFieldName();
		if (record == null || path == null)
			return;
		String field = path.substring(path.lastIndexOf('.') + 1);
		String setter = "set" + StringUtil.upFirstChar(field);
		for (Method m : record.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				ReflectUtil.setDaoFieldValueThruPath(record, field, convert(value, m.getParameterTypes()[0]), m.getParameterTypes()[0]);
				return;
			}
		}
	}

	/** The edited value (text, number or boolean) as the property's type. */
	static Object convert(Object value, Class<?> type) {
		if (!(value instanceof String || value instanceof Number) || type == String.class || type == Object.class)
			return value;
		String s = String.valueOf(value).trim().replace(',', '.');
		if (type == Byte.class || type == byte.class)
			return s.isEmpty() ? (byte) 0 : Byte.valueOf(s);
		if (type == Integer.class || type == int.class)
			return s.isEmpty() ? 0 : Integer.valueOf(s);
		if (type == Long.class || type == long.class)
			return s.isEmpty() ? 0L : Long.valueOf(s);
		if (type == Double.class || type == double.class)
			return s.isEmpty() ? 0d : Double.valueOf(s);
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(s);
		return value;
	}
}
