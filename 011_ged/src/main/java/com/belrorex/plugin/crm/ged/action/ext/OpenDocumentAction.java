/*
 * Opens the files behind the selected document rows in the desktop's viewer. exec loops over every
 * selected client and resolves a CustDocumentClient from either a customer document or a
 * product-document row. It asks CustFactory for a local file path and passes it to
 * GuiUtils.openFile. Each row has its own try block, so a failure shows an error for that row and
 * the loop moves on to the next.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class OpenDocumentAction extends ViewerActionAbstract {
	
	public static String ID = OpenDocumentAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(OpenDocumentAction.class);
	
	private List<Class> selectable;
	
	public OpenDocumentAction(){
		super(ID);
	}

	@Override
	protected void exec() {
		
		if(this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) return;
		
		// Every selected row is opened, so selecting several documents opens several files in
		// turn.
		for (IClient iDocument : this.getSelectedClients()) {
			try {
				String fileFullPath = null ;
				CustDocumentClient document = null;
				if (iDocument instanceof CustDocumentClient) {
					document = (CustDocumentClient) iDocument;
					
					// Open the linked document unless its id is 1, in which case the selected one is opened
					if (!document.getCustDocument().getDocumentId().equals(1L)) {
						document = document.getCustDocument();
						
					}
				} else{
					// Any client that is not a CustDocumentClient is cast as a product-document
					// row; getSelectableCandidateClasses declares only these two types.
					document = ((CatProductDocumentClient)iDocument).getCustDocument();
				}
				
				// A product-document row with no linked document yields null here and is skipped
				// without an error.
				if (document != null) {
					fileFullPath = CustFactory.getInstance().openDocument(document);
					GuiUtils.openFile(fileFullPath, false);
				}
				
				
			} catch (Exception e) {
				// The error text is the exception message, so the dialog content depends on what
				// the failing call reported.
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Cannot Open File : ", e.getMessage());
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		
		if (this.selectable == null) {

			this.selectable = new ArrayList<Class>();
			this.selectable.add(CustDocumentClient.class);
			this.selectable.add(CatProductDocumentClient.class);
		}

		return this.selectable;
	}

	@Override
	public String getMenuLabel() {

		return "Open Document"; //$NON-NLS-1$
	}

	@Override
	public String getImageString() {

		return "icons/SMALL/" + "DOCUMENT_SMALL.png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isDirtyControled() {

		return false;
	}

}
