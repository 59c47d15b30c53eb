package com.belrorex.plugin.web.tplproduit.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.TplPlannerGui;

/**
 * Vue contenant la liste des templates possibles pour un client
 * Associés à leurs publications
 */
public class TplPlanner extends BelrorexView {

	public final static String ID = TplPlanner.class.getCanonicalName();

	public TplPlanner() {}

	/**
	 * save and cancelUpdate do nothing and return null.
	 */
	public IClient save(IClient daoToSave) {
		return null;
	}

	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	/**
	 * Each call builds a new TplPlannerGui; the view keeps no instance.
	 */
	public IGuiBelrorex newGui() {
		return new TplPlannerGui();
	}

}
