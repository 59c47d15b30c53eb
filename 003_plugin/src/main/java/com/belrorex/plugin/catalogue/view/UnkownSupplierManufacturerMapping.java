/*
 * Registers a view whose content is the UnknownSupplierManufacturerMappingTreeGui; both
 * cancelUpdate and save return null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.UnknownSupplierManufacturerMappingTreeGui;

public class UnkownSupplierManufacturerMapping extends BelrorexView {

	/**
	 * This literal equals the class's canonical name, which is the value the sibling views compute
	 * with getCanonicalName.
	 */
	public static final String ID = "com.belrorex.plugin.catalogue.view.UnkownSupplierManufacturerMapping";

	@Override
	public IGuiBelrorex newGui() {
		return new UnknownSupplierManufacturerMappingTreeGui();
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
