/*
 * View hosting a WorkspaceInvoiceGui whose save and cancelUpdate return null for any input. It
 * also exposes that gui's tree controller to other code.
 */
package com.belrorex.plugin.invoice.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.gui.WorkspaceInvoiceGui;

public class WorkspaceInvoice extends BelrorexView {
	public static final String ID = WorkspaceInvoice.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
			return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new WorkspaceInvoiceGui ();
	}

	@Override
	public IClient save(IClient daoToSave) {
			return null;
	}
	
	/**
	 * The cast assumes getGui returns the WorkspaceInvoiceGui built by newGui; any other gui type
	 * would throw ClassCastException here.
	 */
	public TreeViewerControler getController() {
		return ((WorkspaceInvoiceGui)getGui()).getController();
	}

}
