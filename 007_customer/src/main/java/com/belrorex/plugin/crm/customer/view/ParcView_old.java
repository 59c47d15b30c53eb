/*
 * A workbench view part implementing the selection-listener callback. It builds no controls and
 * does nothing on focus, and its selection handler only tests for a structured selection without
 * acting on it.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcherGui;
import com.belrorex.common.sql.SqlQueryCondition;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class ParcView_old extends ViewPart implements ISelectionListener {
	
	/**
	 * ID comes from ParcView's class, so it equals ParcView.ID.
	 */
	public static final String ID = ParcView.class.getCanonicalName();
	
	private ISqlSearcherGui searcherGui;
	
	private SqlQueryCondition condition;
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			
		}
		
	}

	@Override
	public void createPartControl(Composite parent) {
		
	}

	@Override
	public void setFocus() {
		
	}

}
