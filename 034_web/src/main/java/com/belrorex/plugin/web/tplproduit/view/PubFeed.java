/*
 * View that creates one PubFeedGui in its constructor and hands that same instance out from each
 * newGui call; save and cancelUpdate return null.
 */
package com.belrorex.plugin.web.tplproduit.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubFeedGui;

/**
 * Vue lié à la modification des propriétés du feed d'un template
 */
public class PubFeed extends BelrorexView {

	public final static String ID =  PubFeed.class.getCanonicalName();

	private PubFeedGui pubFeedGui;

	public PubFeed() {
		pubFeedGui = new PubFeedGui();
	}

	public IClient save(IClient daoToSave) {
		return null;
	}

	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	public IGuiBelrorex newGui() {
		return pubFeedGui;
	}

}
