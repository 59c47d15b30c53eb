/*
 * Declares an Eclipse workbench view that can serve at once as a menu listener, a workbench
 * selection listener and a java.util Observer. Each callback and both ViewPart lifecycle methods
 * have empty bodies, so the part builds no controls and reacts to no notification.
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

public class CBView_old extends ViewPart  implements IMenuListener, ISelectionListener, Observer {

	@Override
	public void update(Observable o, Object arg) {
		
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		
	}

	@Override
	public void createPartControl(Composite parent) {
		
	}

	@Override
	public void setFocus() {
		
	}

}
