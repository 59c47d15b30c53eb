/*
 * Factory that gives a new EventPlannerGui for each internal create call.
 */
package com.belrorex.plugin.crm.event.gui;

import com.belrorex.common.dirtytools.IGuiBelrorex;

public class EventPlannerGuiFactoryImpl extends EventPlannerGuiFactory {

	IGuiBelrorex createGuiInternal() {
		return new EventPlannerGui();
	}

}
