/*
 * View whose newGui builds a fresh PreviewGui on each call; save and cancelUpdate only return
 * null.
 */
package com.belrorex.plugin.web.tplproduit.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PreviewGui;

/**
 * Vue contenant la preview du site et la gestion des produits
 */
public class Preview extends BelrorexView {

	public final static String ID = Preview.class.getCanonicalName();

	public Preview() {}

	public IClient save(IClient daoToSave) {
		return null;
	}

	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	public IGuiBelrorex newGui() {
		return new PreviewGui();
	}

}
