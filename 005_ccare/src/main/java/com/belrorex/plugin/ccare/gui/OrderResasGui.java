/*
 * Shows the reservations, cancellation details and return details of one order in three stacked
 * read-only tables. createContents builds a label, a composite and a SqlTableViewer for each list.
 * setInput then loads the three lists by order id through OmFactory, tagging each load with this
 * part's client tag. updateUi reloads one list when a DaoOperation event touches an object of the
 * displayed order. Because the viewers are created only in createContents, that method must run
 * before setInput, softRefresh, updateUi or getGuiPartsToControl. Most of the remaining interface
 * methods return fixed values, so the part offers no actions, locking, saving or selection
 * provider.
 */
package com.belrorex.plugin.ccare.gui;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.search.CancellationStatusDecorator;
import com.belrorex.plugin.ccare.search.ResaStatusDecorator;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Implements both the editor-part contract and the event contract; the event side is handled only
 * in updateUi, which filters for DaoOperation instances.
 */
public class OrderResasGui implements IGuiBelrorex, ICometPart {

    
    /**
     * The logger is named after the runtime class's canonical name; updateUi uses it to record
     * failed reloads.
     */
    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

    /**
     * Prefixes the control identifiers built in getGuiPartsToControl, so each viewer gets a key
     * such as ID + ".linesResaViewer".
     */
    public static final String ID = OrderResasGui.class.getCanonicalName();

    //Local properties
    private ClientTag tag;
    /**
     * Built lazily on the first getGuiPartsToControl call and cached after that, so later calls
     * return the same list object.
     */
    private ArrayList<GuiPartToControl> parts;

    private Composite parent;
    /**
     * Holds the current order, or null; updateUi and setInput treat null and volatile orders the
     * same way and show nothing.
     */
    private OmOrderClient input;
    
    // lines table viewer part
    private SqlTableViewer viewerResa;
    /**
     * Like viewerResa, this stays null until createContents runs, and every method that touches a
     * viewer depends on that call.
     */
    private SqlTableViewer viewerCancellation;
    private SqlTableViewer viewerReturn;

    /**
     * Filled once in createContents; calling createContents a second time on the same instance
     * would append a duplicate set of columns.
     */
    private List<ColumnDefinitionBean> columnsResa = new ArrayList<ColumnDefinitionBean>();
    /**
     * Replaced, not cleared, on each load, and the new list is handed straight to the viewer as
     * its input.
     */
    private List<OmOrderReservationClient> resas = new ArrayList<OmOrderReservationClient>();
    
    /**
     * Column set for the cancellation table; each column reads a property path starting from a
     * cancellation detail.
     */
    private List<ColumnDefinitionBean> columnsCancellation = new ArrayList<ColumnDefinitionBean>();
    /**
     * Holds one entry per cancellation detail line of the order, not per cancellation header.
     */
    private List<OmOrderCancellationDetailClient> cancellations = new ArrayList<OmOrderCancellationDetailClient>();
    
    /**
     * Column set for the return table, built the same way as the cancellation columns.
     */
    private List<ColumnDefinitionBean> columnsReturn = new ArrayList<ColumnDefinitionBean>();
    /**
     * Return detail lines of the order; this list is reloaded by events on both return details and
     * return headers.
     */
    private List<OmOrderReturnDetailClient> returns = new ArrayList<OmOrderReturnDetailClient>();
    
    /**
     * The constructor does no work; all widgets and columns come from createContents.
     */
    public OrderResasGui() {
    }
    
