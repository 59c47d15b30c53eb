/*
 * Provides an action that sends the buy orders selected in a tree viewer to sourcing and enables
 * itself only when it is safe to run. Selection events keep only the selected tree nodes whose buy
 * order status equals the ready-to-source status. DirtyControler notifications and selection
 * events both call resetMenu to recompute the enabled state. run marks each kept buy order ready
 * and saves it, collects the distinct orders behind its detail children, then starts each order's
 * workflow from its current status. The action stays disabled until setDirtyControler has supplied
 * a controller.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SourceSelectedBuyOrdersAction extends BelrorexAllowedAction implements
        ISelectionChangedListener, Observer, IDirtyObserver {

    public static final String ID = SourceSelectedBuyOrdersAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(SourceSelectedBuyOrdersAction.class);
    /**
     * Tag created per instance from ID and passed to the comment check for each order.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
    private TreeViewerControler viewerControler;
    private DirtyControler dirtyC;
    /**
     * Replaced, not cleared, on every selection change; it only ever holds nodes of buy orders in
     * ready-to-source status.
     */
    private Set<TreeObject> selectedBuyOrderNodes;

    boolean running;

    public SourceSelectedBuyOrdersAction(TreeViewerControler _viewerControler) {
        super(ID);
        viewerControler = _viewerControler;

        setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/SOURCEBATCH_SMALL.png"));
        setText("Source Now");
        setToolTipText("Send immediately selected orders to suppliers");
        selectedBuyOrderNodes = new HashSet<TreeObject>();
        // Without permission the listener is never registered, so the selection stays empty and
        // the action stays disabled.
        if (isAllowed()) {
            viewerControler.addSelectionChangedListener(this);
        }
        running = false;
        // dirtyC is still null at this point, so the action starts disabled.
        resetMenu();
    }

    @Override
    public void run() {
        // A call made while a run is in progress returns at once; the resetMenu just below also
        // disables the action for the duration.
        if (running) {
            return;
        }
        running = true;
        resetMenu();

        // Records whether any node had to be expanded, so the tree is refreshed once at the end
        // rather than per node.
        boolean expandation = false;
        // A set, so an order reached through several details or buy orders runs its workflow once;
        // two details of the same order give one workflow call.
        Set<OmOrderClient> orders = new HashSet<OmOrderClient>();

        for (ITreeObject feuilleBuyOrder : selectedBuyOrderNodes) {

            ((OmBuyOrderClient)feuilleBuyOrder.getNodeObject()).setReady4Wip(true);
            if (!((OmBuyOrderClient)feuilleBuyOrder.getNodeObject()).isEdiBuyOrder()){
                ((OmBuyOrderClient)feuilleBuyOrder.getNodeObject()).setLastEdiMessage("");
            }
            // Detail children are only loaded on expansion, so an unexpanded node would give an
            // empty getChildren.
            if (!feuilleBuyOrder.wasExpended()){
                viewerControler.expandNode(feuilleBuyOrder);
                expandation = true;
            }
            for (ITreeObject feuilleBuyOrderDetail : feuilleBuyOrder.getChildren()){
                logger.debug("feuille:" + feuilleBuyOrderDetail);
                OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient)feuilleBuyOrderDetail.getNodeObject();
                try {
                if (!orders.contains(bod.getOmOrder())){
                        logger.debug("adding:" + bod.getBuyOrderDetailId());
                        orders.add(bod.getOmOrder());
                    }
                }catch (FetchException e) {
                    logger.error("Order Not Fetched",e);
                }
            }
            // The save runs after the ready flag and EDI message changes, so it stores them.
            OmFactory.getInstance().saveOmBuyOrder((OmBuyOrderClient)feuilleBuyOrder.getNodeObject(), ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());

        }
        int i=0;
        for (OmOrderClient order : orders) {
            i++;
            logger.debug(i + " sourcing orderId:" + order.getOrderId());
            try {
                // Each workflow starts from the order's current status id, under the system user.
                OmFactory.getInstance().runWorkflow(order.getCurrentStatut().getOrderStatutId(), order.getOrderId(), ApplicationContext.getInstance().getSystemUserId());
            } catch (FetchException e) {
                logger.error("",e);
            }
        }

        running = false;
        resetMenu();
        if (expandation) {
            viewerControler.refresh();
        }
    }

    public void update(Observable o, Object arg) {
        if (o instanceof DirtyControler) {
           this.resetMenu();
        }
    }

    /**
     * Every condition must hold; the comment check comes last, so its order lookups and node
     * expansions happen only when the cheaper checks pass.
     */
    public void resetMenu() {
        this.setEnabled(isAllowed()
             && this.dirtyC != null
             && !this.dirtyC.isDirty()
             && this.selectedBuyOrderNodes.size() > 0
             && !running
             && !hasNonValidatedComment());
    }

    /**
     * Returns true at the first order with a non-validated comment, and also when an order cannot
     * be fetched, which keeps the action disabled. Unexpanded nodes are expanded here so their
     * details can be inspected.
     */
    private boolean hasNonValidatedComment() {
        for(TreeObject obj : this.selectedBuyOrderNodes) {
            if (!obj.wasExpended()) {
                viewerControler.expandNode(obj);
            }
            for(ITreeObject child : obj.getChildren()) {

                OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient)child.getNodeObject();
                try {
                    OmOrderClient order = bod.getOmOrder();
                    if(SourcingCommentsUtils.hasNonValidatedComment(order.getOrderId(), this.TAG)) {
                        return true;
                    }
                } catch (FetchException e) {
                    SourceSelectedBuyOrdersAction.logger.error(e.getMessage(), e);
                    return true;
                }
            }
        }
        return false;
    }

    public DirtyControler getDirtyControler() {
        return dirtyC;
    }
    /**
     * The old controller is detached first so it no longer triggers resetMenu; the new one must
     * not be null, as addObserver is called on it.
     */
    public void setDirtyControler(DirtyControler controler) {

        if (dirtyC != null)
            dirtyC.deleteObserver(this);
        dirtyC = controler;
        dirtyC.addObserver(this);
        resetMenu();
    }

    public void selectionChanged(SelectionChangedEvent event) {
        // A fresh set per event, so deselected nodes drop out; items that are not TreeObject or do
        // not wrap an OmBuyOrderClient are ignored.
        selectedBuyOrderNodes = new HashSet<TreeObject>();

        IStructuredSelection selections = (IStructuredSelection)event.getSelection();
        for (Iterator iterator = selections.iterator(); iterator.hasNext();) {
            Object selection = iterator.next();
            if (selection instanceof TreeObject) {
                TreeObject tri = (TreeObject)selection;

                if (tri.getNodeObject() instanceof OmBuyOrderClient) {

                    try {
                        // A status that cannot be fetched is logged and the node is left out.
                        if (((OmBuyOrderClient)tri.getNodeObject()).getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToSource())) {
                            selectedBuyOrderNodes.add(tri);
                        }
                    }catch (FetchException e) {
                        logger.error("",e);
                    }
                }
            }
        }
        resetMenu();
    }

}
