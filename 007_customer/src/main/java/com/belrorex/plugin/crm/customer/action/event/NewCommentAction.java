package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.main.Activator;

import java.util.Date;

import org.eclipse.jface.viewers.TreeViewer;

public class NewCommentAction extends NewEventAction {
    public static final String _ID = NewCommentAction.class.getCanonicalName();

    public NewCommentAction(TreeViewer viewer) {
        super(viewer);
        setText("&New Comment");
        setToolTipText("New Comment");
        setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_COMMENT_SMALL.png"));
        super.resetMenu();
    }

    /**
     * A new comment is marked done with the current time before the dialog opens. If an existing
     * event is selected, getCustEvent returns that same object, which is edited as it is.
     */
    @Override
    public void run() {
        CustEventClient event = getCustEvent();
        if (event.isVolatile()) {
            event.setLuEventType(LuFactory.getInstance().getCommentEventType());
            event.setDone(true);
            event.setDoneDate(new Date());
        }
        super.editEvent(event);
    }
}
