package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.main.Activator;

import org.eclipse.jface.viewers.TreeViewer;

public class NewModifiableEventAction extends NewEventAction {
    public static final String _ID = NewModifiableEventAction.class.getCanonicalName();

    public NewModifiableEventAction(TreeViewer viewer) {
        super(viewer);
        setText("&New Event");
        setToolTipText("New Event");
        setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EVENT_SMALL.png"));
        super.resetMenu();
    }

    /**
     * Same as the base run, but overrides the comment type from getCustEvent with the default
     * event type. A selected existing event keeps its own type.
     */
    @Override
    public void run() {
        CustEventClient event = getCustEvent();
        if (event.isVolatile())
            event.setLuEventType(LuFactory.getInstance().getDefaultEventType());
        super.editEvent(event);
    }
}
