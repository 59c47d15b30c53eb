/*
 * Shows two tabs of customer documents, "Order" and "Account", each in a five-column sortable
 * table. setInput resolves an order and a customer account from an order, a contract or an
 * account, and loads both lists through CustFactory under this GUI's client tag, sorted by name.
 * It then selects the Order tab, or the Account tab when there is no order. createContents must
 * run before setInput, because setInput uses the tab folder, both viewers, the download action and
 * the drag-and-drop handler built there. updateUi reloads the lists when a customer document is
 * saved or deleted elsewhere.
 */
package com.belrorex.plugin.crm.ged.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.BelrorexTabItem;
import com.belrorex.common.tools.DaoClientProviderSGA;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.tree.DocumentDndOperation;
import com.belrorex.plugin.crm.ged.tree.SendDocWithQuoteCellBeanEditor;
import com.belrorex.plugin.crm.ged.tree.TreeColorProviderMandatoryDoc;
import com.belrorex.plugin.crm.ged.tree.TreeColorProviderPrintedDoc;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;

public class OrderDocumentsGui implements IGuiBelrorex, ICometPart {
    private final Logger logger              = Logger.getLogger(getClass());
    public static final String             ID                         = OrderDocumentsGui.class.getCanonicalName();
    private OmOrderClient                  order;
    private ArrayList<GuiPartToControl>    parts;
    /**
     * A single tag is created lazily and shared by the document loads, the drag-and-drop handler
     * and the reloadDao calls in updateUi.
     */
    private ClientTag                      tag;
    private Composite                      parent;
    private SqlTableViewer                 orderDocViewer;
    private SqlTableViewer                 custDocViewer;
    private CustAccountClient              customer;
    private ViewerActionAbstract           downloadDoc;
    private Composite                      customerDocComposite;
    private Composite                      orderDocComposite;
    private List<CustDocumentClient>       accountLines;
    private List<CustDocumentClient>       orderLines;
    private TabFolder                      tabFolder;
    /**
     * Drag-and-drop is attached only to the order documents table, and it is fed the raw input in
     * setInput.
     */
    private DocumentDndOperation           productsDnd;

    @Override
    public ClientTag getClientTag() {
        if (tag == null) {
            tag = ClientPoolTagger.getInstance().createClientTag(getClass());
        }
        return tag;
    }

    @Override
    public Control getControl() {
        // Returns the composite given to createContents, or null before that call.
        return parent;
    }

    @Override
    public IClient getInput() {
        if (order != null) {
        }
        return order;
    }

    @Override
    public boolean hasInput() {
        return true;
    }

    @Override
    public void setInput(IClient _input) {
        // All state is cleared first, so a failed cast below cannot leave the previous order or
        // customer in place.
        order = null;
        customer = null;
        orderLines = null;
        accountLines = null;
        // The download action is reset to no input until a branch below assigns one.
        downloadDoc.setInput(null);
        if (_input != null) {

            try {
                if (_input instanceof OmOrderClient) {
                    order = (OmOrderClient) _input;
                    customer = order.getCustAccountBusiness();
                    downloadDoc.setInput(order);
                } else if (_input instanceof CustContractClient) {
                    // For a contract, the account comes from the contract and the order is its
                    // initial order, which may be null.
                    customer = ((CustContractClient) _input).getCustAccount();
                    order = ((CustContractClient) _input).getInitialOrder();
                    downloadDoc.setInput(order);
                } else {
                    // Any other type is cast to an account. A wrong type throws, which the outer
                    // catch logs, leaving order and customer null.
                    customer = (CustAccountClient) _input;
                    downloadDoc.setInput(customer);
                }
                // Account documents load first. If that throws, the error is logged and the order
                // documents are still reloaded.
                try {
                    reloadAccountDocs();
                } catch (Exception e) {
                    logger.error("", e);
                }
                // With a null or volatile order, this call empties the order table instead of
                // loading it.
                reloadOrderDocs();
            } catch (Exception e) {
                logger.error("", e);
            }

        }

        // without an order only the account tab is usable
        if (order == null) {
            // Index 1 is the Account tab because createComposites adds it second. The order table
            // is disabled because it has nothing to show.
            tabFolder.setSelection(1);
            orderDocComposite.setEnabled(false);
        } else {
            tabFolder.setSelection(0);
            orderDocComposite.setEnabled(true);
        }

        // The drag-and-drop handler always receives the raw input, including null.
        productsDnd.setInput(_input);

    }

