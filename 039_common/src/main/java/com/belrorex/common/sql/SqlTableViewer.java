package com.belrorex.common.sql;

import com.belrorex.common.dirtytools.DirtyStateImpl;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;
import com.belrorex.utils.ReflectUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * A table of records with one column per ColumnDefinitionBean: the value of the bean's field path,
 * formatted, with the colors and tool tip of the bean. A click on a header sorts on that column (a
 * second click reverses); setInternalSorter sorts on a comparator instead. With drag-and-drop
 * operations, records dragged from another viewer are dropped on a row through them.
 */
public class SqlTableViewer implements IDnDOperations, IDirtyControled {

	private final String id;
	private final TableViewer tableViewer;
	private final List<ColumnDefinitionBean> columns;
	/** The table's own state: no DirtyControler follows it, it is a list with no Save. */
	private final IDirtyState unfollowed = new DirtyStateImpl();
	private IDirtyState dirtyState = unfollowed;
	private final IDnDOperations dndOperations;

	public SqlTableViewer(Composite parent, String id, int style, List<ColumnDefinitionBean> columns,
			ICellModifier cellModifier, IDnDOperations dndOperations) {
		this.id = id;
		this.columns = columns;
		this.dndOperations = dndOperations;
		tableViewer = new TableViewer(parent, style);
		// in a form the table fills its parent unless the caller places it
		if (parent.getLayout() instanceof FormLayout)
			GuiUtils.maximiseComposite(tableViewer.getControl());
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		String[] properties = new String[columns.size()];
		CellEditor[] editors = new CellEditor[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			final ColumnDefinitionBean bean = columns.get(i);
			properties[i] = bean.getColumnName();
			if (bean.getCellEditModif() != null)
				editors[i] = bean.getCellEditModif().getCellEditor(tableViewer.getTable());
			TableViewerColumn column = new TableViewerColumn(tableViewer, bean.getStyle());
			column.getColumn().setText(bean.getColumnName() == null ? "" : bean.getColumnName());
			column.getColumn().setWidth(bean.getWidth() < 0 ? 100 : bean.getWidth());
			column.getColumn().setMoveable(true);
			column.setLabelProvider(new BeanLabelProvider(bean));
			final int index = i;
			column.getColumn().addListener(SWT.Selection, e -> sortOn(index));
		}
		tableViewer.setColumnProperties(properties);
		tableViewer.setCellEditors(editors);
		if (cellModifier != null)
			tableViewer.setCellModifier(cellModifier);
		else
			tableViewer.setCellModifier(new ColumnsCellModifier());
		if (dndOperations != null) {
			dndOperations.setViewer(tableViewer);
			addDragAndDrop();
		}
	}

	public String getId() {
		return id;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	@Override
	public TableViewer getViewer() {
		return tableViewer;
	}

	public Control getControl() {
		return tableViewer.getControl();
	}

	public List<ColumnDefinitionBean> getColumns() {
		return columns;
	}

	@Override
	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	/** The state a change of the rows makes dirty: the form's, once the table is one of its parts. */
	@Override
	public void setDirtyState(IDirtyState dirtyState) {
		this.dirtyState = dirtyState;
	}

	public IStructuredSelection getSelection() {
		return (IStructuredSelection) tableViewer.getSelection();
	}

	public void refresh() {
		tableViewer.refresh();
	}

	/** The record of the class and key shown in the table, or null. */
	public IClient containsRecord(String daoClass, String key) {
		Object input = tableViewer.getInput();
		if (!(input instanceof Collection))
			return null;
		for (Object o : (Collection<?>) input)
			if (o instanceof IClient && o.getClass().getName().equals(daoClass) && key != null
					&& key.equals(((IClient) o).getKey()))
				return (IClient) o;
		return null;
	}

	/** Rows are kept in the comparator's order. */
	public <T> void setInternalSorter(final Comparator<T> comparator) {
		tableViewer.setComparator(new ViewerComparator() {
			@SuppressWarnings("unchecked")
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				return comparator.compare((T) e1, (T) e2);
			}
		});
	}

