/*
 * Action that opens the event dialog for the selected event, project, order, account or contact
 * node. A node that already holds an event is edited in place. For any other node, getCustEvent
 * builds a volatile comment-type event and fills in the related account, contact, project and
 * order from that node. editEvent opens an EventModifier and, on confirm, saves with the system
 * user as owner, then pushes combo-type events to Outlook; on a null result it cancels the
 * volatile event. Subclasses call getCustEvent, change the type or done state, and then call
 * editEvent.
 */
package com.belrorex.plugin.crm.customer.action.event;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dialog.EventModifier;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.crm.customer.Activator;
import com.belrorex.plugin.outlook.OutlookUtil;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class NewEventAction extends BelrorexAllowedAction implements ISelectionChangedListener {
    private final static Logger logger = Logger.getLogger(NewEventAction.class);
    public static final String ID = NewEventAction.class.getCanonicalName();
    private ITreeObject input;
    private TreeViewer viewer;

    /**
     * Created lazily and used to load the related account or contact while a new event is built.
     */
    private ClientTag clientTag = null;

    public ClientTag getClientTag() {
        // The name combines ID with the hash of the Class object, so every instance of the same
        // class gets the same tag name.
        if (clientTag == null)
            clientTag = ClientPoolTagger.getInstance().createClientTag(ID + "@" + this.getClass().hashCode());
        return clientTag;
    }

    public NewEventAction(TreeViewer v) {
        super(ID);
        viewer = v;
        setText("New Event");
        setToolTipText("New Event");
        setImageDescriptor(Activator.getImageDescriptor("images/ADD_EVENT_SMALL.png"));
        // Listener added only when allowed; otherwise input stays null and the action stays
        // disabled.
        if(isAllowed())
            viewer.addSelectionChangedListener(this);
        resetMenu();
    }

    protected void resetMenu() {
        // Protected so subclass constructors can re-evaluate the state after they change the text
        // and image.
        setEnabled(isAllowed() && input != null);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        input = null;
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        Object sel = selection.getFirstElement();
        if (sel instanceof ITreeObject) {
            ITreeObject tri = (ITreeObject) sel;
            // Only these five node types make the action enabled; getCustEvent handles each of
            // them.
            if (tri.getNodeObject() instanceof CustEventClient || tri.getNodeObject() instanceof CustProjectClient
                    || tri.getNodeObject() instanceof OmOrderClient
                    || tri.getNodeObject() instanceof CustAccountClient
                    || tri.getNodeObject() instanceof CustContactClient) {
                input = tri;
            }
        }
        resetMenu();
    }

    protected CustEventClient getCustEvent() {
        CustEventClient custEvent = null;
        // An existing event is returned as is, so the dialog edits that object directly.
        if (input.getNodeObject() instanceof CustEventClient) {
            custEvent = (CustEventClient) input.getNodeObject();

        } else {
            custEvent = CustFactory.getInstance().createVolatileCustEventClient();

            // Comment is the default type; subclasses may replace it after this method returns.
            custEvent.setLuEventType(LuFactory.getInstance().getCommentEventType());
            // From a contact, the account is the contact's main company. From an account, the
            // contact is the account's main contact. Both are loaded under this action's client
            // tag.
            if (input.getNodeObject() instanceof CustContactClient) {
                custEvent.setCustAccount(CustFactory.getInstance().loadCustContactMainCompany(
                        ((CustContactClient) input.getNodeObject()).getContactId(), getClientTag()));
                custEvent.setCustContact((CustContactClient) input.getNodeObject());
            } else if (input.getNodeObject() instanceof CustAccountClient) {
                custEvent.setCustAccount((CustAccountClient) input.getNodeObject());
                custEvent.setCustContact(CustFactory.getInstance().loadCustAccountMainContact(
                        ((CustAccountClient) input.getNodeObject()).getAccountId(), getClientTag()));
            } else if (input.getNodeObject() instanceof CustProjectClient) {
                custEvent.setCustProject((CustProjectClient) input.getNodeObject());

                // On a FetchException the event keeps the fields set so far. For example, the
                // project may be set while the account and contact stay empty.
                try {
                    custEvent.setCustAccount(((CustProjectClient) input.getNodeObject()).getCustAccount());
                    custEvent.setCustContact(CustFactory.getInstance().loadCustAccountMainContact(
                            ((CustProjectClient) input.getNodeObject()).getCustAccount().getAccountId(), getClientTag()));
                } catch (FetchException e) {
                    logger.error("", e);
                }
            } else if (input.getNodeObject() instanceof OmOrderClient) {
                custEvent.setOmOrder((OmOrderClient) input.getNodeObject());

                // For an order, the project and account come through the order's project
                // container, and the contact comes from the order itself.
                try {
                    custEvent.setCustProject(((OmOrderClient) input.getNodeObject()).getOmProjectContainer().getCustProject());
                    custEvent.setCustAccount(((OmOrderClient) input.getNodeObject()).getOmProjectContainer().getCustProject()
                            .getCustAccount());
                    custEvent.setCustContact(((OmOrderClient) input.getNodeObject()).getCustContact());
                } catch (FetchException e) {
                    logger.error("", e);
                }
            }

            // The tag is cleared by name once the related clients are loaded; this happens only on
            // the new-event path.
            ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
        }
        return custEvent;
    }

    protected void editEvent(CustEventClient newEvent) {
        EventModifier em = new EventModifier(Display.getDefault().getActiveShell());
        CustEventClient event = null;
        if ((event = em.open(newEvent, ClientPoolTagger.getInstance().getGenericTag())) != null) {
            // The owner is set to the current system user before saving, and this also applies
            // when an existing event is edited.
            event.setEmpUserOwner(ApplicationContext.getInstance().getSystemUser());
            event = CustFactory.getInstance().saveCustEvent(event,ApplicationContext.getInstance().getSystemUserId(), 1, ClientPoolTagger.getInstance().getGenericTag());

            // call outlook
            try {
                // This creates a new Outlook appointment, whereas EditEventAction updates an
                // existing one. Fetch errors are only logged after the save has completed.
                if (event.getLuEventType().isCombo())
                    OutlookUtil.setOutlookAppointment(event);
            } catch (FetchException e) {
                logger.error("", e);
            }

        } else
            ClientPoolManager.getInstance().cancelVolatile(newEvent);

    }

    @Override
    public void run() {
        // getCustEvent reads input without a null check, so run depends on the action being
        // disabled when nothing valid is selected.
        CustEventClient newEvent = getCustEvent();
        editEvent(newEvent);
    }
}
