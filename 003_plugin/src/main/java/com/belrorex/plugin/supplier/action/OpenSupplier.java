/*
 * Opens the supplier editor, in the supplier perspective, on the first selected item.
 * CatSupplierClient is the only listed selectable class and also the preferred candidate class.
 * With a null or empty selection, exec does nothing.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.SupplierPerspective;
import com.belrorex.plugin.supplier.editor.SupplierEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OpenSupplier extends ViewerActionAbstract {

	public static final String ID = OpenSupplier.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(OpenSupplier.class);
	
	private ArrayList<Class> selectables;

	/**
	 * One tag is created per instance, when the action is constructed, through the tagger for this
	 * class.
	 */
	private ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());

	
	public OpenSupplier() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if(selectedClients!=null && selectedClients.size() > 0 ) {
			// Only the first selected item goes to the editor; any further items are ignored.
			BelrorexEditor.openEditor(
					selectedClients.get(0),
					SupplierEditor.class.getCanonicalName(),
					SupplierPerspective.class.getCanonicalName());
		}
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

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Open Supplier";
	}
	
	@Override
	public Class getPreferedCandidateClass() {
		return CatSupplierClient.class;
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
