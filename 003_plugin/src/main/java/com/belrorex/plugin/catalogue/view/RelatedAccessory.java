/*
 * Registers a view whose content is a RelatedAccessoryGui built by newGui; cancelUpdate hands back
 * the client it receives unchanged, and save returns null without storing anything.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.RelatedAccessoryGui;

public class RelatedAccessory extends BelrorexView {

	public static final String ID = RelatedAccessory.class.getCanonicalName();
	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return daoToCancel;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new RelatedAccessoryGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
