/*
 * Attaches products picked in a product search to the document behind the first selected row. exec
 * reads the document id from that CatProductDocumentClient and runs the picker registered under
 * SelectProductAction. It then calls CatFactory once per picked client with that document id and
 * the client's local product id. Errors are logged, not shown.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddMoreProductsToDocumentAction extends ViewerActionAbstract {
	
	public static String ID = AddMoreProductsToDocumentAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AddMoreProductsToDocumentAction.class);
	
	private List<Class> selectable;
	
	/**
	 * Obtained from the viewer-action extension point; its run fills its own selection, which exec
	 * reads right after.
	 */
	private ViewerActionAbstract searchProduct = ExtensionPointManager.getViewerOpener(
			"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.SelectProductAction", null);

	
	public AddMoreProductsToDocumentAction(){
		super(ID);
	}

	
	@Override
	protected void exec() {
		
		if(this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) return;
		
		try{
			
			// Only the first selected row is used; any further selected rows are ignored.
			long documentId = ((CatProductDocumentClient)this.getSelectedClients().get(0)).getCustDocument().getDocumentId();
			List<Long> products = new ArrayList<Long>();
			searchProduct.run();
			List<IClient> selecteds = searchProduct.getSelectedClients();
			for (IClient selected : selecteds) {
				// Picked clients are cast to CatProductLocalClient; a pick of another type throws,
				// and since the catch sits outside the loop the remaining picks are not processed.
				CatFactory.getInstance().addExistingDocToProduct(documentId,
						((CatProductLocalClient) selected).getProductLocalId(), UserContextSGS.getInstance().getSystemUserId(), getClientTag());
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
		
		return "Add More Products";
	}

	
	@Override
	public String getImageString() {
		
		return "icons/SMALL/ADD_PRODUCT_SMALL.png";
	}

	
	@Override
	public boolean isDirtyControled() {
		
		return false;
	}

}
