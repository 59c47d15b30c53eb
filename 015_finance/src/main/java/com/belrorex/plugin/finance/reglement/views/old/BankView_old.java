/*
 * Workbench view part that implements the menu, selection and Observer callbacks, and every method
 * body is empty. createPartControl puts no widgets into the parent composite, and update,
 * selectionChanged, menuAboutToShow and setFocus return at once.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class BankView_old extends ViewPart implements IMenuListener, ISelectionListener, Observer {


	public void update(Observable o, Object arg) {
		
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

	public void menuAboutToShow(IMenuManager manager) {
		
	}

	public void createPartControl(Composite parent) {
		
	}

	public void setFocus() {
		
	}
	
}
