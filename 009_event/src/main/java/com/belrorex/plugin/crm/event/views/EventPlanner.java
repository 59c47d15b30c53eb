package com.belrorex.plugin.crm.event.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.gui.EventPlannerGuiFactory;

/**
 * Edit view of the event planner.
 */
public class EventPlanner extends BelrorexView {
	/**
	 * Viewid of this view.
	 */
	public static final String ID = EventPlanner.class.getCanonicalName();

	/* 
	 * (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexView#save(com.belrorex.interfaces.IClient)
	 */
	public IClient save(final IClient daoToSave) {
		return null;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexView#cancelUpdate(com.belrorex.interfaces.IClient)
	 */
	public IClient cancelUpdate(final IClient daoToCancel) {
		return null;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexView#newGui()
	 */
	public IGuiBelrorex newGui() {
		// No GUI is cached here, unlike CommentView, so each call returns whatever the factory
		// creates and repeated calls need not share one instance.
		return EventPlannerGuiFactory.createGui();
	}
}
