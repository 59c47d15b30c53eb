/*
 * Loads one implementation through ImplementationLoader into a static field when the class
 * initialises. createGui delegates to that instance's createGuiInternal.
 */
package com.belrorex.plugin.crm.event.gui;

import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.utils.fragloader.ImplementationLoader;

public abstract class EventPlannerGuiFactory {

	private static final EventPlannerGuiFactory IMPL = (EventPlannerGuiFactory) ImplementationLoader.newInstance(EventPlannerGuiFactory.class);

	public static IGuiBelrorex createGui() {
		return IMPL.createGuiInternal();
	}

	abstract IGuiBelrorex createGuiInternal();

}
