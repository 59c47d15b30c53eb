/*
 * Shows one customer account's contracts and contract lines in two stacked tables. Each table gets
 * an alive-only filter, edit rules per column and context menus built from extension-point
 * actions. setInput loads both lists through the factories and hands them to the viewers. It then
 * recomputes the alive-contract count and the monthly amount that getTitle prints. createContents
 * must run first, because resetViewersInput writes straight into the viewers and the actions and
 * filter are created there. The two lists are shared by setInput's totals, the line comparator and
 * updateUi, which reloads them when a saved or deleted contract record touches the current
 * account.
 */
package com.belrorex.plugin.crm.contract.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.action.ext.ViewersFilterAction;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.contract.tool.celldecoration.ContractDetailCustomerCommitedPriceDecorator;
import com.belrorex.plugin.crm.contract.tool.celldecoration.ContractDetailCustomerPriceDecorator;
import com.belrorex.plugin.crm.contract.tool.celldecoration.ContractDetailDecorator;
import com.belrorex.plugin.crm.contract.tool.celldecoration.ContractDetailQuantityContractDecorator;
import com.belrorex.plugin.crm.contract.tool.celldecoration.ContractDetailSupplierCommitedPriceDecorator;
import com.belrorex.plugin.crm.contract.tool.celldecoration.ContractDetailTotalPriceDecorator;
import com.belrorex.plugin.crm.contract.tool.celleditor.ContractDetailCustomerPriceCellBeanEditor;
import com.belrorex.plugin.crm.contract.tool.celleditor.ContractDetailOrderBookDateCellBeanEditor;
import com.belrorex.plugin.crm.contract.tool.celleditor.ContractDetailQuantityContractCellBeanEditor;
import com.belrorex.plugin.crm.contract.tool.celleditor.ContractDetailSubscriptionStartDateCellBeanEditor;
import com.belrorex.plugin.crm.contract.tool.celleditor.ContractDetailSubscriptionStopDateCellBeanEditor;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Display all CustContract and CustContractDetail from a CustAccount. Double
 * click on a contract opens its order.
 */
public class ContractGui implements IGuiBelrorex, ICometPart {

