/*
 * Opens the supplier editing dialog for a selected supplier client from a viewer menu entry. The
 * base action supplies the current selection to exec, and the candidate-class and preferred-class
 * overrides tie this entry to CatSupplierClient selections.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.SupplierDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenSupplier extends ViewerActionAbstract {

	public static final String ID = OpenSupplier.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(OpenSupplier.class);

	private ArrayList<Class> selectables;

	/**
	 * Obtained once per action instance from the shared pool tagger, keyed on this class.
	 */
	private ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	
	public OpenSupplier() {
		super(ID);
	}
	
	@Override
	protected void exec() {
		List<IClient> _ccs=getSelectedClients();
		if(_ccs!=null&&_ccs.size()>0){
			SupplierDialog sd=new SupplierDialog(Display.getDefault().getActiveShell());
			sd.openClient(_ccs.get(0));
		}
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on first call and then cached, so every later call returns the same
		// one-element list.
		if(selectables==null){
			selectables=new ArrayList<Class>();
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
