/*
 * Opens a SimpleBasicTreeDialog on the first selected client and hands it over without checking
 * its type. The entry is always enabled, and both the selectable list and the preferred type name
 * CatBasicTreeClient alone.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.SimpleBasicTreeDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenSimpleBasicTree extends ViewerActionAbstract {
	
	public static final String ID = OpenSimpleBasicTree.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(OpenSimpleBasicTree.class);
	private ArrayList<Class> selectables;

	private ClientTag clientTag =  ClientPoolTagger.getInstance().createClientTag(this.getClass());

	public OpenSimpleBasicTree() {
		super(ID);
	}

	protected void exec() {
		// An empty or null selection opens nothing; only the first selected client is used.
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients!=null && selectedClients.size()>0){
			IClient selected = selectedClients.get(0);
			// The client is passed on unconverted, so the dialog receives whatever type was
			// selected.
			new SimpleBasicTreeDialog(Display.getDefault().getActiveShell()).openClient(selected);
		}
	}

	/**
	 * @return the selectables
	 */
	public List<Class> getSelectableCandidateClasses() {
		// Built on the first call, then the same list is returned each time.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// No volatile check and no id lookup: any selected client enables the entry.
		return true;
	}

	@Override
	public String getMenuLabel() {
		// Same label as the other two tree actions in this package; the icon and the dialog
		// differ.
		return "Open TreeMap";
	}

	@Override
	public Class getPreferedCandidateClass() {
		// Matches the single selectable type above.
		return CatBasicTreeClient.class;
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/CATALOG_SMALL.png";
	}
	@Override
	public boolean isDirtyControled(){
		return false;
	}
}