    /**
     * Sorts in place with String.compareTo, so ordering is case-sensitive: "Zeta" sorts before
     * "alpha".
     */
    private void sort(List<CustDocumentClient> lines) {

        Collections.sort(lines, new Comparator<CustDocumentClient>() {

            @Override
            public int compare(CustDocumentClient o1, CustDocumentClient o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

    }

    @Override
    public boolean inputNeedLocking() {
        return false;
    }

    @Override
    public void repaint() {

    }

    /**
     * Builds a table of customer documents with columns Name, Print, Legal, Downloaded and Desc.
     * The order table gets a drag-and-drop handler, while the account table passes null.
     */
    private SqlTableViewer createDocList(Composite _composite, IDnDOperations dnd) {
        ITreeListObjectViewerColorProvider _docColorProvider = new TreeListObjectViewerColorAdapter();
        ITreeListObjectViewerColorProvider _docColorImageProviderPrint = new TreeColorProviderPrintedDoc();
        ITreeListObjectViewerColorProvider _docColorImageProviderLegal = new TreeColorProviderMandatoryDoc();

        // The Print column is edited with a checkbox, and the chosen value is applied through
        // SendDocWithQuoteCellBeanEditor.
        CellEditModif sendDocWithQuote = new CellEditModif(new CheckboxCellEditor(),
                new SendDocWithQuoteCellBeanEditor());

        CellEditModif docDescriptionEditor = new CellEditModif();
        // Edits to the description are forced to save.
        docDescriptionEditor.setForceSaving(true);

        List<ColumnDefinitionBean> _docColumnBeans = new ArrayList<ColumnDefinitionBean>();

        _docColumnBeans.add(new ColumnDefinitionBean(CustDocumentClient.class, SWT.LEFT, StringUtil
                .upFirstChar("name"), "Name", 250, _docColorProvider, null, null, null, GroupOperationType.NOOP));

        // Print and Legal use their own color providers, so the two flags are rendered by those
        // providers rather than the plain adapter.
        _docColumnBeans.add(new ColumnDefinitionBean(CustDocumentClient.class, SWT.LEFT, StringUtil
                .upFirstChar("mustBeSentWithQuote"), "Print", 50, _docColorImageProviderPrint, null, sendDocWithQuote,
                null, GroupOperationType.NOOP));

        _docColumnBeans.add(new ColumnDefinitionBean(CustDocumentClient.class, SWT.LEFT, StringUtil
                .upFirstChar("mandatoryContractDoc"), "Legal", 50, _docColorImageProviderLegal, null, null, null,
                GroupOperationType.NOOP));

        // The received date is shown through a day-month-year hour-minute formatter.
        _docColumnBeans.add(new ColumnDefinitionBean(CustDocumentClient.class, SWT.LEFT, StringUtil
                .upFirstChar("dateReceived"), "Downloaded", 125, _docColorProvider, Convertion.dateFormatter_dd_MM_yyyy_HH_mm, null, null, GroupOperationType.NOOP));

        _docColumnBeans.add(new ColumnDefinitionBean(CustDocumentClient.class, SWT.LEFT, StringUtil
                .upFirstChar("description"), "Desc.", 400, _docColorProvider, null, docDescriptionEditor, null,
                GroupOperationType.NOOP));

        SqlTableViewer docViewer = new SqlTableViewer(_composite, "OrderLines", SWT.FULL_SELECTION | SWT.BORDER
                | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI, _docColumnBeans, null, dnd);

        // The open and delete actions are looked up from the viewer action extension point and
        // bound to this table's viewer.
        final ViewerActionAbstract openDoc = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.crm.ged.action.ext.OpenDocumentAction", docViewer.getTableViewer());
        final ViewerActionAbstract deleteDoc = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.crm.ged.action.ext.DeleteDocumentAction", docViewer.getTableViewer());
        MenuManager contextMenuMgrOrder = new MenuManager();
        // The menu is emptied before each display, and the listener adds the two actions back each
        // time.
        contextMenuMgrOrder.setRemoveAllWhenShown(true);
        contextMenuMgrOrder.addMenuListener(new IMenuListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void menuAboutToShow(IMenuManager mgr) {
                mgr.add(openDoc);
                mgr.add(deleteDoc);
            }
        });
        Menu menuOrder = contextMenuMgrOrder.createContextMenu(docViewer.getTableViewer().getControl());
        docViewer.getTableViewer().getControl().setMenu(menuOrder);
        docViewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                // A double-click runs the same open action as the context menu.
                openDoc.run();
            }
        });
        return docViewer;
    }

    @Override
    public void createContents(Composite _parent) {

        parent = _parent;
        GuiUtils.setFormLayout(parent);
        GuiUtils.setFormData(null, parent, null, -1, -1);
        createComposites(parent);

        // The handler must exist before the order table is built because it is passed into it, and
        // the account table is built without one.
        productsDnd = new DocumentDndOperation(getClientTag());
        orderDocViewer = createDocList(orderDocComposite, productsDnd);

        custDocViewer = createDocList(customerDocComposite, null);

        // The download action is bound to no viewer, and setInput gives it the current order or
        // account instead.
        downloadDoc = ExtensionPointManager.getViewerOpener(
                "com.belrorex.common.viewerAction",
                "com.belrorex.plugin.crm.ged.action.ext.DownloadDocumentAction", null);

    }

    private void createComposites(Composite _parent) {

        // Tab order matters: Order is index 0 and Account is index 1, which setInput relies on
        // when it selects a tab.
        tabFolder = new TabFolder(_parent, SWT.NONE);
        GuiUtils.setFormLayout(tabFolder);
        GuiUtils.setFormData(null, tabFolder, null, -1, -1);

        BelrorexTabItem orderTabItem = new BelrorexTabItem(tabFolder, "Order", ImagesResourcesManager
                .getImage("icons/SMALL/ORDER_SMALL.png"));
        orderDocComposite = orderTabItem.getComposite();

        BelrorexTabItem custTabItem = new BelrorexTabItem(tabFolder, "Account", ImagesResourcesManager
                .getImage("icons/SMALL/CUSTOMER_SMALL.png"));
        customerDocComposite = custTabItem.getComposite();

    }

    @Override
    public String getGuiId() {
        return ID;
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
        if (parts == null) {
            parts = new ArrayList<GuiPartToControl>();
            // Only the order documents table is registered as a controlled part, and the list is
            // built once on the first call.
            parts.add(new GuiPartToControl(ID, orderDocViewer, ID + ".orderDocViewer", false));

        }
        return parts;

    }

    @Override
    public List<Action> getActions() {
        List<Action> actions = new ArrayList<Action>();
        // A new list is built on each call, holding only the download action.
        actions.add(downloadDoc);
        return actions;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        // Only the order table's selection is exposed, so selecting in the account table is not
        // published.
        return orderDocViewer.getTableViewer();
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
        return null;
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {

        // Orders, accounts and contracts are accepted, and any other type is rejected.
        if (!(daoClient instanceof OmOrderClient) && !(daoClient instanceof CustAccountClient)
                && !(daoClient instanceof CustContractClient)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
        // For a contract input, the comparison is made against its initial order and its account,
        // never against the contract itself.
        if ((order != null && order.equals(daoClient)) || (customer != null && customer.equals(daoClient))) {
            return true;
        }

        return false;
    }

    @Override
    public String getTitle() {
        return "Documents";
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean updateUi(Object _event) {

        // Only DaoOperation events are handled, and only while a customer that is not volatile is
        // loaded.
        if (_event instanceof DaoOperation && customer != null && !customer.isVolatile()) {
            DaoOperation dop = (DaoOperation) _event;
            // Events for other DAO classes are ignored.
            if (dop.getDaoClass().equals(CustDocumentClient.class.getCanonicalName())) {
                switch (dop.getGuiOperation()) {
                case DAOSAVE:
                    // The saved document is fetched again under this GUI's tag, and a null result
                    // means there is nothing to refresh.
                    CustDocumentClient doc = (CustDocumentClient) dop.reloadDao(getClientTag());
                    if (doc == null) {
                        break;
                    }
                    try {
                        // Both tables reload when the saved document's event belongs to the
                        // displayed account. An exception anywhere in this chain, for example a
                        // document with no event, is logged.
                        if (customer.getAccountId().equals(doc.getCustEvent().getCustAccount().getAccountId())) {
                            reloadAccountDocs();
                            reloadOrderDocs();
                        }
                    } catch (Exception e) {
                        logger.error("", e);
                    }
                    break;
                case DAODELETE:
                    // A delete reloads only the tables whose current rows contain the deleted key,
                    // which can be one table, both or neither.
                    if (DaoClientProviderSGA.getInstance().listContainKey(
                            (List) custDocViewer.getTableViewer().getInput(), dop.getDaoKey())) {
                        reloadAccountDocs();
                    }
                    if (DaoClientProviderSGA.getInstance().listContainKey(
                            (List) orderDocViewer.getTableViewer().getInput(), dop.getDaoKey())) {
                        reloadOrderDocs();
                    }
                    break;
                default:
                    break;
                }
            }
            return true;
        }
        return true;
    }

    private void reloadOrderDocs() {
        // A volatile order is not queried, and its table is cleared like an absent order.
        if (order != null && !order.isVolatile()) {
            orderLines = CustFactory.getInstance().loadOrderDocuments(order.getOrderId(), getClientTag());
            sort(orderLines);
        } else {
            orderLines = null;
        }
        // Setting a null input empties the table.
        orderDocViewer.getTableViewer().setInput(orderLines);
    }

    private void reloadAccountDocs() {
        // Unlike the order documents, account documents are loaded whenever a customer exists,
        // with no volatile check.
        if (customer != null) {
            accountLines = CustFactory.getInstance().loadAccountDocuments(customer.getAccountId(), getClientTag());
            sort(accountLines);
        } else {
            accountLines = null;
        }

        custDocViewer.getTableViewer().setInput(accountLines);

    }

    @Override
    public DirtyControler getDirtyControler() {
        return null;
    }

    @Override
    public boolean saveAction() {
        return false;
    }

    @Override
    public void cancelUpdateAction() {
    }

    @Override
    public boolean openLockEdit() {
        return false;
    }

    @Override
    public void closeLockEdit() {
    }

    @Override
    public boolean isLocking() {
        return false;
    }

    @Override
    public void setAccessToUncontrolledParts() {

    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {

    }

    @Override
    public void softRefresh() {

    }

}
