/*
 * A workbench view part that implements the selection-listener callback. Its control creation,
 * focus and selection methods all have empty bodies, so it builds nothing and reacts to nothing.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.sql.ISqlSearcherGui;
import com.belrorex.common.sql.SqlQueryCondition;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class ParcImmoSearchView_old extends ViewPart implements ISelectionListener {
	
	/**
	 * ID is taken from ParcImmoSearchView's class, so both classes expose the same identifier
	 * string.
	 */
	public static final String ID = ParcImmoSearchView.class.getCanonicalName();
	
	private ISqlSearcherGui searcherGui;
	
	private SqlQueryCondition condition;
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

	@Override
	public void createPartControl(Composite parent) {
		
	}

	@Override
	public void setFocus() {
		
	}

}
