/*
 * The columns are set in advance through setCopyBean, and each call replaces the whole list. exec
 * then walks the viewer's current selection in order and reads each column value through
 * SqlTableViewer.getText.
 */
package com.belrorex.common.sql;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.ClipboardFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Copies to the clipboard the values of the given columns of the selected rows: the columns of a
 * line separated by tabs, one line per row.
 */
public class CopyValueAction extends ViewerActionAbstract {

	public static final String ID = CopyValueAction.class.getCanonicalName();

	private final TableViewer tableViewer;
	/**
	 * The order of this list is the order of the fields on each copied line.
	 */
	private final List<ColumnDefinitionBean> beans = new ArrayList<ColumnDefinitionBean>();

	public CopyValueAction(String text, TableViewer tableViewer) {
		super(ID, text);
		this.tableViewer = tableViewer;
		setViewer(tableViewer);
	}

	public void setCopyBean(ColumnDefinitionBean bean) {
		beans.clear();
		beans.add(bean);
	}

	public void setCopyBean(List<ColumnDefinitionBean> copyBeans) {
		beans.clear();
		beans.addAll(copyBeans);
	}

	@Override
	protected void exec() {
		StringBuilder text = new StringBuilder();
		for (Object row : ((IStructuredSelection) tableViewer.getSelection()).toList()) {
			// Only puts a newline between rows, with none at the end. Two rows and two columns
			// give "a\tb\nc\td".
			if (text.length() > 0)
				text.append('\n');
			for (int i = 0; i < beans.size(); i++)
				text.append(i == 0 ? "" : "\t").append(SqlTableViewer.getText(beans.get(i), row));
		}
		// With no selection or no columns the text stays empty and the clipboard is left as it
		// was.
		if (text.length() > 0)
			ClipboardFactory.getInstance().copy(text.toString());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return getText();
	}
}
