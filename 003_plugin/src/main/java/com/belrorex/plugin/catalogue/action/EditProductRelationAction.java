/*
 * Edit action for one product relation: setInput stores the relation and recomputes enablement and
 * tooltip, and run opens a ProductRelationDialog on that relation in the active shell.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.catalogue.dialog.ProductRelationDialog;

import org.eclipse.swt.widgets.Display;

public class EditProductRelationAction extends BelrorexAllowedAction
{
	public static final String	ID	= EditProductRelationAction.class.getCanonicalName();

	private CatProductRelationClient productRelation;

	public EditProductRelationAction()
	{
		super(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/RELATION_SMALL.png"));
		productRelation = null;
		setText("Edit Product Relation");
		reset();
	}

	public void setInput(final CatProductRelationClient _productRelation)
	{
		productRelation = _productRelation;
		reset();
	}

	@Override
	public void run()
	{
		if (productRelation == null)
			return;
		new ProductRelationDialog(Display.getDefault().getActiveShell()).open(productRelation);
	}

	private void reset()
	{
		// Enabled only when the user is allowed and a relation is set. The constructor's null
		// input therefore starts the action disabled, and the tooltip with the relation's name is
		// built only once the relation is known to be non-null.
		setEnabled(isAllowed() && productRelation != null);
		if (isEnabled())
			setToolTipText("Edit Product relation " + productRelation.getName());
		else
			setToolTipText("Edit selected Product relation");
	}
}
