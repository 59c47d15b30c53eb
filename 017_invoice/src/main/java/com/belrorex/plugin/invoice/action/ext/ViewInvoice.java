/*
 * Opens the first selected invoice in the invoicing workspace. exec switches the active page to
 * the perspective registered under Invoicing's canonical name, shows and activates the
 * WorkspaceInvoice view, and then hands a tree node wrapping the invoice to that view's
 * controller. A PartInitException from showing the view is logged, and its stack trace is shown in
 * an error dialog.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.perspective.Invoicing;
import com.belrorex.plugin.invoice.view.WorkspaceInvoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ViewInvoice extends ViewerActionAbstract {

	public static final String ID = ViewInvoice.class.getCanonicalName();

	public ViewInvoice() {
		super(ID);
	}

	private List<Class> selectables = null;

	protected void exec() {
		List<IClient> client = getSelectedClients();

		if (client == null || client.size() <= 0)
			return;

		// Only the first selected client is used; any other selected invoices are ignored.
		OmInvoiceClient oiClient = (OmInvoiceClient) client.get(0);
		try {
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			IWorkbenchPage activePage = workbenchWindow.getActivePage();

			IPerspectiveRegistry reg = PlatformUI.getWorkbench()
					.getPerspectiveRegistry();

			// The perspective is switched first, so the view is shown while the invoicing
			// perspective is active.
			activePage.setPerspective(reg
					.findPerspectiveWithId(Invoicing.class
							.getCanonicalName()));

			// VIEW_ACTIVATE makes the shown view the active part. Eclipse returns the open
			// instance when a view with this id and no secondary id is already showing.
			IViewPart viewPart = PlatformUI.getWorkbench().
					getActiveWorkbenchWindow().
					getActivePage().
					showView(WorkspaceInvoice.ID,
						null,
						IWorkbenchPage.VIEW_ACTIVATE);

			// The cast expects the part registered under WorkspaceInvoice.ID to be a
			// WorkspaceInvoice. A ClassCastException here is not caught by the PartInitException
			// handler.
			WorkspaceInvoice view = (WorkspaceInvoice) viewPart;

			TreeViewerControler tvc = view.getController();

			// A new TreeObject wraps the selected invoice and is passed to the controller with a
			// null parent argument.
			ITreeObject tob = new TreeObject(oiClient);
			tvc.addNode(null, tob, 1);
		} catch (PartInitException e) {
			logger.error("", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					e.toString(), Arrays.toString(e.getStackTrace()));
		}
	}

	private static final Logger logger = Logger
			.getLogger(ViewInvoice.class);

	/**
	 * @return boolean always true
	 */
	@Override
	public boolean canEnableAction(IClient iaClient) {
		return true;
	}

	
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceClient.class);
		}
		return this.selectables;
	} 

	
	public String getMenuLabel() {
		return "Open Invoice";
	}

	
	public String getImageString() {
		return "icons/SMALL/OPEN_INVOICE_SMALL.png";
	}

	
	/**
	 * Names OmInvoiceClient as the preferred candidate, the same single class that
	 * getSelectableCandidateClasses lists.
	 */
	public Class getPreferedCandidateClass() {
		return OmInvoiceClient.class;
	}

	
	public boolean isDirtyControled() {
		return false;
	}

}
