/*
 * Deletes one product relation after a Yes/No confirmation; the caller supplies the relation
 * through setInput. The delete goes through CatFactory's deleteCatProductRelation with the
 * relation's id. reset keeps the enabled state and the tooltip in step with whether a relation is
 * held and permission is granted.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteProductRelationAction extends BelrorexAllowedAction{
	public static final String ID ="com.belrorex.plugin.catalogue.action.EditProductRelationAction";
    private static final Logger logger = Logger.getLogger(DeleteProductRelationAction.class);

	private CatProductRelationClient productRelation;
	private String []buts = {"Yes", "No"};

	public DeleteProductRelationAction() {
		super(ID);
	    setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		productRelation = null;
		setText("Delete Product Relation");
		reset();
	}

	/**
	 * Passing null disables the action; passing a relation enables it and puts its name in the
	 * tooltip.
	 */
	public void setInput(CatProductRelationClient _productRelation) {
		productRelation = _productRelation;
		reset();
	}

	@Override
	public void run() {
		if(productRelation == null) return;
		try {
			String newName = productRelation.getName();
			MessageDialog msg = new MessageDialog(
					Display.getCurrent().getActiveShell(),
					"WARNING:"+newName,
					null,
					"Are you sure you want  to delete "+newName +" ?",
					MessageDialog.QUESTION, buts, 0);

			// The Yes button sits at index 0, which equals the OK return code.
			if(msg.open() ==MessageDialog.OK){
				CatFactory.getInstance().deleteCatProductRelation(productRelation.getProductRelationId());
				productRelation = null;
				reset();
			}
		} catch (RecordNotFoundException_Exception e) {
			logger.error("",e);
		}
	}

	private void reset() {
		setEnabled(isAllowed()&&(productRelation != null));
		if (isEnabled()) {
			setToolTipText("Delete Product relation "+ productRelation.getName());
		}
		else{
			setToolTipText("Delete selected Product relation");
		}
	}
}
