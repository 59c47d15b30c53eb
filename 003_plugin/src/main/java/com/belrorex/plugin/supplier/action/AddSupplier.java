/*
 * Opens the supplier editor, in the supplier perspective, on a new supplier that has not been
 * saved. The action is listed for supplier selections and is also marked runnable with nothing
 * selected, since exec never reads the selection.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.SupplierPerspective;
import com.belrorex.plugin.supplier.editor.SupplierEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddSupplier extends ViewerActionAbstract {
	
	private final Logger logger = Logger.getLogger(getClass().getCanonicalName());
	
	public static final String ID = AddSupplier.class.getCanonicalName();
	
	private ArrayList<Class> selectables;

	public AddSupplier() {
		super(ID);
	}

	@Override
	protected void exec() {
		// The supplier is volatile, so the editor receives an object the factory has not stored
		// yet.
		CatSupplierClient supplier = CatFactory.getInstance().createVolatileCatSupplierClient();
		
		BelrorexEditor.openEditor(supplier,
				SupplierEditor.class.getCanonicalName(),
				SupplierPerspective.class.getCanonicalName());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on the first call and reused after that.
		if(selectables==null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatSupplierClient.class);
		}
		return selectables;
	}
	
	/**
	 * Returning true marks the action as runnable with an empty selection.
	 */
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Add new Supplier ...";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/OPEN_SUPPLIER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