    private final Logger logger = Logger.getLogger(ContractGui.class);
    public final static String ID = ContractGui.class.getCanonicalName();
    /**
     * Tag for this class, obtained once from the pool tagger; it is passed to the contract loads
     * and to reloadDao in updateUi, whereas order reloads use the generic tag.
     */
    private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());

    /**
     * Account being shown; set to null by a null input, and updateUi ignores events while it is
     * null.
     */
    private CustAccountClient input;
    /**
     * Number of alive contracts, recomputed only by setInput and printed by getTitle.
     */
    private long nbContract;
    /**
     * Rounded monthly total of alive lines, recomputed only by setInput; for example a line with
     * quantity 2, customer price 30 and a 3-month period adds 2 * 30 / 3 = 20.
     */
    private double monthly;
    private Composite parent;

    private SqlTableViewer contractsViewer;
    private SqlTableViewer contractLinesViewer;

    /**
     * Both lists are replaced wholesale by resetViewersInput and are given to the viewers as the
     * same objects, so sorting the lines list also reorders the field.
     */
    private List<CustContractClient> contracts;
    private List<CustContractDetailClient> contractDetails;

    // Sorts lines by ongoing order id, then by order line sorting
    private Comparator<CustContractDetailClient> lineSorter = new Comparator<CustContractDetailClient>() {
	// Lines of the same ongoing order (equal ids, null-safe through Objects.equals) are ordered by
	// their order line sorting; otherwise by ongoing order id, so with ids 12 and 15 every line of
	// order 12 comes first. Any exception, for example a missing ongoing order, is logged and the
	// pair is treated as equal.
	public int compare(CustContractDetailClient o1, CustContractDetailClient o2) {
	    try {
		if (Objects.equals(o1.getCustContract().getOngoingOrder().getOrderId(), o2.getCustContract()
			.getOngoingOrder().getOrderId())) {
		    return o1.getOmOrderDetail().getOrderLineSorting()
			    .compareTo(o2.getOmOrderDetail().getOrderLineSorting());
		} else {
		    return o1.getCustContract().getOngoingOrder().getOrderId()
			    .compareTo(o2.getCustContract().getOngoingOrder().getOrderId());
		}
	    } catch (Exception e) {
		logger.error("", e);
		return 0;
	    }
	}
    };

    /**
     * Viewer actions looked up in createContents; they stay null until then, and the double-click
     * listener and context menus read them.
     */
    private ViewerActionAbstract openDocument4Contract;
    private ViewerActionAbstract openOrder4Contract;
    private ViewerActionAbstract openOrder4ContractDetail;
    private ViewerActionAbstract checkOrder4Contract;
    private ViewerActionAbstract runWorkFlow4Contract;
    private ViewerActionAbstract runWorkFlow4ContractDetail;
    private ViewerActionAbstract deleteContractDetail;
    private ViewerActionAbstract deliverCloudResource;
    private ViewerActionAbstract replaceEOLproduct;
    private ViewerActionAbstract stopContract;
    /**
     * Toggle shared by both viewers' filters; it is the only entry returned by getActions.
     */
    private ViewersFilterAction filtrer;

    private MenuManager contextMenuMgrContract;
    private MenuManager contextMenuMgrContractDetail;
    /**
     * Built once, on the first call to getGuiPartsToControl.
     */
    private ArrayList<GuiPartToControl> parts;
    /**
     * Built once by getActions; it relies on createContents having already created filtrer.
     */
    private List<Action> actions;

    public Control getControl() {
	// Null until createContents has stored the parent composite.
	return parent;
    }

    @Override
    public ClientTag getClientTag() {
	return TAG;
    }

    @Override
    public IClient getInput() {
	return input;
    }

    @Override
    public boolean hasInput() {
	// Reports true even when no account is set.
	return true;
    }

    @Override
    public void setInput(IClient _input) {
	// The total is reset before reloading so values from the previous account do not carry over;
	// the totals below read the lists freshly loaded by resetViewersInput.
	monthly = 0;
	resetViewersInput(_input);
	// Monthly amount of alive contract lines whose subscription period is not 1
	for (CustContractDetailClient contractDetail : contractDetails) {
	    // A line whose period, contract or order detail cannot be read is logged and left out,
	    // while the remaining lines are still added.
	    try {
		// Lines whose subscription period id is 1 and lines of contracts that are not alive add
		// nothing to the monthly total.
		if (!contractDetail.getLuSubscriptionPeriod().getSubscriptionPeriodId().equals(1l)
			&& contractDetail.getCustContract().isAlive()) {
		    monthly += contractDetail.getOmOrderDetail().getQuantity()
			    * contractDetail.getOmOrderDetail().getCustomerPrice()
			    / contractDetail.getLuSubscriptionPeriod().getNumberOfMonth();
		}
	    } catch (Exception e) {
		logger.error("", e);
	    }
	}
	// Only alive contracts are counted; this count and the monthly total are not updated when
	// updateUi reloads the lists.
	nbContract = 0;
	for (CustContractClient contract : contracts) {
	    if (contract.isAlive()) {
		nbContract++;
	    }
	}
	monthly = Convertion.roundDouble(monthly);
    }

    /**
     * With a null input, both lists are replaced by empty ones, so the viewers are cleared. If
     * loading throws, the error is logged and both lists are replaced by empty ones as well.
     */
    private void resetViewersInput(IClient _input) {
	if (_input != null) {
	    try {
		// A non-account input fails this cast before the assignment, so input keeps its previous
		// value while the catch below empties both lists.
		input = (CustAccountClient) _input;
		contracts = CustFactory.getInstance().loadCustContract4Account(input.getAccountId(), getClientTag());
		contractDetails = CustFactory.getInstance().loadCustContractDetail4Account(input.getAccountId(),
			getClientTag());
		// Orders already reloaded, so lines of the same order do not trigger a second load.
		List<OmOrderClient> reloadedOrders = new ArrayList<OmOrderClient>();
		// Reload each order once and attach it to the contract lines
		for (CustContractDetailClient contractDetail : contractDetails) {
		    // Comparison uses equals, so only the first line met for a given order gets the
		    // reloaded object attached; later lines whose order equals it keep their own instance.
		    if (!reloadedOrders.contains(contractDetail.getOmOrderDetail().getOmOrder())) {
			OmOrderClient order = OmFactory.getInstance().loadOmOrder(
				contractDetail.getOmOrderDetail().getOmOrder().getOrderId(),
				ClientPoolTagger.getInstance().getGenericTag());
			contractDetail.getOmOrderDetail().setOmOrder(order);
			reloadedOrders.add(order);
		    }
		}
	    } catch (Exception e) {
		logger.error("", e);
		contracts = new ArrayList<CustContractClient>();
		contractDetails = new ArrayList<CustContractDetailClient>();
	    }
	} else {
	    input = null;
	    contracts = new ArrayList<CustContractClient>();
	    contractDetails = new ArrayList<CustContractDetailClient>();
	}
	// Contracts are shown in load order, while lines are sorted with lineSorter before being
	// handed to their viewer.
	resetViewerInput(contractsViewer, null, contracts);
	resetViewerInput(contractLinesViewer, lineSorter, contractDetails);
    }

    /**
     * Sorts the given list in place when a comparator is provided, then makes it the viewer's
     * input; the viewer must already exist, so createContents has to run before any input is set.
     */
    private void resetViewerInput(SqlTableViewer viewer, Comparator sorter, List lines) {
	if (sorter != null) {
	    Collections.sort(lines, sorter);
	}
	viewer.getTableViewer().setInput(lines);
    }

    @Override
    public boolean inputNeedLocking() {
	return true;
    }

    @Override
    public void repaint() {
    }

    @Override
    public void createContents(Composite _parent) {
	parent = _parent;
	GuiUtils.setFormMarginLayout(parent, 2);
	GuiUtils.maximiseComposite(parent);

	// Vertical split with weights 30 and 70: the contracts table goes in the first child (top) and
	// the lines table in the second.
	SashForm sashContracts = GuiUtils.createSash(parent, new int[] { 30, 70 }, SWT.VERTICAL, null, -1, -1);

	Composite topCompo = (Composite) sashContracts.getChildren()[0];
	Composite botCompo = (Composite) sashContracts.getChildren()[1];

	contractsViewer = new SqlTableViewer(topCompo, "Contracts",
		SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION, getContractsBean(), null, null);
	contractLinesViewer = new SqlTableViewer(botCompo, "ContractLines",
		SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION, getContractLinesBean(), null, null);
	// Same comparator as resetViewerInput uses, so the viewer's own sorting keeps lines grouped by
	// ongoing order.
	contractLinesViewer.setInternalSorter(lineSorter);

	// The first three actions act on the contracts viewer's selection; the rest act on the lines
	// viewer, and OpenOrder and RelaunchWorkflow are fetched twice so each viewer has its own
	// bound instance.
	openOrder4Contract = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.order.quotation.action.ext.OpenOrder", contractsViewer.getViewer());
	openDocument4Contract = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.crm.ged.action.ext.ViewOrderDocumentsAction", contractsViewer.getViewer());
	checkOrder4Contract = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.order.quotation.action.ext.CheckOrderAction", contractsViewer.getViewer());

	openOrder4ContractDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.order.quotation.action.ext.OpenOrder", contractLinesViewer.getViewer());
	runWorkFlow4Contract = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.order.followup.action.ext.RelaunchWorkflow", contractsViewer.getViewer());
	runWorkFlow4ContractDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.order.followup.action.ext.RelaunchWorkflow", contractLinesViewer.getViewer());
	deleteContractDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.crm.contract.action.ext.DeleteContractDetail", contractLinesViewer.getViewer());
	stopContract = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.crm.contract.action.ext.StopContractDetail", contractLinesViewer.getViewer());
	deliverCloudResource = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.crm.contract.action.ext.DeliverCloudResource", contractLinesViewer.getViewer());
	replaceEOLproduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
		"com.belrorex.plugin.crm.contract.action.ext.ReplaceEOLCloudProduct", contractLinesViewer.getViewer());

	// Double-clicking a contract opens its order only when the action reports itself allowed for
	// the current selection.
	contractsViewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {
	    public void doubleClick(DoubleClickEvent event) {
		if (openOrder4Contract.isAllowed()) {
		    openOrder4Contract.run();
		}
	    }
	});

	List<Viewer> viewers = new ArrayList<Viewer>();
	viewers.add(contractsViewer.getTableViewer());
	viewers.add(contractLinesViewer.getTableViewer());
	// Checked by default, so not-alive contracts and stopped lines are hidden until the user
	// unchecks it.
	filtrer = new ViewersFilterAction(viewers, true);
	filtrer.setChecked(true);
	// When the filter is checked, hide contracts that are not alive
	contractsViewer.getTableViewer().addFilter(new ViewerFilter() {
	    // The filter reads the toggle each time it is evaluated, so alive contracts always pass
	    // and others pass only while the toggle is unchecked.
	    public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (((CustContractClient) element).isAlive()) {
		    return true;
		}
		return !filtrer.isChecked();
	    }
	});
	// When the filter is checked, hide lines whose subscription has stopped
	contractLinesViewer.getTableViewer().addFilter(new ViewerFilter() {
	    public boolean select(Viewer viewer, Object parentElement, Object element) {
		// A line stays visible when it has no stop date or the stop date is after now; with the
		// filter on, a stop date of yesterday hides the line.
		if (((CustContractDetailClient) element).getSubscriptionStopDate() == null
			|| ((CustContractDetailClient) element).getSubscriptionStopDate().after(Convertion.currentDate())) {
		    return true;
		}
		return !filtrer.isChecked();
	    }
	});
    }

    /**
     * Column set for the contracts table; the TTC and Alive columns use the SUM group operation,
     * while every other column uses NOOP.
     */
    private List<ColumnDefinitionBean> getContractsBean() {
	List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();

	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil
		.upFirstChar("contractId"), "N°", 40, null, null, null, null,
		GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "initialOrder", "DocRef" }),
		"1st-Order", 75, null, null, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "initialOrder", "name" }), "Name", 200, null, null, null, null,
		GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "ongoingOrder", "invoiceStartMonth" }), "Start", 50, null, null, null,
		null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "ongoingOrder", "DocRef" }), "OnGoing", 75, null, null, null, null,
		GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "ongoingOrder", "currentStatut", "name" }), "Status", 75, null, null, null,
		null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.RIGHT, StringUtil.stackUFields(
		new String[] { "ongoingOrder", "totalPriceTtc" }), "TTC", 75, null, null, null, null,
		GroupOperationType.SUM));
	_columnBeans.add(new ColumnDefinitionBean(CustContractClient.class, SWT.LEFT, StringUtil
		.upFirstChar("alive"), "Alive", 50, null, null, null, null,
		GroupOperationType.SUM));
	return _columnBeans;
    }

    /**
     * Column set for the lines table; only start, stop, quantity, customer price, book date and
     * description columns get an edit modifier, and Cost, Sell Price, Total and Period stay
     * read-only.
     */
    private List<ColumnDefinitionBean> getContractLinesBean() {
	CellEditModif startDateCEM = new CellEditModif(new DateCellEditor(),
		new ContractDetailSubscriptionStartDateCellBeanEditor());
	CellEditModif stopDateCEM = new CellEditModif(new DateCellEditor(),
		new ContractDetailSubscriptionStopDateCellBeanEditor());
	CellEditModif contractQuantityCEM = new CellEditModif(new TextCellEditor(),
		new ContractDetailQuantityContractCellBeanEditor());
	CellEditModif custPriceCEM = new CellEditModif(new TextCellEditor(),
		new ContractDetailCustomerPriceCellBeanEditor());
	CellEditModif bookCEM = new CellEditModif(new DateCellEditor(),
		new ContractDetailOrderBookDateCellBeanEditor());
	// Description modifier gets no editor or bean editor arguments but forces saving.
	CellEditModif descCEM = new CellEditModif();
	descCEM.setForceSaving(true);

	// Every editable column gets the same write permission, taken from whether the current user
	// may execute this component's id.
	startDateCEM.setWritable(UserContextSGS.getInstance().canExecuteComponent(ID));
	stopDateCEM.setWritable(UserContextSGS.getInstance().canExecuteComponent(ID));
	contractQuantityCEM.setWritable(UserContextSGS.getInstance().canExecuteComponent(ID));
	custPriceCEM.setWritable(UserContextSGS.getInstance().canExecuteComponent(ID));
	bookCEM.setWritable(UserContextSGS.getInstance().canExecuteComponent(ID));
	descCEM.setWritable(UserContextSGS.getInstance().canExecuteComponent(ID));

	// One color provider per kind of value, so price, quantity and total cells can be decorated
	// differently from the standard columns.
	ITreeListObjectViewerColorProvider standardColor = new ContractDetailDecorator();
	ITreeListObjectViewerColorProvider quantityContractColor = new ContractDetailQuantityContractDecorator();
	ITreeListObjectViewerColorProvider customerPriceColor = new ContractDetailCustomerPriceDecorator();
	ITreeListObjectViewerColorProvider customerCommitedPriceColor = new ContractDetailCustomerCommitedPriceDecorator();
	ITreeListObjectViewerColorProvider supplierCommitedPriceColor = new ContractDetailSupplierCommitedPriceDecorator();
	ITreeListObjectViewerColorProvider totalPriceColor = new ContractDetailTotalPriceDecorator();

	List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "custContract", "contractId" }), "Ctr", 35,
		standardColor, null, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "omOrderDetail", "orderLineSorting" }), "Line", 35,
		standardColor, null, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "omOrderDetail", "catProductLocal", "catProduct", "manufacturerRef" }), "Manuf Ref",
		120, standardColor, null, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "omOrderDetail", "description" }), "Name", 300,
		standardColor, null, descCEM, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil.stackUFields(
		new String[] { "omOrderDetail", "customerPrice" }), "Prorata", 80,
		customerPriceColor, Convertion.decimalFormatter, custPriceCEM, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil
		.upFirstChar("supplierCommitedPrice"), "Cost", 80,
		supplierCommitedPriceColor, Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil
		.upFirstChar("customerCommitedPrice"), "Sell Price", 80,
		customerCommitedPriceColor, Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil
		.upFirstChar("quantity"), "Qty", 40, quantityContractColor, null,
		contractQuantityCEM, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil.stackUFields(
		new String[] { "omOrderDetail", "TotalPrice" }), "Total", 80, totalPriceColor,
		Convertion.decimalFormatter, null, null, GroupOperationType.SUM));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil.stackUFields(
		new String[] { "luSubscriptionPeriod", "name" }), "Period", 50,
		standardColor, null, null, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil
		.upFirstChar("subscriptionStartDate"), "Start", 80, standardColor,
		Convertion.dateFormatter_dd_MM_yyyy, startDateCEM, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.LEFT, StringUtil
		.upFirstChar("subscriptionStopDate"), "Stop", 80, standardColor,
		Convertion.dateFormatter_dd_MM_yyyy, stopDateCEM, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil.stackUFields(
		new String[] { "omOrderDetail", "omOrder", "bookDate" }), "Book", 80, standardColor,
		Convertion.dateFormatter_dd_MM_yyyy, bookCEM, null, GroupOperationType.NOOP));
	_columnBeans.add(new ColumnDefinitionBean(CustContractDetailClient.class, SWT.RIGHT, StringUtil
		.upFirstChar("nextBillDate"), "NextBill", 80, standardColor,
		Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
	return _columnBeans;
    }

    @Override
    public String getGuiId() {
	return ID;
    }

    @Override
    public synchronized List<GuiPartToControl> getGuiPartsToControl() {
	if (parts == null) {
	    parts = new ArrayList<GuiPartToControl>();
	    parts.add(new GuiPartToControl(ID, contractsViewer, ID + ".contractsViewer", false));
	    parts.add(new GuiPartToControl(ID, contractLinesViewer, ID + ".contractLinesViewer", false));
	}
	return parts;
    }

    @Override
    public List<Action> getActions() {
	if (actions == null) {
	    actions = new ArrayList<Action>();
	    actions.add(filtrer);
	}
	return actions;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	// Only the contracts table publishes its selection; line selections are not exposed here.
	return contractsViewer.getTableViewer();
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
	List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
	// The menu managers are created on the first call and reused; each call still returns new
	// ContexteMenu wrappers around them.
	if (contextMenuMgrContract == null) {
	    createContextMenu();
	}
	menus.add(new ContexteMenu(contextMenuMgrContract, contractsViewer.getViewer()));
	menus.add(new ContexteMenu(contextMenuMgrContractDetail, contractLinesViewer.getViewer()));
	return menus;
    }

    protected void createContextMenu() {
	// contracts
	contextMenuMgrContract = new MenuManager();
	// The menu is emptied before each display so the listener re-adds only the actions allowed for
	// the current selection.
	contextMenuMgrContract.setRemoveAllWhenShown(true);
	contextMenuMgrContract.addMenuListener(new IMenuListener() {
	    public void menuAboutToShow(IMenuManager mgr) {
		if (openOrder4Contract.isAllowed()) {
		    mgr.add(openOrder4Contract);
		}
		if (openDocument4Contract.isAllowed()) {
		    mgr.add(openDocument4Contract);
		}
		if (runWorkFlow4Contract.isAllowed()) {
		    mgr.add(runWorkFlow4Contract);
		}
		if (checkOrder4Contract.isAllowed()) {
		    mgr.add(checkOrder4Contract);
		}
	    }
	});
	// lines
	contextMenuMgrContractDetail = new MenuManager();
	// Same rebuild-on-show pattern for the lines menu, offering line-level actions.
	contextMenuMgrContractDetail.setRemoveAllWhenShown(true);
	contextMenuMgrContractDetail.addMenuListener(new IMenuListener() {
	    public void menuAboutToShow(IMenuManager mgr) {
		if (openOrder4ContractDetail.isAllowed()) {
		    mgr.add(openOrder4ContractDetail);
		}
		if (runWorkFlow4ContractDetail.isAllowed()) {
		    mgr.add(runWorkFlow4ContractDetail);
		}
		if (deleteContractDetail.isAllowed()) {
		    mgr.add(deleteContractDetail);
		}
		if (stopContract.isAllowed()) {
		    mgr.add(stopContract);
		}
		if (deliverCloudResource.isAllowed()) {
		    mgr.add(deliverCloudResource);
		}
		if (replaceEOLproduct.isAllowed()) {
		    mgr.add(replaceEOLproduct);
		}
	    }
	});
    }

    @Override
    public boolean validateInput() {
	return true;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
	// Only customer accounts are accepted as input.
	return daoClient instanceof CustAccountClient;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
	// Returns false when no account is set.
	if (input != null && input.equals(daoClient)) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public String getTitle() {
	// For example 3 alive contracts, a monthly total of 125.5 and an account invoicing at month
	// start give "3 Contracts 125.5€/m Invoice Start-Month".
	if (input != null) {
	    String invoiceStart = "End";
	    if (input.isInvoiceStartMonth()) {
		invoiceStart = "Start";
	    }
	    return nbContract + " Contracts " + monthly + "€/m Invoice " + invoiceStart + "-Month";
	} else {
	    return "Contracts";
	}
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public boolean isWritable() {
	return true;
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

    @Override
    public boolean updateUi(Object _event) {
	try {
	    // Every event returns true; non-DAO events and events arriving before an account is set
	    // are ignored.
	    if (!(_event instanceof DaoOperation) || input == null) {
		return true;
	    }
	    DaoOperation dop = (DaoOperation) _event;
	    if (dop.getDaoClass().equals(CustContractClient.class.getCanonicalName())) {
		switch (dop.getGuiOperation()) {
		case DAOSAVE:
		    // The saved contract is reloaded to find its account, and both lists are reloaded only
		    // if it belongs to the account shown.
		    long accountId = ((CustContractClient) dop.reloadDao(getClientTag())).getCustAccount().getAccountId();
		    if (accountId == input.getAccountId()) {
			resetViewersInput(input);
		    }
		    break;
		case DAODELETE:
		    // Contract deletions leave the tables unchanged.
		    break;
		}
	    } else if (dop.getDaoClass().equals(CustContractDetailClient.class.getCanonicalName())) {
		boolean found;
		switch (dop.getGuiOperation()) {
		case DAOSAVE:
		    // A saved line is traced through its contract to its account before deciding to
		    // reload.
		    long accountId = ((CustContractDetailClient) dop.reloadDao(getClientTag())).getCustContract()
			    .getCustAccount().getAccountId();
		    if (accountId == input.getAccountId()) {
			resetViewersInput(input);
		    }
		    break;
		case DAODELETE:
		    // A deleted line is matched by key against the lines currently held, and the lists are
		    // reloaded only when one of them was removed.
		    found = false;
		    for (CustContractDetailClient detail : contractDetails) {
			if (detail.getKey().equals(dop.getDaoKey())) {
			    found = true;
			    break;
			}
		    }
		    if (found) {
			resetViewersInput(input);
		    }
		    break;
		}
	    }
	} catch (Exception e) {
	    // Failures while reloading or inspecting the event are logged with the event text and do
	    // not stop the return of true.
	    logger.error(_event.toString(), e);
	}
	return true;
    }

    @Override
    public DirtyControler getDirtyControler() {
	// No dirty tracking is provided; edits go through the column modifiers.
	return null;
    }

    @Override
    public boolean saveAction() {
	return true;
    }

    @Override
    public void cancelUpdateAction() {
    }

    @Override
    public boolean openLockEdit() {
	// Lock editing is never opened here, and isLocking reports false even though inputNeedLocking
	// returns true.
	return false;
    }

    @Override
    public void closeLockEdit() {
    }

    @Override
    public boolean isLocking() {
	return false;
    }
}
