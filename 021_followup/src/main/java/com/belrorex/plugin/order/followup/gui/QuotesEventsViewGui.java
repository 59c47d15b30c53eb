/*
 * Builds a quotes list: a two-row filter panel above a paged NavTableViewer of OmOrderClient rows,
 * with a context menu of actions found through an extension point. The filter widgets hold the
 * shared state. getParams turns them into a map of named values, and checkFilters tests one order
 * against them in memory. Apply Filter, Clear Filter and softRefresh ask the table to recount and
 * reload asynchronously. updateUi reacts to order change events on the display thread and either
 * re-checks an order already shown or adds a new one to the first page. createContents must run
 * first, because it creates every widget and action the other methods use.
 */
package com.belrorex.plugin.order.followup.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navTable.NavTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSalesRepSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.followup.columnDescriptor.QuoteColumnDescriptor;
import com.belrorex.plugin.order.followup.tableInputs.QuoteInput;
import com.belrorex.plugin.order.followup.views.QuotesEventsView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class QuotesEventsViewGui implements IGuiBelrorex, ICometPart {

	/**
	 * Entries are logged under the QuotesEventsView category, not under this class.
	 */
	private static final Logger logger = Logger
	        .getLogger(QuotesEventsView.class);

	public final static String ID = QuotesEventsViewGui.class
	        .getCanonicalName();

	// Pool tag
	private final ClientTag tag = ClientPoolTagger.getInstance()
	        .createClientTag(this.getClass());

	/**
	 * Created in createContents. Its input list is the same list that updateUi adds orders to,
	 * removes them from and re-sorts.
	 */
	private NavTableViewer<OmOrderClient> navTableViewer;

	private Composite parent;

	private IDateChooserCombo cmbFromdate;

	private IDateChooserCombo cmbTodate;

	private Text txtOrderNum;

	private Text txtCustomerName;

	private Text txtPriceSup;

	private Text txtPriceInf;

	/**
	 * For each filter combo, a null selection means the filter is off. getParams then sends 1 for
	 * it, and checkFilters skips it.
	 */
	private ComboControler cmbSr;

	private ComboControler cmbPMode;

	private ComboControler cmbPTerm;

	private ComboControler cmbPDelay;

	private ComboControler cmbOStatut;

	private ComboControler cmbAccOwner;

	private Button searchButton;

	private Button clearButton;

	private Label lblAccOwner;

	private Label lblPMode;

	private ViewerActionAbstract gotoAccountDetail;

	private ViewerActionAbstract gotoOrderDetail;

	private ViewerActionAbstract changeOrderOwnerShipAction;

	private ViewerActionAbstract addContract;

	private MenuManager menuMgr;

	private ViewerActionAbstract relaunchWorkflow;

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return tag;
	}

	/**
	 * The view is not bound to one client object. Input is always null, setInput ignores its
	 * argument, and no locking is requested.
	 */
	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public void setInput(IClient input) {

	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	/**
	 * Only redraws the rows already in the input list. To fetch records again, use softRefresh or
	 * the filter buttons.
	 */
	@Override
	public void repaint() {
		navTableViewer.getTableViewer().refresh();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return navTableViewer.getTableViewer();
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public String getTitle() {
		return "Quotes";
	}

	@Override
	public void requestFocus() {
		navTableViewer.setFocus();
	}

	@Override
	public void createContents(Composite parentComposite) {
		// A FormLayout is needed because the table below is placed with FormData attached to the
		// filter section.
		parentComposite.setLayout(new FormLayout());
		parent = parentComposite;

		FormToolkit toolkit = GuiUtils.createToolkit(parent);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginBottom = 2;
		gridLayout.marginRight = 2;
		gridLayout.marginLeft = 2;
		// 13 columns hold six label and field pairs plus one button. Widgets fill the grid in
		// creation order, so From through Apply Filter form the first row and To through Clear
		// Filter form the second.
		gridLayout.numColumns = 13;

		Section searchFilterSection = GuiUtils.createSectionFullThemeColor(toolkit,
		        parentComposite, "Search / Filter", gridLayout, null, -1, 0,
		        false);

		Composite composite = (Composite) searchFilterSection.getClient();

		Label duLabel = new Label(composite, SWT.NONE);
		GridData gd_duLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_duLabel.horizontalIndent = 5;
		duLabel.setLayoutData(gd_duLabel);
		toolkit.adapt(duLabel, true, true);
		duLabel.setText("From :");

		cmbFromdate = new CompuDateChooser(composite);
		cmbFromdate.setLayoutData(new GridData(80, SWT.DEFAULT));
		cmbFromdate.setLayout(new FormLayout());
		toolkit.adapt(cmbFromdate.getComposite());

		Label label = new Label(composite, SWT.NONE);
		GridData gd_label = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_label.horizontalIndent = 5;
		label.setLayoutData(gd_label);
		toolkit.adapt(label, true, true);
		label.setText("Order N° :");

		txtOrderNum = new Text(composite, SWT.BORDER);

		txtOrderNum.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtOrderNum, true, true);

		Label lblMinprice = new Label(composite, SWT.NONE);
		GridData gd_lblMinprice = new GridData(SWT.RIGHT, SWT.CENTER, false,
		        false);
		gd_lblMinprice.horizontalIndent = 5;
		lblMinprice.setLayoutData(gd_lblMinprice);
		toolkit.adapt(lblMinprice, true, true);
		lblMinprice.setText("Min Price :");

		// Despite its name, this field is the lower price bound: checkFilters keeps orders whose
		// price is greater than or equal to it.
		txtPriceSup = new Text(composite, SWT.BORDER);

		txtPriceSup.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtPriceSup, true, true);

		Label salesRepLabel = new Label(composite, SWT.NONE);
		GridData gd_salesRepLabel = new GridData(SWT.RIGHT, SWT.CENTER, false,
		        false);
		gd_salesRepLabel.horizontalIndent = 5;
		salesRepLabel.setLayoutData(gd_salesRepLabel);
		toolkit.adapt(salesRepLabel, true, true);
		salesRepLabel.setText("Sales Rep. :");

		// The sales rep choice is compared with the order's salesman id. The account owner choice
		// below is compared with the current owner of the customer's business account.
		cmbSr = new ComboControler(composite,
		        ComboDaoDataSalesRepSGA.getInstance());
		cmbSr.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbSr.getCombo(), true, true);

		lblAccOwner = new Label(composite, SWT.NONE);
		GridData gd_lblAccOwner = new GridData(SWT.RIGHT, SWT.CENTER, false,
		        false);
		gd_lblAccOwner.horizontalIndent = 5;
		lblAccOwner.setLayoutData(gd_lblAccOwner);
		toolkit.adapt(lblAccOwner, true, true);
		lblAccOwner.setText("Acc. Owner :");

		cmbAccOwner = new ComboControler(composite,
		        ComboDaoDataOwnerSGA.getInstance());
		cmbAccOwner.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbAccOwner.getCombo(), true, true);

		Label paymentDelayLabel = new Label(composite, SWT.NONE);
		GridData gd_paymentDelayLabel = new GridData(SWT.RIGHT, SWT.CENTER,
		        false, false);
		gd_paymentDelayLabel.horizontalIndent = 5;
		paymentDelayLabel.setLayoutData(gd_paymentDelayLabel);
		toolkit.adapt(paymentDelayLabel, true, true);
		paymentDelayLabel.setText("P. Delay :");

		cmbPDelay = new ComboControler(composite,
		        ComboDaoDataLuPaymentTermDelaySGA.getInstance());
		cmbPDelay.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbPDelay.getCombo(), true, true);

		searchButton = new Button(composite, SWT.NONE);
		GridData gd_searchButton = new GridData(80, SWT.DEFAULT);
		gd_searchButton.horizontalIndent = 15;
		searchButton.setLayoutData(gd_searchButton);
		searchButton.setText("Apply Filter");

		// Asks for the record count first and then the rows. Both calls are asynchronous, so the
		// handler returns at once.
		searchButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}

		});

		Label auLabel = new Label(composite, SWT.NONE);
		GridData gd_auLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_auLabel.horizontalIndent = 5;
		auLabel.setLayoutData(gd_auLabel);
		toolkit.adapt(auLabel, true, true);
		auLabel.setText("To :");

		cmbTodate = new CompuDateChooser(composite);
		cmbTodate.setLayoutData(new GridData(80, SWT.DEFAULT));
		cmbTodate.setLayout(new FormLayout());
		toolkit.adapt(cmbTodate.getComposite());

		Label customerNameLabel = new Label(composite, SWT.NONE);
		GridData gd_customerNameLabel = new GridData(SWT.RIGHT, SWT.CENTER,
		        false, false);
		gd_customerNameLabel.horizontalIndent = 5;
		customerNameLabel.setLayoutData(gd_customerNameLabel);
		toolkit.adapt(customerNameLabel, true, true);
		customerNameLabel.setText("Customer :");

		txtCustomerName = new Text(composite, SWT.BORDER);

		txtCustomerName.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtCustomerName, true, true);

		Label lblMaxPrice = new Label(composite, SWT.NONE);
		GridData gd_lblMaxPrice = new GridData(SWT.RIGHT, SWT.CENTER, false,
		        false);
		gd_lblMaxPrice.horizontalIndent = 5;
		lblMaxPrice.setLayoutData(gd_lblMaxPrice);
		toolkit.adapt(lblMaxPrice, true, true);
		lblMaxPrice.setText("Max Price :");

		// The upper price bound: checkFilters keeps orders whose price is less than or equal to
		// this value.
		txtPriceInf = new Text(composite, SWT.BORDER);

		txtPriceInf.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtPriceInf, true, true);

		Label statusLabel = new Label(composite, SWT.NONE);
		GridData gd_statusLabel = new GridData(SWT.RIGHT, SWT.CENTER, false,
		        false);
		gd_statusLabel.horizontalIndent = 5;
		statusLabel.setLayoutData(gd_statusLabel);
		toolkit.adapt(statusLabel, true, true);
		statusLabel.setText("Status :");

		cmbOStatut = new ComboControler(composite,
		        ComboDaoDataLuOrderStatutSGA.getInstance());
		cmbOStatut.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbOStatut.getCombo(), true, true);

		lblPMode = new Label(composite, SWT.NONE);
		GridData gd_lblPMode = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblPMode.horizontalIndent = 5;
		lblPMode.setLayoutData(gd_lblPMode);
		toolkit.adapt(lblPMode, true, true);
		lblPMode.setText("P. Mode :");

		cmbPMode = new ComboControler(composite,
		        ComboDaoDataLuPaymentModeSGA.getInstance());
		GridData gd_cmbPMode = new GridData(70, SWT.DEFAULT);

		cmbPMode.getCombo().setLayoutData(gd_cmbPMode);
		toolkit.adapt(cmbPMode.getCombo(), true, true);

		Label paymentTermLabel = new Label(composite, SWT.NONE);
		GridData gd_paymentTermLabel = new GridData(SWT.RIGHT, SWT.CENTER, false,
		        false);
		gd_paymentTermLabel.horizontalIndent = 5;
		paymentTermLabel.setLayoutData(gd_paymentTermLabel);
		toolkit.adapt(paymentTermLabel, true, true);
		paymentTermLabel.setText("P. Term :");

		cmbPTerm = new ComboControler(composite,
		        ComboDaoDataLuPaymentTermSGA.getInstance());
		cmbPTerm.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbPTerm.getCombo(), true, true);

		clearButton = new Button(composite, SWT.NONE);
		GridData gd_clearButton = new GridData(80, SWT.DEFAULT);
		gd_clearButton.horizontalIndent = 15;
		clearButton.setLayoutData(gd_clearButton);
		clearButton.setText("Clear Filter");
		// The fields are cleared before the reload so that the new query and count see no filters.
		clearButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				clearFilterFields();
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});

		// The table is a direct child of parent, not of the section, so its FormData can stretch
		// it over all the space under the filter panel.
		navTableViewer = new NavTableViewer<OmOrderClient>(parent,
		        SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_table = new FormData();
		// An alignment of -1 is SWT.DEFAULT, which attaches the table's top to the nearest edge of
		// the section, its bottom, with no gap.
		fd_table.top = new FormAttachment(searchFilterSection, 0, -1);
		fd_table.right = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);
		fd_table.bottom = new FormAttachment(100, 0);
		navTableViewer.setLayoutData(fd_table);

		navTableViewer.setLayout(new FormLayout());

		// The content provider and column descriptor are set before the input, so the first load
		// already has both.
		navTableViewer.setContentProvider(BelrorexContentProviderSGA
		        .getInstance());

		navTableViewer.setColumnDescriptor(QuoteColumnDescriptor.NEW);
		navTableViewer.setInput(new QuoteInput(this, tag));

		TableViewer tableViewer = navTableViewer.getTableViewer();
		// The first row is selected only when the loaded list is not empty. Calling get(0) on an
		// empty list would throw.
		if (!navTableViewer.getInput().isEmpty()) {
			tableViewer.setSelection(new StructuredSelection(navTableViewer
			        .getInput().get(0)));
		}

		// With the search button as the shell default, pressing Enter in a filter field runs Apply
		// Filter.
		parent.getShell().setDefaultButton(searchButton);

		// Must come after the table viewer is created, because each action is bound to that
		// viewer. The menu listener reads the action fields each time the menu opens.
		createActions();
		createContextMenu();

	}

	/**
	 * Looks up five actions by id under one extension point, each bound to the quotes table viewer
	 * so that it acts on the current selection.
	 */
	private void createActions() {

		gotoAccountDetail = ExtensionPointManager.getViewerOpener(
		        "com.belrorex.common.viewerAction",
		        "com.belrorex.plugin.crm.customer.action.ext.OpenAccount",
		        navTableViewer.getTableViewer());

		gotoOrderDetail = ExtensionPointManager.getViewerOpener(
		        "com.belrorex.common.viewerAction",
		        "com.belrorex.plugin.order.quotation.action.ext.OpenOrder",
		        navTableViewer.getTableViewer());

		changeOrderOwnerShipAction = ExtensionPointManager
		        .getViewerOpener(
		                "com.belrorex.common.viewerAction",
		                "com.belrorex.plugin.order.quotation.action.ext.ChangeOrderOwnerAction",
		                navTableViewer.getTableViewer());

		relaunchWorkflow = ExtensionPointManager
		        .getViewerOpener(
		                "com.belrorex.common.viewerAction",
		                "com.belrorex.plugin.order.followup.action.ext.RelaunchWorkflow",
		                navTableViewer.getTableViewer());

		addContract = ExtensionPointManager.getViewerOpener(
		        "com.belrorex.common.viewerAction",
		        "com.belrorex.plugin.crm.contract.action.ext.AddContract",
		        navTableViewer.getTableViewer());
	}

	/**
	 * The menu is emptied each time it is shown and rebuilt by the listener. The account and order
	 * actions are always added, and the other three only when isAllowed is true at that moment.
	 */
	private void createContextMenu() {
		// Create menu manager.
		menuMgr = new MenuManager();
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(gotoAccountDetail);
				mgr.add(gotoOrderDetail);
				if (changeOrderOwnerShipAction.isAllowed())
					mgr.add(changeOrderOwnerShipAction);
				if (relaunchWorkflow.isAllowed())
					mgr.add(relaunchWorkflow);
				if (addContract.isAllowed())
					mgr.add(addContract);
			}
		});

	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(menuMgr, navTableViewer.getTableViewer()));
		return menus;
	}

	@Override
	public List<Action> getActions() {
		// Returns null, while getGuiPartsToControl returns an empty list.
		return null;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	/**
	 * Resets all twelve filter widgets. Afterwards checkFilters applies only the fixed status
	 * window, and getParams sends 1 for every combo and empty strings for the text fields.
	 */
	void clearFilterFields() {
		cmbFromdate.setValue(null);
		cmbTodate.setValue(null);
		txtOrderNum.setText("");
		txtCustomerName.setText("");
		txtPriceSup.setText("");
		txtPriceInf.setText("");

		cmbAccOwner.setSelection(null);
		cmbSr.setSelection(null);
		cmbPMode.setSelection(null);
		cmbPTerm.setSelection(null);
		cmbPDelay.setSelection(null);
		cmbOStatut.setSelection(null);

	}

	/**
	 * Returns true only when the order passes every active filter. Checks run in a fixed order,
	 * and the first one that fails returns false at once. An unset filter is skipped.
	 */
	boolean checkFilters(OmOrderClient oOrder) {
		try {
			// This status window applies whatever the Status combo says: an order with a status is
			// kept only if its id is from 150 to 299. For example, 150 passes and 300 fails. An
			// order with no status skips this check.
			LuOrderStatutClient cStatus = oOrder.getCurrentStatut();
			if (cStatus != null) {
				if ((cStatus.getOrderStatutId() < 150 || cStatus
				        .getOrderStatutId() >= 300)) {
					return false;
				}
			}
			// The date bounds are strict. An order created exactly at the From value, or exactly
			// at the To value, is rejected.
			if (cmbFromdate.getValue() != null
			        && !oOrder.getCreatedDate().after(cmbFromdate.getValue())) {
				return false;
			}

			if (cmbTodate.getValue() != null) {
				if (!oOrder.getCreatedDate().before(cmbTodate.getValue()))
					return false;
			}
			// The order number is matched as a case-sensitive prefix of the document reference, so
			// "12" matches "1234" but not "0123".
			if (!txtOrderNum.getText().isEmpty()) {
				String orderNum = txtOrderNum.getText();
				if (!oOrder.getDocRef().startsWith(orderNum))
					return false;
			}
			// Both sides are upper-cased, so the match ignores case. Pattern.quote makes
			// characters such as '.' or '*' in the field match literally, anywhere in the name.
			if (!txtCustomerName.getText().isEmpty()) {
				if (!oOrder
				        .getCustAccountBusiness()
				        .getName()
				        .toUpperCase()
				        .matches(
				                ".*" + Pattern.quote(txtCustomerName.getText().toUpperCase())
				                        + ".*"))
					return false;
			}

			// The bound is inclusive. For example, Min Price "1,5" becomes 1.5, and an order
			// priced 1.5 passes.
			if (!txtPriceSup.getText().isEmpty()) {
				// A comma is read as the decimal point. A non-numeric price ends the whole check
				// through the NumberFormatException handler, which returns false.
				if (!(oOrder.getCustomerPrice() >= Double
				        .parseDouble(txtPriceSup.getText().replace(',', '.'))))
					return false;
			}
			// Also inclusive: with Max Price 100, an order priced 100 passes and one priced 100.01
			// fails.
			if (!txtPriceInf.getText().isEmpty()) {
				if (!(oOrder.getCustomerPrice() <= Double
				        .parseDouble(txtPriceInf.getText().replace(',', '.'))))
					return false;
			}
			// A selected user whose id is 1 matches every order, exactly like no selection. Any
			// other id must equal the order's salesman id.
			EmpUserClient user = (EmpUserClient) cmbSr.getSelection();
			if (user != null) {
				if (user.getUserId() != 1
				        && !oOrder.getSalesMan().getUserId()
				                .equals(user.getUserId()))
					return false;
			}
			EmpUserClient accountOwner = (EmpUserClient) cmbAccOwner.getSelection();
			if (accountOwner != null) {
				if (accountOwner.getUserId() != 1
				        && !oOrder.getCustAccountBusiness().getCurrentOwner()
				                .getUserId().equals(accountOwner.getUserId()))
					return false;
			}
			// Payment mode, payment term, delay and status all follow the same rule: id 1 matches
			// all, and any other id must equal the order's own value.
			LuPaymentModeClient pMode = (LuPaymentModeClient) cmbPMode
			        .getSelection();

			if (pMode != null) {
				if (pMode.getPaymentModeId() != 1
				        && !oOrder.getLuPaymentMode().getPaymentModeId()
				                .equals(pMode.getPaymentModeId()))
					return false;
			}

			LuPaymentTermClient pTerm = (LuPaymentTermClient) cmbPTerm
			        .getSelection();
			if (pTerm != null) {
				if (pTerm.getPaymentTermId() != 1
				        && !oOrder.getLuPaymentTerm().getPaymentTermId()
				                .equals(pTerm.getPaymentTermId()))
					return false;
			}

			LuPaymentTermDelayClient pTermDelay = (LuPaymentTermDelayClient) cmbPDelay
			        .getSelection();
			if (pTermDelay != null) {
				if (pTermDelay.getPaymentTermDelayId() != 1
				        && !oOrder.getLuPaymentTermDelay()
				                .getPaymentTermDelayId()
				                .equals(pTermDelay.getPaymentTermDelayId()))
					return false;
			}

			// Because of the fixed window above, a selected status outside 150 to 299 (other than
			// id 1) lets no order through.
			LuOrderStatutClient oStatut = (LuOrderStatutClient) cmbOStatut
			        .getSelection();
			if (oStatut != null) {
				if (oStatut.getOrderStatutId() != 1
				        && !oOrder.getCurrentStatut().getOrderStatutId()
				                .equals(oStatut.getOrderStatutId()))
					return false;
			}
			return true;
		} catch (NumberFormatException e) {
			logger.error("", e);
			return false;
		} catch (FetchException e) {
			logger.error("", e);
			return true;
		} catch (NullPointerException e) {
			throw e;
		}
	}

	/**
	 * Dates are added only when set. Each combo key is always present and holds 1 when nothing is
	 * selected, matching the id-1 rule in checkFilters. Text fields are always added and may be
	 * empty. For example, with no filters set, the map holds six combo keys equal to 1, four empty
	 * strings and no date keys.
	 */
	public HashMapToLists getParams() {
		HashMapToLists map = new HashMapToLists();
		if (cmbFromdate.getValue() != null) {
			map.put("cmbFromdate", cmbFromdate.getValue());
		}
		if (cmbTodate.getValue() != null) {
			map.put("cmbTodate", cmbTodate.getValue());
		}
		if (cmbSr.getSelection() == null) {
			map.put("cmbSr", 1l);
		} else {
			map.put("cmbSr", ((EmpUserClient) cmbSr.getSelection()).getUserId());
		}
		if (cmbAccOwner.getSelection() == null) {
			map.put("cmbAccOwner", 1l);
		} else {
			map.put("cmbAccOwner", ((EmpUserClient) cmbAccOwner.getSelection())
			        .getUserId());
		}

		if (cmbPMode.getSelection() == null) {
			map.put("cmbPMode", 1l);
		} else {
			map.put("cmbPMode",
			        ((LuPaymentModeClient) cmbPMode.getSelection())
			                .getPaymentModeId());
		}

		if (cmbPTerm.getSelection() == null) {
			map.put("cmbPTerm", 1l);
		} else {
			map.put("cmbPTerm", ((LuPaymentTermClient) cmbPTerm.getSelection())
			        .getPaymentTermId());
		}

		if (cmbPDelay.getSelection() == null) {
			map.put("cmbPDelay", 1l);
		} else {
			map.put(
			        "cmbPDelay",
			        ((LuPaymentTermDelayClient) cmbPDelay.getSelection())
			                .getPaymentTermDelayId());
		}

		if (cmbOStatut.getSelection() == null) {
			map.put("cmbOStatut", 1l);
		} else {
			map.put(
			        "cmbOStatut",
			        ((LuOrderStatutClient) cmbOStatut.getSelection())
			                .getOrderStatutId());
		}
		map.put("txtPriceSup", txtPriceSup.getText());
		map.put("txtPriceInf", txtPriceInf.getText());
		map.put("txtOrderNum", txtOrderNum.getText());
		map.put("txtCustomerName", txtCustomerName.getText());
		return map;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Always returns true. Events that are not a DaoOperation, deletions, and operations on other
	 * DAO classes are ignored. Otherwise the order is reloaded under this view's tag before any
	 * table change.
	 */
	@Override
	public boolean updateUi(Object event) {

		if (event instanceof DaoOperation) {
			if (((DaoOperation) event).getGuiOperation().equals(
			        DaoOperationType.DAODELETE)) {
				return true;
			}
		} else {
			return true;
		}

		DaoOperation daoOp = (DaoOperation) event;
		// check if same daotype
		if (!daoOp.getDaoClass().equals(OmOrderClient.class.getCanonicalName()))
			return true;

		// PERFORMING DB OPERATION
		final OmOrderClient order = (OmOrderClient) daoOp.reloadDao(tag);

		// exist is set before the loop, so any order whose id is at most the last loaded record id
		// counts as existing even if it is not shown. For example, with a last record id of 500,
		// an unseen order 480 is neither re-checked nor added.
		boolean exist = false;
		if (order.getOrderId() <= navTableViewer.getLastRecordId()) {
			exist = true;
			for (int i = 0; i < navTableViewer.getInput().size(); i++) {
				if (navTableViewer.getInput().get(i).getOrderId()
				        .equals(order.getOrderId())) {
					// if already in screen
					Display.getDefault().asyncExec(new Runnable() {
						// Runs through asyncExec so that the widget reads in checkFilters and the
						// changes to the table happen on the display thread.
						public void run() {
							if (!checkFilters(order)) {
								// remove from gui
								navTableViewer.getInput().remove(order);
								// The removed order is also released from this view's pool tag.
								// repaint then runs whether or not the order was removed, so
								// changed values show.
								ClientPoolTagger.getInstance().clearClient(
								        order, tag);
							}
							repaint();
						}
					});
					// Stops at the first row with the same order id.
					break;
				}
			}
		}
		// New orders are added only while the first page is shown, that is, when the first record
		// offset is 0. They are added only if they pass the current filters.
		if (!exist && navTableViewer.getFirstRecord() == 0) {
			// if on first page
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (checkFilters(order)) {
						navTableViewer.getInput().add(order);
						// Re-sorting by order id puts the new order at its place on the page
						// instead of leaving it at the end.
						Collections.sort(navTableViewer.getInput(),
						        ComparatorProvider.omOrderClientByOrderId);
						repaint();
					}
				}
			});

		}
		return true;

	}

	/**
	 * The view does no editing: there is no dirty controller, save returns false, and the lock and
	 * cancel methods do nothing.
	 */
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

	/**
	 * Runs the same recount and reload as Apply Filter and keeps the current filter values.
	 */
	@Override
	public void softRefresh() {
		navTableViewer.asyncUpdateTotalRecord();
		navTableViewer.asyncUpdateRecords();

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
