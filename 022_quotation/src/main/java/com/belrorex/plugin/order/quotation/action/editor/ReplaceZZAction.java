/*
 * Action that swaps the product behind the first selected quotation line for one the user picks in
 * a ProductZZSelection dialog. run takes the selected line and opens the dialog. It loads the
 * chosen product's local record under this action's own client tag, sets it on the line and lets
 * QuotationGUI.updateZZ refresh the line. If the dialog returns null the line is left unchanged.
 */
package com.belrorex.plugin.order.quotation.action.editor;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.dialog.ProductZZSelection;
import com.belrorex.plugin.order.quotation.editor.QuotationGUI;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class ReplaceZZAction extends BelrorexAllowedAction {

	public final static String ID=ReplaceZZAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ReplaceZZAction.class);
	private TreeViewer viewer;
	private QuotationGUI gui;
	/**
	 * Created once per action instance from its ID and passed to each product load, so loaded
	 * records are tagged under this action rather than under the generic tag the comment actions
	 * use.
	 */
	private ClientTag clientTag;

	public ReplaceZZAction(TreeViewer viewer, QuotationGUI gui) {
		super(ID);
		this.clientTag=ClientPoolTagger.getInstance().createClientTag(ID);
		setText("ReplaceZZ");
		this.viewer=viewer;
		this.gui=gui;
	}

	@Override
	public void run() {
		// Only the first selected line is replaced, even when several are selected.
		OmOrderDetailClient detail=(OmOrderDetailClient)((StructuredSelection)viewer.getSelection()).getFirstElement();
		CatProductClient newProd=new ProductZZSelection(Display.getCurrent().getActiveShell()).open();
		if(newProd!=null){
			CatProductLocalClient prodLcl=null;
			try {
				 // A RecordNotFoundException_Exception ends the action after logging the product
				 // id, so the line keeps its old product.
				 prodLcl = CatFactory.getInstance().loadCatProductLocal(newProd.getProductId(),clientTag);
			} catch (RecordNotFoundException_Exception e) {
				logger.error("Cannot load cat product local "+newProd.getProductId(),e);
				return;
			}
			detail.setCatProductLocal(prodLcl);
			gui.updateZZ(detail);
		}
	}
}
