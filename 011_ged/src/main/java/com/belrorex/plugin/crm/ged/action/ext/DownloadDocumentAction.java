/*
 * Uploads a local file as a document and records it against an order, an account or one or more
 * products, depending on the type of the first selected client. exec resolves the target and opens
 * a file dialog filtered to *.pdf for products and *.* otherwise. It rejects non-pdf files for
 * products and paths that are missing or are directories, then passes the path to one of
 * CustFactory's downloadDocument overloads. When several products are selected, the new document
 * is also linked to each of them through CatFactory.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DownloadDocumentAction extends ViewerActionAbstract {
	
	public static String ID = DownloadDocumentAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(DownloadDocumentAction.class);
	
	private List<Class> selectable;
	
	public DownloadDocumentAction(){
		super(ID);
	}

	@Override
	protected void exec() {
		
		if(this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) return;

		// Stays false after an exception, which leads to the generic error dialog at the end; the
		// early returns for a cancelled dialog or a rejected file leave exec before that dialog.
		boolean downloaded = false;
		try {
			OmOrderClient order = null;
			CustAccountClient account=null;
			CatProductLocalClient productL = null;
			// Left blank unless a product branch sets *.pdf; the blank is then replaced by *.*, so
			// the pdf-only check below applies to products alone.
			String[] filters = new String[1];
			filters[0]="";
			
			if (this.getSelectedClients().get(0) instanceof OmOrderClient) {
				order = (OmOrderClient) this.getSelectedClients().get(0);
				account = order.getCustAccountBusiness();
			} else if (this.getSelectedClients().get(0) instanceof CustAccountClient){
				account = (CustAccountClient) this.getSelectedClients().get(0);
			}else if (this.getSelectedClients().get(0) instanceof CatProductClient){
				// A CatProductClient is turned into its local product by loading it with the
				// product id and this action's client tag.
				productL = CatFactory.getInstance().loadCatProductLocal(((CatProductClient) this.getSelectedClients().get(0)).getProductId(), this.getClientTag());
				filters[0] = "*.pdf";
			}else if (this.getSelectedClients().get(0) instanceof CatProductLocalClient){
				productL = (CatProductLocalClient)this.getSelectedClients().get(0);
				filters[0] = "*.pdf";
			}

			
			if(filters[0].isEmpty()) filters[0] = "*.*";
			String filePath = FileNameUtil.getFilePathDialog(null, filters);
			if (filePath == null) {
				return;
			}
			
			// Skipped when the filter is *.*; otherwise the extension from FileNameUtil must end
			// in pdf, so a path ending in .docx is refused.
			if(filters[0].compareTo("*.*") != 0 && !FileNameUtil.getFileExt(filePath).endsWith("pdf")){
				MessageDialog.openError(this.getShell(), "Error", "pdf only are allowed for this kind of document");
				return;
			}
			
			File f = new File(filePath);
			if (f == null || !f.exists() || f.isDirectory()) {
				MessageDialog.openError(this.getShell(), "Error", "File not found : "+filePath);
				return;
			}		

			if (order != null) {

				
				// YES keeps the order, so the document is recorded with it; NO clears order, and
				// the call below then receives only the account.
				if (MessageDialog.openQuestion(this.getShell(), "Record Document", "Do you want to record your document\nWith the Order => YES\nWith the Account => NO")){	
				          
					
				}
				else{
					order=null;
				}
				
				downloaded = CustFactory.getInstance().downloadDocument
						(account, order, filePath, UserContextSGS.getInstance().getSystemUser());
				
			} else {
				if(productL != null){
					
					CustDocumentClient downloadedDoc = CustFactory.getInstance().downloadDocument
							(productL, filePath, UserContextSGS.getInstance().getSystemUser());
					
					downloaded = downloadedDoc != null;
					
					// Extra links are made only when the upload returned a document and more than
					// one client is selected; the loop covers every selected client, the first
					// included.
					if(downloaded && this.getSelectedClients().size() > 1){
						
						for (IClient selectedClient : this.getSelectedClients()) {
							
							CatProductLocalClient copy = null;
							if((selectedClient instanceof CatProductClient)){
								copy = CatFactory.getInstance().loadCatProductLocal(((CatProductClient) selectedClient).getProductId(), this.getClientTag());
							}else if((selectedClient instanceof CatProductLocalClient)){
								copy = (CatProductLocalClient) selectedClient;
							}
							// Selected clients of other types resolve to null here and are
							// skipped.
							if(copy != null) {
								
								CatFactory.getInstance().addExistingDocToProduct(downloadedDoc.getDocumentId(), copy.getProductLocalId(), UserContextSGS.getInstance().getSystemUserId(), this.getClientTag());
							}
						}		
					}
					
				}else{
					// Reached for an account selection, and also when the first client matched no
					// branch, in which case both account and order are null.
					downloaded = CustFactory.getInstance().downloadDocument
							(account, order, filePath, UserContextSGS.getInstance().getSystemUser());
				}
			
			}

		} catch (Exception e) {
			logger.error("Document upload failed", e);
		}

		if (!downloaded) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Cannot Download File", "Unknow reason.");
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
			this.selectable.add(CustAccountClient.class);
			this.selectable.add(OmOrderClient.class);
			this.selectable.add(CatProductClient.class);
			this.selectable.add(CatProductLocalClient.class);
		}

		return this.selectable;
	}

	@Override
	public String getMenuLabel() {

		return "Download Document"; //$NON-NLS-1$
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
