/*
 * Creates a spec by opening a SpecDialog on a new volatile CatSpecClient; a null dialog result
 * cancels that volatile client in the pool. The overridden run and exec have the same body, so
 * either entry point opens the dialog. Nothing here refreshes or edits the viewer afterwards.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.dialog.SpecDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddSpecAction extends ViewerActionAbstract  {
	
	public static final String ID = AddSpecAction.class.getCanonicalName();
	
	public AddSpecAction() {
		super(ID);
	}
	@Override
	public void run() {
		CatSpecClient sr = CatFactory.getInstance().createVolatileCatSpecClient();
		
		SpecDialog d = new SpecDialog(Display.getDefault().getActiveShell());
		// The dialog works on sr; only a null result means cancel, and only then is the volatile
		// client released.
		if (d.openClient(sr) == null){
			ClientPoolManager.getInstance().cancelVolatile(sr);			
			sr = null;
		}
	}
	
	@Override
	protected void exec() {
		CatSpecClient sr = CatFactory.getInstance().createVolatileCatSpecClient();		
		SpecDialog d = new SpecDialog(Display.getDefault().getActiveShell());
		if (d.openClient(sr) == null){
			ClientPoolManager.getInstance().cancelVolatile(sr);			
			sr = null;
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	/**
	 * exec never reads the selection, so running with nothing selected is allowed.
	 */
	@Override
	public boolean canRunOnEmptySelection(){
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Returns null rather than an empty list of candidate classes.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Add Spec";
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
