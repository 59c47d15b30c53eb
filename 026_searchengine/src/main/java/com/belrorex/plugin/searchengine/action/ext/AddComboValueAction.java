/*
 * Adds a new combo value to the spec selected first. A volatile combo value is created and edited
 * in a ComboValueDialog. On confirmation it is linked to that spec, saved under the system user
 * id, and then search-combo data is generated for its new id. On cancel the volatile object is
 * handed back to the client pool instead. The action enables only for specs whose isComboValue
 * flag is set.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.dialog.ComboValueDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddComboValueAction extends ViewerActionAbstract  {
	
	public static final String ID = AddComboValueAction.class.getCanonicalName();
	/**
	 * Built on the first request and reused afterwards, so every call returns the same one-element
	 * list.
	 */
	private List<Class> selectables = null;
	
	public AddComboValueAction() {
		super(ID);
	}
	@Override
	protected void exec() {
		// hope each client in selection contains a spec itself

		CatSpecClient input = (CatSpecClient) getSelectedClients().get(0);

		CatComboValueClient comboValue = CatFactory.getInstance().createVolatileCatComboValueClient();

		CatComboValueClient retComboValue = (CatComboValueClient) new ComboValueDialog(Display.getDefault().getActiveShell()).openClient(comboValue);
		if (retComboValue != null){
			retComboValue.setCatSpec(input);
			// The saved client replaces the dialog's result, so the id passed to the generation
			// call below is read from the object saveCatComboValue returns.
			retComboValue = CatFactory.getInstance().saveCatComboValue(retComboValue, UserContextSGS.getInstance().getSystemUserId(),	0, ClientPoolTagger.getInstance().getGenericTag());
			CatFactory.getInstance().generateCatSearchCombo4NewComboValue(retComboValue.getComboValueId());
			
		} else {	
			ClientPoolManager.getInstance().cancelVolatile(comboValue);
			comboValue = null;
		}


	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The cast means any client that is not a CatSpecClient throws ClassCastException here
		// rather than returning false.
		if (((CatSpecClient)selectedClient).isComboValue()){
			return true;
		}
		return false;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatSpecClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Combo Value";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
