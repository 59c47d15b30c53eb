/*
 * Action that edits the CustEventClient held by the selected tree node. Each selection change
 * stores that node and enables the action when the user is allowed. run opens an EventModifier on
 * the event and saves the result through CustFactory under the system user id. It then updates the
 * matching Outlook appointment when the event type is a combo type.
 */
package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dialog.EventModifier;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.outlook.OutlookUtil;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

public class EditEventAction extends BelrorexAllowedAction implements ISelectionChangedListener {
    public static final String ID = EditEventAction.class.getCanonicalName();
    private final static Logger logger = Logger.getLogger(EditEventAction.class);

    private TreeViewer viewer;
    private ITreeObject input;

    public EditEventAction(TreeViewer view) {
        super(ID);
        this.viewer = view;
        view.addSelectionChangedListener(this);
        setText("&Edit Event");
        setToolTipText("Edit Event");
        setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EVENT_SMALL.png"));
        setId(ID);

        if(isAllowed())
            viewer.addSelectionChangedListener(this);
        resetMenu();
    }

    private void resetMenu() {
        // Enabled only with permission and with an event node selected.
        setEnabled(isAllowed() && input != null);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Reset before checking, so selecting any node other than an event disables the action.
        input = null;
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        Object sel = selection.getFirstElement();
        if (sel instanceof ITreeObject) {
            ITreeObject tri = (ITreeObject) sel;
            if (tri.getNodeObject() instanceof CustEventClient) {
                input = tri;
            }
        }

        resetMenu();
    }

    @Override
    public void run() {
        CustEventClient event = null;
        EventModifier modifier = new EventModifier(viewer.getControl().getShell());
        // run dereferences input without a check and relies on the disabled state to prevent a
        // null. A null result from open means the dialog was dismissed, so nothing is saved.
        if ((event = modifier.open((CustEventClient) input.getNodeObject(), ClientPoolTagger.getInstance()
                .getGenericTag())) != null) {

            // The saved event returned by the factory replaces the edited one, so the Outlook
            // update below works on the stored version.
            event = CustFactory.getInstance().saveCustEvent(event, ApplicationContext.getInstance().getSystemUserId(),
                    1, ClientPoolTagger.getInstance().getGenericTag());

            // call outlook
            try {
                // A FetchException here is only logged; the event has already been saved, so only
                // the Outlook update is lost.
                if (event.getLuEventType().isCombo())
                    OutlookUtil.updateOutlookAppointment(event);
            } catch (FetchException e) {
                logger.error("", e);
            }
        }
    }
}
