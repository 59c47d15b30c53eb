/*
 * Removes the link between selected documents and their products after the user confirms. exec
 * lists the name of the document behind each selected product-document row and asks for
 * confirmation. For each row it then calls CatFactory with the document id and the id of that
 * row's local product. Any exception, including one raised while building the message, is logged
 * and the rest of the work is skipped.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteProductDocumentAction extends ViewerActionAbstract {
	
	public static String ID = DeleteProductDocumentAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(DeleteProductDocumentAction.class);
	
	private List<Class> selectable;
	
	public DeleteProductDocumentAction(){
		super(ID);
	}

	@Override
	protected void exec() {

		if(this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) return;
		
		try{
			
		
		String msg = ""; //$NON-NLS-1$
		for (IClient doc : this.getSelectedClients()) {
			msg += "\n" + ((CatProductDocumentClient) doc).getCustDocument().getName(); //$NON-NLS-1$
		}
		
		// Cancelling leaves everything as it was; CatFactory is not called.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirm Delete", "Do you really want to delete these documents for the product :\n" + msg)) {
			
			for (IClient doc : this.getSelectedClients()){	
				
				// Both ids are taken from the same row, so each call names exactly one document
				// and one local product.
				CatFactory.getInstance().deleteCatProductDocument(((CatProductDocumentClient) doc).getCustDocument().getDocumentId(), ((CatProductDocumentClient) doc).getCatProductLocal().getProductLocalId());
				
			}
			
			
		}
		
		}catch(Exception e){
			logger.error("", e); //$NON-NLS-1$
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
			this.selectable.add(CatProductDocumentClient.class);
		}

		return this.selectable;
	}

	@Override
	public String getMenuLabel() {

		return "Delete Document"; //$NON-NLS-1$
	}

	@Override
	public String getImageString() {

		return "icons/SMALL/" + "DELETE_SMALL.png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isDirtyControled() {

		return false;
	}

}