    /**
     * Lays out three label-plus-table blocks with FormData attachments. Those attachments only
     * take effect if the parent already uses a FormLayout, and this method does not set one.
     */
    @Override
    public void createContents(Composite _parent) {
        // The parent is kept because getControl returns it as this part's root control.
        parent = _parent;

        // Every block starts with a white label. Its table composite is attached below the label,
        // and each following label is attached below the composite before it.
        Label lblResa = new Label(parent, SWT.NONE);
        FormData fd_lblResa = new FormData();
        // A single-argument FormAttachment is a percentage of the parent height, so the first
        // label starts 1% down from the top.
        fd_lblResa.top = new FormAttachment(1);
        // Offset 5 indents every label by 5 pixels from the left edge; the tables themselves span
        // the full width, from 0% to 100%.
        fd_lblResa.left = new FormAttachment(0, 5);
        lblResa.setLayoutData(fd_lblResa);
        lblResa.setText("Reservations list");
        lblResa.setBackground(GuiUtils.getColor(SWT.COLOR_WHITE));

        // Resa
        Composite compResa = new Composite(parent, SWT.NONE);
        // FillLayout makes the single table viewer created inside this composite fill all of it.
        compResa.setLayout(new FillLayout());
        FormData fd_compResa = new FormData();
        // Places the table 6 pixels below the bottom edge of its label.
        fd_compResa.top = new FormAttachment(lblResa, 6, SWT.BOTTOM);
        // Ends the reservations block at 35% of the parent height. With a 600-pixel parent the
        // three blocks end at 210, 420 and 600 pixels, from the 35, 70 and 100 percent bottoms.
        fd_compResa.bottom = new FormAttachment(35);
        fd_compResa.left = new FormAttachment(0);
        fd_compResa.right = new FormAttachment(100);
        compResa.setLayoutData(fd_compResa);

        // The first column draws the reservation status through ResaStatusDecorator in a narrow
        // 20-pixel column; the separate "Status" column further down shows the status name as
        // text.
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"luOrderReservationStatut", "orderReservationStatutId"}), "S", 20, new ResaStatusDecorator(), null, null, null, GroupOperationType.NOOP));
        // Two columns read orderReservationId: this one has an empty header and a width of 1, and
        // the next is the visible "Id" column.
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.RIGHT, "orderReservationId", "", 1, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.RIGHT, "orderReservationId", "Id", 60, null, null, null, null, GroupOperationType.NOOP));
        // Date columns pass Convertion.dateFormatter_dd_MM_yyyy, while the other columns pass null
        // in that position.
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER, "createdDate", "Date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        // Multi-segment property paths such as omOrder then firstOrderId are combined with
        // StringUtil.stackUFields before being given to the column.
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.RIGHT, StringUtil.stackUFields(new String[]{"omOrder", "firstOrderId"}), "Order Id", 70, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER, "luOrderReservationStatut.name", "Status", 70, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catProductLocal.catProduct", "manufacturerRef"}), "Product Ref", 100, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catSupplier.name"}), "Supplier", 80, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT, "description", "Description", 80, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.RIGHT, "quantity", "Qte", 40, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT, "supplierReservationRef", "Resa. Ref", 80, null, null, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER, "validDate", "Valide date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.CENTER, "lastStatutDate", "Status date", 75, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        columnsResa.add(new ColumnDefinitionBean(OmOrderReservationClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"createdByEmp.login"}), "Creator", 80, null, null, null, null, GroupOperationType.NOOP));

        // The viewer is created with the column list filled just above, so the columns must be
        // added before this constructor call.
        viewerResa = new SqlTableViewer(compResa, "ResaLines", SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, columnsResa, null, null);
        
        // ======================
        
        Label lblCancellation = new Label(parent, SWT.NONE);
        FormData fd_lblCancellation = new FormData();
        // The cancellation label hangs 6 pixels under the reservation composite, which makes each
        // block follow the one before it.
        fd_lblCancellation.top = new FormAttachment(compResa, 6, SWT.BOTTOM);
        fd_lblCancellation.left = new FormAttachment(0, 5);
        lblCancellation.setLayoutData(fd_lblCancellation);
        lblCancellation.setText("Cancellations List");
        lblCancellation.setBackground(GuiUtils.getColor(SWT.COLOR_WHITE));

        Composite compCancellation = new Composite(parent, SWT.NONE);
        compCancellation.setLayout(new FillLayout());
        FormData fd_compCancellation = new FormData();
        fd_compCancellation.top = new FormAttachment(lblCancellation, 6, SWT.BOTTOM);
        fd_compCancellation.left = new FormAttachment(0);
        // The cancellation block ends at 70%, so it takes the band between the end of the
        // reservations block and that mark.
        fd_compCancellation.bottom = new FormAttachment(70);
        fd_compCancellation.right = new FormAttachment(100);
        compCancellation.setLayoutData(fd_compCancellation);
        
        // Each cancellation column starts from the detail line and reaches the status through its
        // omOrderCancellation and luOrderCancellationStatut.
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"omOrderCancellation", "luOrderCancellationStatut", "orderCancellationStatutId"}), "S", 20, new CancellationStatusDecorator(), null, null, null, GroupOperationType.NOOP));
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"omOrderCancellation", "luOrderCancellationStatut", "name"}), "Status", 60, null, null, null, null, GroupOperationType.NOOP));
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"createdDate"}), "Request Date", 85, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"}), "Manuf Ref", 90, null, null, null, null, GroupOperationType.NOOP));
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"omOrderDetail", "catProductLocal", "catProduct.name"}), "Product Name", 200, null, null, null, null, GroupOperationType.NOOP));
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"quantity"}), "quantity", 70, null, null, null, null, GroupOperationType.NOOP));
        columnsCancellation.add(new ColumnDefinitionBean(OmOrderCancellationDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"createdByEmp", "login"}), "Owner", 80, null, null, null, null, GroupOperationType.NOOP));
        
        // Built the same way as viewerResa, but with the cancellation columns and its own viewer
        // name.
        viewerCancellation = new SqlTableViewer(compCancellation, "CancellationLines", SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, columnsCancellation, null, null);
        
        // ======================
        
        Label lblReturn = new Label(parent, SWT.NONE);
        FormData fd_lblReturn = new FormData();
        fd_lblReturn.top = new FormAttachment(compCancellation, 6, SWT.BOTTOM);
        fd_lblReturn.left = new FormAttachment(0, 5);
        lblReturn.setLayoutData(fd_lblReturn);
        lblReturn.setText("Returns List");
        lblReturn.setBackground(GuiUtils.getColor(SWT.COLOR_WHITE));

        Composite compReturn = new Composite(parent, SWT.NONE);
        compReturn.setLayout(new FillLayout());
        FormData fd_compReturn = new FormData();
        fd_compReturn.top = new FormAttachment(lblReturn, 6, SWT.BOTTOM);
        fd_compReturn.left = new FormAttachment(0);
        // The return block is anchored to the parent's bottom edge, so it takes whatever height is
        // left below 70%.
        fd_compReturn.bottom = new FormAttachment(100);
        fd_compReturn.right = new FormAttachment(100);
        compReturn.setLayoutData(fd_compReturn);
        
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"omOrderReturn", "luOrderReturnStatut", "orderReturnStatutId"}), "S", 20, new CancellationStatusDecorator(), null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"omOrderReturn", "luOrderReturnStatut", "name"}), "Status", 60, null, null, null, null, GroupOperationType.NOOP));
        // The "Open" column shows the productOpen value of each return detail as is, with no
        // decorator or formatter.
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"productOpen"}), "Open", 60, null, null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"luOrderReturnErrorSource", "name"}), "Error source", 100, null, null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"createdDate"}), "Request Date", 85, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef"}), "Manuf Ref", 90, null, null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"omOrderDetail", "catProductLocal", "catProduct.name"}), "Product Name", 200, null, null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"quantity"}), "quantity", 70, null, null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"description"}), "Description", 80, null, null, null, null, GroupOperationType.NOOP));
        columnsReturn.add(new ColumnDefinitionBean(OmOrderReturnDetailClient.class, SWT.CENTER, StringUtil.stackUFields(new String[]{"createdByEmp", "login"}), "Owner", 80, null, null, null, null, GroupOperationType.NOOP));
        
        // This is the last viewer created; after this line all three viewers exist and setInput
        // can be called.
        viewerReturn = new SqlTableViewer(compReturn, "ReturnLines", SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, columnsReturn, null, null);
        
        
    }
    
    @Override
    public List<Action> getActions() {
        // Returns null rather than an empty list, so callers must handle a null action list.
        return null;
    }

    @Override
    public Control getControl() {
        // Returns the composite given to createContents, or null if that method has not run yet.
        return parent;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
        return null;
    }

    @Override
    public ClientTag getClientTag() {
        // The tag is created on first use and reused afterwards, so every load and reload from
        // this part carries the same ClientTag.
        if (tag == null) tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
        return tag;
    }

    @Override
    public DirtyControler getDirtyControler() {
        return null;
    }

    /**
     * Returns the order last passed to setInput, including a volatile order whose tables were left
     * empty.
     */
    @Override
    public IClient getInput() {
        return input;
    }

    /**
     * Returns false whatever setInput has received.
     */
    @Override
    public boolean hasInput() {
        return false;
    }

    /**
     * Replaces all three table contents at once; the viewers must already exist.
     */
    @Override
    public void setInput(IClient _input) {
        // The cast throws ClassCastException for any non-order client; isValidCandidateInput is
        // the matching check that accepts only OmOrderClient.
        input = (OmOrderClient) _input;
        
        // A null or volatile order gets fresh empty lists, which clears the tables without
        // querying the factory.
        if (input == null || input.isVolatile()) 
        {
            this.resas = new ArrayList<OmOrderReservationClient>();
            viewerResa.getTableViewer().setInput(resas);
            
            this.cancellations = new ArrayList<OmOrderCancellationDetailClient>();
            viewerCancellation.getTableViewer().setInput(cancellations);
            
            this.returns = new ArrayList<OmOrderReturnDetailClient>();
            viewerReturn.getTableViewer().setInput(returns);
        }
        else 
        {
            // For a real order, each list is loaded by getOrderId with this part's client tag, one
            // factory call per table.
            this.resas = OmFactory.getInstance().loadOmOrderReservation4Order(input.getOrderId(), this.getClientTag());
            viewerResa.getTableViewer().setInput(resas);
            
            this.cancellations = OmFactory.getInstance().loadOmOrderCancellationDetail4Order(input.getOrderId(), this.getClientTag());
            viewerCancellation.getTableViewer().setInput(cancellations);
            
            this.returns = OmFactory.getInstance().loadOmOrderReturnDetail4Order(input.getOrderId(), this.getClientTag());
            viewerReturn.getTableViewer().setInput(returns);
        }
    }

    /**
     * No locking is requested, which fits isWritable returning false and saveAction doing nothing.
     */
    @Override
    public boolean inputNeedLocking() {
        return false;
    }

    @Override
    public boolean isLocking() {
        // never locked
        return false;
    }

    @Override
    public boolean openLockEdit() {
        return false;
    }

    @Override
    public void closeLockEdit() {
        /* not implemented */
    }

    /**
     * No selection provider is exposed, so selecting rows in the three tables is not published
     * anywhere.
     */
    @Override
    public ISelectionProvider getSelectionProvider() {
        return null;
    }

    @Override
    public boolean saveAction() {
        return false;
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
        // Any OmOrderClient is accepted, including a volatile one, which setInput then shows as
        // empty tables.
        return daoClient instanceof OmOrderClient;
    }

    @Override
    public void repaint() {
        return;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
        // Uses the order's equals method; with no current input the result is always false.
        if(input != null && input.equals(daoClient)) {
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "Reserv. / Cancel / Returns";
    }
    
    @Override
    public void requestFocus() {
        /*
         * not implemented
         */
    }

    /**
     * Returns the same text as ID, the runtime class's canonical name.
     */
    @Override
    public String getGuiId() {
        return this.getClass().getCanonicalName();
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public void setAccessToUncontrolledParts() {
    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {
    }

    @Override
    public void cancelUpdateAction() {
        /*
         * not implemented
         */
        
    }

    /**
     * Registers the three viewers, each flagged true, under ID-based keys; call it only after
     * createContents so the stored viewers are not null.
     */
    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
        
        // The list is built only once; later calls return the cached list even if the viewers have
        // been created since.
        if(parts == null) {
            parts = new ArrayList<GuiPartToControl>();
            parts.add(new GuiPartToControl(ID, viewerResa, ID + ".linesResaViewer", true));
            parts.add(new GuiPartToControl(ID, viewerCancellation, ID + ".linesCancellationViewer", true));
            parts.add(new GuiPartToControl(ID, viewerReturn, ID + ".linesReturnViewer", true));
        }
        
        return parts;
    }

    /**
     * Redraws the tables from the lists they already hold, without going back to OmFactory.
     */
    @Override
    public void softRefresh() {
        // The order of the three refreshes does not matter, because each viewer reads only its own
        // list.
        viewerResa.refresh();
        viewerCancellation.refresh();
        viewerReturn.refresh();
    }

    /**
     * Always returns true; it reloads a table only when the event is a DaoOperation whose object
     * belongs to the displayed order.
     */
    @Override
    public boolean updateUi(Object _event) {
        
        // Without a persisted order there is nothing to match events against, so the event is
        // ignored.
        if (this.input == null || this.input.isVolatile()) return true;
        
        // Any other event type is ignored; only DaoOperation carries the class name and key needed
        // here.
        if (!(_event instanceof DaoOperation)) return true;
        
        DaoOperation dop = (DaoOperation) _event;
        
        try 
        {
            // Events are matched by the class's canonical name. The five names compared are all
            // different, so at most one branch runs per event.
            if (dop.getDaoClass().equals(OmOrderReservationClient.class.getCanonicalName())) 
            {
                // reloadDao fetches the changed object with this part's tag. A null result, for
                // example when no object is returned, skips the refresh.
                OmOrderReservationClient resa = (OmOrderReservationClient) dop.reloadDao(this.getClientTag());
                
                // The refresh runs only when the reservation's order id equals the displayed order
                // id; the whole list is then reloaded instead of patching one row.
                if (resa != null && this.input.getOrderId().equals(resa.getOmOrder().getOrderId())) 
                {
                    this.resas = OmFactory.getInstance().loadOmOrderReservation4Order(this.input.getOrderId(), this.getClientTag());
                    viewerResa.getTableViewer().setInput(this.resas);
                }
            }
            
            // A change to a return detail reaches its order through omOrderDetail, then omOrder.
            if (dop.getDaoClass().equals(OmOrderReturnDetailClient.class.getCanonicalName())) 
            {
                OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) dop.reloadDao(this.getClientTag());
                
                if (rDetail != null && this.input.getOrderId().equals(rDetail.getOmOrderDetail().getOmOrder().getOrderId())) 
                {
                    this.returns = OmFactory.getInstance().loadOmOrderReturnDetail4Order(this.input.getOrderId(), this.getClientTag());
                    viewerReturn.getTableViewer().setInput(returns);
                }
            }
            
            // A change to a return header also reloads the return detail list, because that table
            // shows the header's status through each detail.
            if (dop.getDaoClass().equals(OmOrderReturnClient.class.getCanonicalName())) 
            {
                OmOrderReturnClient oReturn = (OmOrderReturnClient) dop.reloadDao(this.getClientTag());
                
                if (oReturn != null && this.input.getOrderId().equals(oReturn.getOmOrder().getOrderId())) 
                {
                    this.returns = OmFactory.getInstance().loadOmOrderReturnDetail4Order(this.input.getOrderId(), this.getClientTag());
                    viewerReturn.getTableViewer().setInput(returns);
                }
            }
            
            // Cancellation details are matched through their order detail, the same way as return
            // details.
            if (dop.getDaoClass().equals(OmOrderCancellationDetailClient.class.getCanonicalName())) 
            {
                OmOrderCancellationDetailClient rDetail = (OmOrderCancellationDetailClient) dop.reloadDao(this.getClientTag());
                
                if (rDetail != null && this.input.getOrderId().equals(rDetail.getOmOrderDetail().getOmOrder().getOrderId())) 
                {
                    this.cancellations = OmFactory.getInstance().loadOmOrderCancellationDetail4Order(this.input.getOrderId(), this.getClientTag());
                    viewerCancellation.getTableViewer().setInput(cancellations);
                }
            }
            
            // A change to a cancellation header reloads all cancellation details, which show the
            // header status in their first two columns.
            if (dop.getDaoClass().equals(OmOrderCancellationClient.class.getCanonicalName())) 
            {
                OmOrderCancellationClient oReturn = (OmOrderCancellationClient) dop.reloadDao(this.getClientTag());
                
                if (oReturn != null && this.input.getOrderId().equals(oReturn.getOmOrder().getOrderId())) 
                {
                    this.cancellations = OmFactory.getInstance().loadOmOrderCancellationDetail4Order(this.input.getOrderId(), this.getClientTag());
                    viewerCancellation.getTableViewer().setInput(cancellations);
                }
            }
            
        }
        catch (Exception e) 
        {
            // Any exception, including a NullPointerException from a missing order link, is logged
            // with the order id, event class and key, and then swallowed.
            logger.error("OrderId:" + this.input.getOrderId() + " " + "dop.class:" + dop.getDaoClass() + " dop.key:" + dop.getDaoKey(), e);
        }
        
        // The event counts as handled even when a reload failed or nothing matched.
        return true;
    }
    
}