	private void sortOn(final int index) {
		TableColumn column = tableViewer.getTable().getColumn(index);
		boolean up = tableViewer.getTable().getSortColumn() != column || tableViewer.getTable().getSortDirection() != SWT.UP;
		tableViewer.getTable().setSortColumn(column);
		tableViewer.getTable().setSortDirection(up ? SWT.UP : SWT.DOWN);
		final ColumnDefinitionBean bean = columns.get(index);
		final int sign = up ? 1 : -1;
		tableViewer.setComparator(new ViewerComparator() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				Object v1 = value(bean, e1);
				Object v2 = value(bean, e2);
				if (v1 == null || v2 == null)
					return sign * (v1 == null ? (v2 == null ? 0 : -1) : 1);
				if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
					return sign * ((Comparable) v1).compareTo(v2);
				return sign * String.valueOf(v1).compareToIgnoreCase(String.valueOf(v2));
			}
		});
	}

	/**
	 * Drops through the table's operations and lists the records the drop made; a drop that saves
	 * nothing itself is a change of the record the table belongs to.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<IClient> dropNode(IClient target, IClient dragged, int operation) {
		if (dndOperations == null)
			return new java.util.ArrayList<IClient>();
		List<IClient> dropped = dndOperations.dropNode(target, dragged, operation);
		if (dropped != null && !dropped.isEmpty() && tableViewer.getInput() instanceof List) {
			List<IClient> rows = (List<IClient>) tableViewer.getInput();
			for (IClient row : dropped)
				if (!rows.contains(row))
					rows.add(row);
			if (!dropIsSaving())
				dirtyState.dirty();
		}
		tableViewer.refresh();
		return dropped;
	}

	@Override
	public boolean allowCopyPaste(IClient target, IClient source) {
		return dndOperations != null && dndOperations.allowCopyPaste(target, source);
	}

	@Override
	public void expandNode(IClient client) {
		if (dndOperations != null)
			dndOperations.expandNode(client);
	}

	@Override
	public boolean isNeedDropConfirm() {
		return dndOperations != null && dndOperations.isNeedDropConfirm();
	}

	@Override
	public boolean dropIsSaving() {
		return dndOperations != null && dndOperations.dropIsSaving();
	}

	/** The table is its own viewer. */
	@Override
	public void setViewer(Viewer viewer) {
	}

	private void addDragAndDrop() {
		Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
		int ops = DND.DROP_COPY | DND.DROP_MOVE;
		tableViewer.addDragSupport(ops, transfers, new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				LocalSelectionTransfer.getTransfer().setSelection(tableViewer.getSelection());
			}
		});
		// views that drag their nodes as text (the quotation's Products view) leave them as the page's selection
		Transfer[] dropTransfers = new Transfer[] { LocalSelectionTransfer.getTransfer(), TextTransfer.getInstance() };
		tableViewer.addDropSupport(ops, dropTransfers, new ViewerDropAdapter(tableViewer) {
			@Override
			public boolean validateDrop(Object target, int operation, TransferData transferType) {
				return target == null || target instanceof IClient;
			}

			@Override
			public boolean performDrop(Object data) {
				Object selection = TextTransfer.getInstance().isSupportedType(getCurrentEvent().currentDataType)
						? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection()
						: LocalSelectionTransfer.getTransfer().getSelection();
				if (!(selection instanceof IStructuredSelection))
					return false;
				IClient target = (IClient) getCurrentTarget();
				if (isNeedDropConfirm() && !MessageDialog.openConfirm(tableViewer.getControl().getShell(), "Drop",
						"Drop the selected records here ?"))
					return false;
				for (Object o : ((IStructuredSelection) selection).toList()) {
					// a node dragged from a tree brings its record
					if (o instanceof ITreeObject)
						o = ((ITreeObject) o).getNodeObject();
					if (o instanceof IClient && allowCopyPaste(target, (IClient) o))
						dropNode(target, (IClient) o, getCurrentOperation());
				}
				return true;
			}
		});
	}

	/**
	 * Hands each edit to the editor of its column (the columns' CellEditModif); the row is shown again
	 * after. A value changed and not saved at once is a change of the record the table belongs to, or,
	 * in a list with no Save, is stored at once.
	 */
	private class ColumnsCellModifier implements ICellModifier {

		private CellEditModif editor(String property) {
			for (ColumnDefinitionBean bean : columns)
				if (bean.getCellEditModif() != null && bean.getColumnName() != null && bean.getColumnName().equals(property))
					return bean.getCellEditModif();
			return null;
		}

		public boolean canModify(Object element, String property) {
			CellEditModif editor = editor(property);
			return editor != null && editor.canModify(element, property);
		}

		public Object getValue(Object element, String property) {
			return editor(property).getValue(element, property);
		}

		public void modify(Object element, String property, Object value) {
			CellEditModif editor = editor(property);
			Object row = element instanceof Item ? ((Item) element).getData() : element;
			Object was = editor.getValue(row, property);
			editor.modify(element, property, value);
			// a value the editor drops, or leaves as it was (handed back on losing the focus too), is no edit
			if (!editor.isForceSaving() && !String.valueOf(was).equals(String.valueOf(editor.getValue(row, property))))
				if (dirtyState == unfollowed)
					editor.save(row);
				else
					dirtyState.dirty();
			if (element instanceof Item)
				tableViewer.update(row, null);
		}
	}

	/** The value of the bean's field path on the row's record. */
	static Object value(ColumnDefinitionBean bean, Object element) {
		String field = bean.getFieldName();
		if (element instanceof StringIClient && ((StringIClient) element).getProperty(field) != null)
			return ((StringIClient) element).getProperty(field);
		return field == null || field.isEmpty() ? null : ReflectUtil.getDaoFieldValueThruPath(element, field);
	}

	/** The text of the cell: the color provider's, else the value formatted. */
	public static String getText(ColumnDefinitionBean bean, Object element) {
		ITreeListObjectViewerColorProvider colors = bean.getColorProvider();
		String text = colors == null ? null : colors.getText(element);
		if (text != null)
			return text;
		Object v = value(bean, element);
		if (v == null)
			return "";
		if (bean.getFormater() != null) {
			try {
				return bean.getFormater().format(v);
			} catch (IllegalArgumentException e) {
				return String.valueOf(v);
			}
		}
		return String.valueOf(v);
	}

	/** The cells of one column bean. */
	static class BeanLabelProvider extends ColumnLabelProvider {
		private final ColumnDefinitionBean bean;

		BeanLabelProvider(ColumnDefinitionBean bean) {
			this.bean = bean;
		}

		@Override
		public String getText(Object element) {
			return SqlTableViewer.getText(bean, element);
		}

		@Override
		public Image getImage(Object element) {
			return bean.getColorProvider() == null ? null : bean.getColorProvider().getImage(element);
		}

		@Override
		public Color getBackground(Object element) {
			return bean.getColorProvider() == null ? null : bean.getColorProvider().getBackground(element);
		}

		@Override
		public Color getForeground(Object element) {
			return bean.getColorProvider() == null ? null : bean.getColorProvider().getForeground(element);
		}

		@Override
		public Font getFont(Object element) {
			return bean.getColorProvider() == null ? null : bean.getColorProvider().getFont(element);
		}

		@Override
		public String getToolTipText(Object element) {
			return bean.getToolTipProvider() == null ? null : bean.getToolTipProvider().getValue(bean, element);
		}
	}
}
