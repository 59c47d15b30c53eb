/*
 * Supplies the factory's GUI as a new MapsGui instance on every call.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.IGuiBelrorex;

public class MapGuiFactoryImpl extends MapGuiFactory {

	@Override
	IGuiBelrorex createGuiInternal() {
		return new MapsGui();
	}

}
