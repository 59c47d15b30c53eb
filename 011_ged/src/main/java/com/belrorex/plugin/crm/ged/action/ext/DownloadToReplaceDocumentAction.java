/*
 * Replaces the document attached to a product with a newly uploaded pdf, keeping the old
 * document's flags. exec takes the first selected product-document row and asks for a pdf path. It
 * uploads the file for that row's local product and copies the mandatory-contract, send-with-quote
 * and internal flags from the old document onto the new one. It then saves the new document and
 * asks CatFactory to swap the old document id for the saved one. If any step throws, the
 * exception's message is shown in the error dialog.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.gui.FileNameUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DownloadToReplaceDocumentAction extends ViewerActionAbstract {
	
	public static String ID = DownloadToReplaceDocumentAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(DownloadToReplaceDocumentAction.class);
	
	private List<Class> selectable;
	
	public DownloadToReplaceDocumentAction(){
		super(ID);
	}

	@Override
	protected void exec() {
		
		if(this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) return;

		boolean downloaded = false;
		// Default text for the error dialog; replaced by the exception message when a step throws.
		String message = "Unknow reason.";
		try {
			CustDocumentClient document = ((CatProductDocumentClient)this.getSelectedClients().get(0)).getCustDocument();
			CatProductLocalClient product = ((CatProductDocumentClient)this.getSelectedClients().get(0)).getCatProductLocal();
			
			String[] filters = new String[1];
			// The filter is always *.pdf here, so the extension check below always runs.
			filters[0] = "*.pdf";
			String filePath = FileNameUtil.getFilePathDialog(null, filters);
			if (filePath == null) {
				return;
			}
			
			// A file whose extension ends in pdf proceeds; any other file gets this error and exec
			// returns without showing the final failure dialog.
			if(filters[0].compareTo("*.*") != 0 && !FileNameUtil.getFileExt(filePath).endsWith("pdf")){
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "pdf only are allowed for this kind of document");
				return;
			}
		

			CustDocumentClient downloadedDoc = CustFactory.getInstance().downloadDocument
					(product, filePath, UserContextSGS.getInstance().getSystemUser());
			
			// The flags are copied before saving so the saved record carries them; the reference
			// is then replaced by the save result, whose id goes to replaceDocument.
			downloadedDoc.setMandatoryContractDoc(document.isMandatoryContractDoc());
			downloadedDoc.setMustBeSentWithQuote(document.isMustBeSentWithQuote());
			downloadedDoc.setInternalDoc(document.isInternalDoc());
			downloadedDoc = CustFactory.getInstance().saveCustDocument(downloadedDoc, UserContextSGS.getInstance().getSystemUserId(),
					0, this.getClientTag());
			
			// Runs last, so the swap uses the id of the document that has already been saved with
			// its flags.
			CatFactory.getInstance().replaceDocument(document.getDocumentId(), downloadedDoc.getDocumentId(), UserContextSGS.getInstance().getSystemUserId());


			downloaded = true;

		} catch (Exception e) {
			// Steps already completed, such as the upload or the save, are not undone here; only
			// the dialog text changes.
			message = e.getMessage();
		}

		if (!downloaded) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Cannot Download File", message);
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

		return "Download To replace Document"; //$NON-NLS-1$
	}

	@Override
	public String getImageString() {

		return "icons/SMALL/" + "DOWNLOAD_SMALL.png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isDirtyControled() {

		return false;
	}

}
