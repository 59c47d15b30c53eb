/*
 * Builds a search view that lists orders in a paged table, with a filter panel above it, running
 * totals, and a context menu of actions that extension points contribute. createContents lays out
 * the filter widgets and the NavTableViewer, whose OrderInput receives this view and its client
 * tag, and then creates the actions and the menu. The table, combos and texts are assigned only
 * there, so it must run before repaint, requestFocus, getSelectionProvider, getContexteMenus,
 * getParams, checkFilters or updateUi. The filter fields are read in two ways: getParams packs
 * them into a map, and checkFilters tests one order against them in memory. updateUi reacts to
 * order change events by re-checking a reloaded order on the UI thread and then dropping it from,
 * or adding it to, the loaded rows.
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
import com.belrorex.common.navTable.NavTableViewerListener;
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
import com.belrorex.plugin.order.followup.columnDescriptor.OrderColumnDescriptor;
import com.belrorex.plugin.order.followup.tableInputs.OrderInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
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

public class BookingEventsViewGui implements IGuiBelrorex, ICometPart
{
	/**
	 * Used only by checkFilters, to log a price that does not parse and a FetchException.
	 */
	private static final Logger logger = Logger.getLogger(BookingEventsViewGui.class);

	/**
	 * Canonical class name, returned by getGuiId.
	 */
	public static final String ID = BookingEventsViewGui.class.getCanonicalName();

	/**
	 * Tag created for this class in the client pool. It is handed to OrderInput, used to reload
	 * changed orders in updateUi, and used to release orders that no longer match the filters.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

	/**
	 * Paged order table. It stays null until createContents builds it.
	 */
	private NavTableViewer<OmOrderClient> navTableViewer;

	/**
	 * Composite given to createContents. getControl returns it, so getControl returns null before
	 * createContents has run.
	 */
	private Composite parent;

	/**
	 * Optional date bounds. A null value adds no date condition in checkFilters and leaves the key
	 * out of getParams.
	 */
	private IDateChooserCombo cmbFromdate;
	private IDateChooserCombo cmbTodate;

	/**
	 * Order number prefix and customer name substring filters. An empty text means no filter.
	 */
	private Text txtOrderNum;
	private Text txtCustomerName;
	/**
	 * txtPriceSup sits next to the Min Price label and is tested with >=, while txtPriceInf sits
	 * next to Max Price and is tested with <=.
	 */
	private Text txtPriceSup;
	private Text txtPriceInf;
	/**
	 * Read-only totals, filled by the table listener after each update. They are never read as
	 * filters.
	 */
	private Text txtTTC;
	private Text txtHT;
	private Text txtMargin;
	private Text txtPMargin;

	private Label lblAccOwner;
	private Label lblPMode;

	/**
	 * For every filter combo, a null selection or a selection whose id is 1 adds no condition in
	 * checkFilters, and getParams sends a null selection as id 1.
	 */
	private ComboControler cmbSr;

	private ComboControler cmbPMode;

	private ComboControler cmbPTerm;

	private ComboControler cmbPDelay;

	private ComboControler cmbOStatut;

	private ComboControler cmbAccOwner;

	private Button searchButton;

	private Button clearButton;

	/**
	 * Viewer actions looked up in createActions and bound to the table viewer. They stay null
	 * until then.
	 */
	private ViewerActionAbstract gotoAccountDetail;
	private ViewerActionAbstract gotoOrderDetail;

	private ViewerActionAbstract relaunchWorkflow;
	private ViewerActionAbstract changeOrderOwnerShipAction;
	private ViewerActionAbstract viewOrderDelivery;
	private ViewerActionAbstract quickEditAccount;
	private ViewerActionAbstract cancelOrder;
	private ViewerActionAbstract addContract;

	/**
	 * Context menu whose items are rebuilt each time it opens. getContexteMenus hands it out
	 * together with the table viewer.
	 */
	private MenuManager menuMgr;
	private ViewerActionAbstract whoSAO;

	@Override
	public Control getControl()
	{
		return parent;
	}

	@Override
	public ClientTag getClientTag()
	{
		return tag;
	}

	/**
	 * The view has no single input of its own: getInput returns null, hasInput returns false and
	 * setInput ignores its argument.
	 */
	@Override
	public IClient getInput()
	{
		return null;
	}

	@Override
	public boolean hasInput()
	{
		return false;
	}

	@Override
	public void setInput(IClient input)
	{
	}

	@Override
	public boolean inputNeedLocking()
	{
		return false;
	}

	@Override
	public void repaint()
	{
		// Refreshes the rows first, then puts the focus on the table in every branch. If a row is
		// already selected, that selection is set again on the refreshed viewer. Otherwise the
		// first loaded row is selected when there is one.
		navTableViewer.getTableViewer().refresh();
		if ((navTableViewer.getTableViewer().getSelection() != null)
			&& (!navTableViewer.getTableViewer().getSelection().isEmpty()))
		{
			requestFocus();
			navTableViewer.getTableViewer().setSelection(navTableViewer.getTableViewer().getSelection());
		}
		else if (navTableViewer.getInput().size() > 0)
		{
			requestFocus();
			navTableViewer.getTableViewer().setSelection(new StructuredSelection(navTableViewer.getInput().get(0)));
		}
		else
		{
			requestFocus();
		}
	}

	@Override
	public String getGuiId()
	{
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		// Returns a new empty list on each call, so no parts are put under dirty control.
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return navTableViewer.getTableViewer();
	}

	@Override
	public boolean validateInput()
	{
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient)
	{
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient)
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return "Booking";
	}

	@Override
	public void requestFocus()
	{
		// Uses the table, so it only works after createContents.
		navTableViewer.setFocus();
	}

	/**
	 * Builds the filter section, the table below it and the totals row, then the actions and the
	 * context menu. It stores parentComposite so that getControl can return it.
	 */
	@Override
	public void createContents(Composite parentComposite)
	{
		parentComposite.setLayout(new FormLayout());
		parent = parentComposite;

		// The toolkit is used to give the text fields, combos and date choosers the form look.
		FormToolkit toolkit = GuiUtils.createToolkit(parent);

		final GridLayout gridLayout = new GridLayout();
		gridLayout.marginBottom = 2;
		gridLayout.marginRight = 2;
		gridLayout.marginLeft = 2;
		// Thirteen columns. Each filter row holds six label/field pairs plus a button, and the
		// totals row holds eight cells plus five empty labels. GridLayout fills cells left to
		// right, so the creation order below decides where each widget lands.
		gridLayout.numColumns = 13;

		final Section searchFilterSection =
			GuiUtils.createSectionFullThemeColor(
				toolkit, parentComposite, "Search / Filter", gridLayout, null, -1, 0, false);
		// The section's client composite, laid out by gridLayout, holds every filter widget.
		final Composite composite = (Composite) searchFilterSection.getClient();

		final Label duLabel = new Label(composite, SWT.NONE);
		final GridData gd_duLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_duLabel.horizontalIndent = 5;
		duLabel.setLayoutData(gd_duLabel);
		duLabel.setText("From :");

		cmbFromdate = ((IDateChooserCombo) new CompuDateChooser(composite));
		cmbFromdate.setLayoutData(new GridData(80, SWT.DEFAULT));
		cmbFromdate.setLayout(new FormLayout());
		toolkit.adapt(cmbFromdate.getComposite());

		final Label lblOrderNum = new Label(composite, SWT.NONE);
		final GridData gd_lblOrderNum = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblOrderNum.horizontalIndent = 5;
		lblOrderNum.setLayoutData(gd_lblOrderNum);
		lblOrderNum.setText("Order N° :");

		txtOrderNum = new Text(composite, SWT.BORDER);
		txtOrderNum.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtOrderNum, true, true);

		final Label lblMinprice = new Label(composite, SWT.NONE);
		final GridData gd_lblMinprice = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblMinprice.horizontalIndent = 5;
		lblMinprice.setLayoutData(gd_lblMinprice);
		lblMinprice.setText("Min Price :");

		txtPriceSup = new Text(composite, SWT.BORDER);
		txtPriceSup.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtPriceSup, true, true);

		final Label salesRepLabel = new Label(composite, SWT.NONE);
		final GridData gd_salesRepLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_salesRepLabel.horizontalIndent = 5;
		salesRepLabel.setLayoutData(gd_salesRepLabel);
		salesRepLabel.setText("Sales Rep. :");

		cmbSr = new ComboControler(composite, ComboDaoDataSalesRepSGA.getInstance());
		cmbSr.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbSr.getCombo(), true, true);

		lblAccOwner = new Label(composite, SWT.NONE);
		final GridData gd_lblAccOwner = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblAccOwner.horizontalIndent = 5;
		lblAccOwner.setLayoutData(gd_lblAccOwner);
		lblAccOwner.setText("Acc. Owner :");

		cmbAccOwner = new ComboControler(composite, ComboDaoDataOwnerSGA.getInstance());
		cmbAccOwner.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbAccOwner.getCombo(), true, true);

		final Label paymentDelayLabel = new Label(composite, SWT.NONE);
		final GridData gd_paymentDelayLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_paymentDelayLabel.horizontalIndent = 5;
		paymentDelayLabel.setLayoutData(gd_paymentDelayLabel);
		paymentDelayLabel.setText("P. Delay :");

		cmbPDelay = new ComboControler(composite, ComboDaoDataLuPaymentTermDelaySGA.getInstance());
		cmbPDelay.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbPDelay.getCombo(), true, true);

		searchButton = new Button(composite, SWT.NONE);
		final GridData gd_searchButton = new GridData(80, SWT.DEFAULT);
		gd_searchButton.horizontalIndent = 15;
		searchButton.setLayoutData(gd_searchButton);
		searchButton.setText("Apply Filter");
		// Apply Filter asks the table to recount and reload its records asynchronously.
		searchButton.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});

		final Label auLabel = new Label(composite, SWT.NONE);
		final GridData gd_auLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_auLabel.horizontalIndent = 5;
		auLabel.setLayoutData(gd_auLabel);
		auLabel.setText("To :");

		cmbTodate = ((IDateChooserCombo) new CompuDateChooser(composite));
		cmbTodate.setLayoutData(new GridData(80, SWT.DEFAULT));
		cmbTodate.setLayout(new FormLayout());
		toolkit.adapt(cmbTodate.getComposite());

		final Label customerNameLabel = new Label(composite, SWT.NONE);
		final GridData gd_customerNameLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_customerNameLabel.horizontalIndent = 5;
		customerNameLabel.setLayoutData(gd_customerNameLabel);
		customerNameLabel.setText("Customer :");

		txtCustomerName = new Text(composite, SWT.BORDER);
		txtCustomerName.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtCustomerName, true, true);

		final Label lblMaxPrice = new Label(composite, SWT.NONE);
		final GridData gd_lblMaxPrice = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblMaxPrice.horizontalIndent = 5;
		lblMaxPrice.setLayoutData(gd_lblMaxPrice);
		lblMaxPrice.setText("Max Price :");

		txtPriceInf = new Text(composite, SWT.BORDER);
		txtPriceInf.setLayoutData(new GridData(60, SWT.DEFAULT));
		toolkit.adapt(txtPriceInf, true, true);

		final Label statusLabel = new Label(composite, SWT.NONE);
		final GridData gd_statusLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_statusLabel.horizontalIndent = 5;
		statusLabel.setLayoutData(gd_statusLabel);
		statusLabel.setText("Status :");

		cmbOStatut = new ComboControler(composite, ComboDaoDataLuOrderStatutSGA.getInstance());
		cmbOStatut.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbOStatut.getCombo(), true, true);

		lblPMode = new Label(composite, SWT.NONE);
		final GridData gd_lblPMode = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblPMode.horizontalIndent = 5;
		lblPMode.setLayoutData(gd_lblPMode);
		lblPMode.setText("P. Mode :");

		cmbPMode = new ComboControler(composite, ComboDaoDataLuPaymentModeSGA.getInstance());
		final GridData gd_cmbPMode = new GridData(70, SWT.DEFAULT);
		cmbPMode.getCombo().setLayoutData(gd_cmbPMode);
		toolkit.adapt(cmbPMode.getCombo(), true, true);

		final Label paymentTermLabel = new Label(composite, SWT.NONE);
		final GridData gd_paymentTermLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_paymentTermLabel.horizontalIndent = 5;
		paymentTermLabel.setLayoutData(gd_paymentTermLabel);
		paymentTermLabel.setText("P. Term :");

		cmbPTerm = new ComboControler(composite, ComboDaoDataLuPaymentTermSGA.getInstance());
		cmbPTerm.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
		toolkit.adapt(cmbPTerm.getCombo(), true, true);

		clearButton = new Button(composite, SWT.NONE);
		final GridData gd_clearButton = new GridData(80, SWT.DEFAULT);
		gd_clearButton.horizontalIndent = 15;
		clearButton.setLayoutData(gd_clearButton);
		clearButton.setText("Clear Filter");
		// Clear Filter first resets every field to its no-filter state, then triggers the same
		// recount and reload as Apply Filter.
		clearButton.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				clearFilterFields();
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});
		// The table's top is attached to the section, and its other three sides to the parent's
		// edges, so it takes all the space below the filters.
		navTableViewer = new NavTableViewer<OmOrderClient>(parent, SWT.FULL_SELECTION | SWT.BORDER);
		final FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(searchFilterSection, 0, -1);
		fd_table.right = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);
		fd_table.bottom = new FormAttachment(100, 0);
		navTableViewer.setLayoutData(fd_table);
		navTableViewer.setLayout(new FormLayout());
		navTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		navTableViewer.setColumnDescriptor(OrderColumnDescriptor.NEW);
		// OrderInput receives this view and the shared tag.
		navTableViewer.setInput(new OrderInput(this, tag));

		final TableViewer tableViewer = navTableViewer.getTableViewer();

		// Selects the first row when the new input already holds rows.
		if (!navTableViewer.getInput().isEmpty())
		{
			tableViewer.setSelection(new StructuredSelection(navTableViewer.getInput().get(0)));
		}
		// After each table update, the totals come from OrderInput's static getters. % Margin is
		// margin divided by HT, times 100. For example, a margin of 250 on an HT of 1000 gives 25
		// passed to formatPrice, followed by "%".
		navTableViewer.addNavTableListener(new NavTableViewerListener()
		{
			@Override
			public void updated()
			{
				txtTTC.setText(Convertion.formatPrice(OrderInput.getTotalTTC()));
				txtHT.setText(Convertion.formatPrice(OrderInput.getTotalHT()));
				txtMargin.setText(Convertion.formatPrice(OrderInput.getTotalMargin()));
				txtPMargin.setText(Convertion.formatPrice(
					(OrderInput.getTotalMargin() / OrderInput.getTotalHT()) * 100).concat("%"));
			}
		});

		// Pressing Enter in the shell activates Apply Filter.
		parent.getShell().setDefaultButton(searchButton);

		final Label lblTtc = new Label(composite, SWT.NONE);
		lblTtc.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTtc.setText("TTC :");

		// The total fields are created with SWT.NONE, so they have no border and are not adapted
		// by the toolkit.
		txtTTC = new Text(composite, SWT.NONE);
		txtTTC.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		final Label lblHt = new Label(composite, SWT.NONE);
		lblHt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblHt.setText("HT :");

		txtHT = new Text(composite, SWT.NONE);
		txtHT.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		final Label lblMargin = new Label(composite, SWT.NONE);
		lblMargin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblMargin.setText("Margin :");

		txtMargin = new Text(composite, SWT.NONE);
		txtMargin.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		final Label lblPMargin = new Label(composite, SWT.NONE);
		lblPMargin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPMargin.setText("% Margin :");

		txtPMargin = new Text(composite, SWT.NONE);
		txtPMargin.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		// Five empty labels fill the third row up to thirteen columns.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		// createActions needs the table viewer built above. The menu listener reads the action
		// fields only when the menu opens.
		createActions();
		createContextMenu();
	}

	/**
	 * Looks up nine viewer actions through ExtensionPointManager, each by the common extension
	 * point id and its own action id, and binds each one to the table viewer so that it acts on
	 * the selected rows.
	 */
	private void createActions()
	{
		gotoAccountDetail =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount",
				navTableViewer.getTableViewer());
		gotoOrderDetail =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenOrder",
				navTableViewer.getTableViewer());
		changeOrderOwnerShipAction =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.ChangeOrderOwnerAction",
				navTableViewer.getTableViewer());
		relaunchWorkflow =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.followup.action.ext.RelaunchWorkflow", navTableViewer.getTableViewer());
		viewOrderDelivery =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries",
				navTableViewer.getTableViewer());
		quickEditAccount =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.QuickEditAccountAction", navTableViewer.getTableViewer());
		cancelOrder =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.finance.reglement.search.order.actions.CancelOrder",
				navTableViewer.getTableViewer());
		addContract =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.contract.action.ext.AddContract",
				navTableViewer.getTableViewer());
		whoSAO =
			ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.WhoSaoAction",
				navTableViewer.getTableViewer());
	}

	/**
	 * Builds a menu whose content is worked out each time it opens. Three actions are always
	 * added. The other six are added only when isAllowed returns true at that moment.
	 */
	private void createContextMenu()
	{
		menuMgr = new MenuManager();
		// Without this, every opening would append the same items again to the existing ones.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager mgr)
			{
				mgr.add(gotoAccountDetail);
				mgr.add(gotoOrderDetail);
				mgr.add(whoSAO);
				if (changeOrderOwnerShipAction.isAllowed())
				{
					mgr.add(changeOrderOwnerShipAction);
				}
				if (relaunchWorkflow.isAllowed())
				{
					mgr.add(relaunchWorkflow);
				}
				if (viewOrderDelivery.isAllowed())
				{
					mgr.add(viewOrderDelivery);
				}
				if (quickEditAccount.isAllowed())
				{
					mgr.add(quickEditAccount);
				}
				if (cancelOrder.isAllowed())
				{
					mgr.add(cancelOrder);
				}
				if (addContract.isAllowed())
				{
					mgr.add(addContract);
				}
			}
		});
	}

	@Override
	public List<Action> getActions()
	{
		return null;
	}

	/**
	 * Returns a new one-element list on each call, pairing the menu with the table viewer. Both
	 * must exist, so this works only after createContents.
	 */
	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(menuMgr, navTableViewer.getTableViewer()));
		return menus;
	}

	/**
	 * Sets each field to exactly the value that checkFilters treats as no filter and getParams
	 * sends as empty: null dates, empty texts and null combo selections.
	 */
	private void clearFilterFields()
	{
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
	 * Tells whether the order matches the current filter fields. A combo selection with id 1 does not filter.
	 */
	boolean checkFilters(OmOrderClient oOrder)
	{
		// Returns true only when the order passes every filter below. Each test can only turn the
		// result to false, never back to true. A price text that is not a number throws
		// NumberFormatException. That ends the checks at that point, so the order is reported as
		// not matching and the later filters are skipped.
		boolean check = true;
		try
		{
			// Orders whose current status id is below 300 always fail, whatever the Status combo
			// says. Orders with no current status skip this test.
			LuOrderStatutClient cStatus = oOrder.getCurrentStatut();

			if (cStatus != null && cStatus.getOrderStatutId() < 300L)
			{
				check = false;
			}

			// Both date bounds are exclusive. An order created exactly at the From or the To value
			// fails.
			if (cmbFromdate.getValue() != null)

			{
				if (!(oOrder.getCreatedDate().after(cmbFromdate.getValue())))
				{
					check = false;
				}
			}
			if (cmbTodate.getValue() != null)
			{
				if (!(oOrder.getCreatedDate().before(cmbTodate.getValue())))
				{
					check = false;
				}
			}
			// The prefix test is case-sensitive. For example, "12" keeps "1234" but drops "0123".
			if (!txtOrderNum.getText().isEmpty())
			{
				if (!oOrder.getDocRef().startsWith(txtOrderNum.getText()))
				{
					check = false;
				}
			}
			// The name test ignores case and matches anywhere in the name. Pattern.quote makes
			// each typed character literal, so "art" matches "Smart Tools" and "a.b" matches only
			// the text "a.b".
			if (!txtCustomerName.getText().isEmpty())
			{
				if (!oOrder
					.getCustAccountBusiness()
					.getName()
					.toUpperCase()
					.matches(
						".*"
							+ Pattern.quote(txtCustomerName.getText().toUpperCase())
							+ ".*"))
				{
					check = false;
				}
			}
			// Both price bounds are inclusive. For example, Min 100 and Max 200 keep orders priced
			// 100, 150 and 200. A comma is read as the decimal point.
			if (!txtPriceSup.getText().isEmpty())
			{
				if (!(oOrder.getCustomerPrice() >= Double.parseDouble(txtPriceSup.getText().replace(',', '.'))))
				{
					check = false;
				}
			}
			if (!txtPriceInf.getText().isEmpty())
			{
				if (!(oOrder.getCustomerPrice() <= Double.parseDouble(txtPriceInf.getText().replace(',', '.'))))
				{
					check = false;
				}
			}
			// Sales Rep is compared by user id with the order's salesman.
			EmpUserClient user = (EmpUserClient) cmbSr.getSelection();
			if (user != null && user.getUserId().longValue() != 1l)
			{
				if (!(oOrder.getSalesMan().getUserId().equals(user.getUserId())))
				{
					check = false;
				}
			}
			// Account Owner is compared with the current owner of the order's customer account.
			EmpUserClient accountOwner = (EmpUserClient) cmbAccOwner.getSelection();
			if (accountOwner != null && accountOwner.getUserId().longValue() != 1l)
			{
				if (!(oOrder.getCustAccountBusiness().getCurrentOwner().getUserId().equals(accountOwner.getUserId())))
				{
					check = false;
				}
			}
			LuPaymentModeClient pMode = (LuPaymentModeClient) cmbPMode.getSelection();
			if (pMode != null && pMode.getPaymentModeId().longValue() != 1l)
			{
				if (!(oOrder.getLuPaymentMode().getPaymentModeId().equals(pMode.getPaymentModeId())))
				{
					check = false;
				}
			}
			LuPaymentTermClient pTerm = (LuPaymentTermClient) cmbPTerm.getSelection();
			if (pTerm != null && pTerm.getPaymentTermId().longValue() != 1l)
			{
				if (!(oOrder.getLuPaymentTerm().getPaymentTermId().equals(pTerm.getPaymentTermId())))
				{
					check = false;
				}
			}
			LuPaymentTermDelayClient pTermDelay = (LuPaymentTermDelayClient) cmbPDelay.getSelection();
			if (pTermDelay != null && pTermDelay.getPaymentTermDelayId().longValue() != 1l)
			{
				if (!(oOrder.getLuPaymentTermDelay().getPaymentTermDelayId().equals(pTermDelay.getPaymentTermDelayId())))
				{
					check = false;
				}
			}
			// Because of the status rule above, choosing a status whose id is below 300 leaves no
			// order passing.
			LuOrderStatutClient oStatut = (LuOrderStatutClient) cmbOStatut.getSelection();
			if (oStatut != null && oStatut.getOrderStatutId().longValue() != 1l)
			{
				if (!(oOrder.getCurrentStatut().getOrderStatutId().equals(oStatut.getOrderStatutId())))
				{
					check = false;
				}
			}
		}
		catch (final NumberFormatException e)
		{
			logger.error("", e);
			check = false;
		}
		catch (FetchException e)
		{
			logger.error("", e);
		}
		return check;
	}

	/**
	 * Packs the filter fields into a map keyed by the widget field names, which the code reading
	 * the map has to match. Date keys are present only when set. The six combo keys are always
	 * present, holding the selected id, or 1 when nothing is selected. The four texts are put raw,
	 * so prices are neither parsed nor have their commas replaced. With nothing filled in, the map
	 * holds ten entries: six ids of 1 and four empty strings.
	 */
	public HashMapToLists getParams()
	{
		final HashMapToLists map = new HashMapToLists();
		if (cmbFromdate.getValue() != null)
		{
			map.put("cmbFromdate", cmbFromdate.getValue());
		}
		if (cmbTodate.getValue() != null)
		{
			map.put("cmbTodate", cmbTodate.getValue());
		}
		// An empty combo is sent as id 1, meaning no filter
		if (cmbSr.getSelection() == null)
		{
			map.put("cmbSr", 1l);
		}
		else
		{
			map.put("cmbSr", ((EmpUserClient) cmbSr.getSelection()).getUserId());
		}

		if (cmbAccOwner.getSelection() == null)
		{
			map.put("cmbAccOwner", 1l);
		}
		else
		{
			map.put("cmbAccOwner", ((EmpUserClient) cmbAccOwner.getSelection()).getUserId());
		}

		if (cmbPMode.getSelection() == null)
		{
			map.put("cmbPMode", 1l);
		}
		else
		{
			map.put(
				"cmbPMode", ((LuPaymentModeClient) cmbPMode.getSelection()).getPaymentModeId());
		}

		if (cmbPTerm.getSelection() == null)
		{
			map.put("cmbPTerm", 1l);
		}
		else
		{
			map.put(
				"cmbPTerm", ((LuPaymentTermClient) cmbPTerm.getSelection()).getPaymentTermId());
		}

		if (cmbPDelay.getSelection() == null)
		{
			map.put("cmbPDelay", 1l);
		}
		else
		{
			map.put(
				"cmbPDelay", ((LuPaymentTermDelayClient) cmbPDelay.getSelection()).getPaymentTermDelayId());
		}
		if (cmbOStatut.getSelection() == null)
		{
			map.put("cmbOStatut", 1l);
		}
		else
		{
			map.put(
				"cmbOStatut", ((LuOrderStatutClient) cmbOStatut.getSelection()).getOrderStatutId());
		}
		map.put("txtPriceSup", txtPriceSup.getText());
		map.put("txtPriceInf", txtPriceInf.getText());
		map.put("txtOrderNum", txtOrderNum.getText());
		map.put("txtCustomerName", txtCustomerName.getText());

		return map;
	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	/**
	 * Returns true on every path. Delete events, objects that are not DaoOperation and operations
	 * on other DAO classes are ignored. For an order change, the order is reloaded under this
	 * view's tag. An id no greater than the table's last record id is treated as already loaded.
	 * Any larger id is added only when the table shows its first page. For example, with a last
	 * record id of 500 on the first page, a change to order 520 adds it if it passes the filters,
	 * and a change to order 480 that is not in the list does nothing.
	 */
	@Override
	public boolean updateUi(Object event)
	{
		// Delete events return before any reload.
		if ((event instanceof DaoOperation)
			&& (((DaoOperation) event)
				.getGuiOperation().equals(DaoOperationType.DAODELETE)))
		{
			return true;
		}
		if (!(event instanceof DaoOperation))
		{
			return true;
		}
		final DaoOperation daoOp = (DaoOperation) event;

		if (!(daoOp.getDaoClass().equals(OmOrderClient.class.getCanonicalName())))
		{
			return true;
		}
		// The reload happens before any UI work, and the same reloaded object is used by both
		// runnables.
		final OmOrderClient order =
			(OmOrderClient) ((DaoOperation) event).reloadDao(tag);

		boolean exist = false;

		if (order.getOrderId() <= this.navTableViewer.getLastRecordId())
		{
			exist = true;
			// Searches the loaded rows by order id and stops at the first match.
			for (int i = 0; i < navTableViewer.getInput().size(); i++)
			{

				if (navTableViewer.getInput().get(i).getOrderId().equals(order.getOrderId()))
				{
					// checkFilters reads SWT widgets, which SWT allows only on the UI thread, so
					// the check and the list change are posted there.
					Display.getDefault().asyncExec(new Runnable()
					{
						@Override
						public void run()
						{
							if (!checkFilters(order))
							{
								// An order that no longer matches is removed from the rows and
								// released from the pool under this view's tag. A matching one
								// stays, and repaint shows its new values.
								navTableViewer.getInput().remove(order);
								ClientPoolTagger.getInstance().clearClient(order, tag);
							}
							repaint();
						}
					});
					break;
				}
			}
		}

		// exist stays false only for ids above the last record id.
		if (!exist && this.navTableViewer.getFirstRecord() == 0)
		{
			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					if (checkFilters(order))
					{
						navTableViewer.getInput().add(order);
						// After an add, the rows are sorted by order id so that the new order
						// takes its place.
						Collections.sort(navTableViewer.getInput(), ComparatorProvider.omOrderClientByOrderId);
						repaint();
					}
				}
			});
		}

		return true;
	}

	/**
	 * Editing, saving and locking hooks are inert here: no dirty controller, no save, no locks,
	 * and the access setters and cancel do nothing.
	 */
	@Override
	public DirtyControler getDirtyControler()
	{
		return null;
	}

	@Override
	public boolean saveAction()
	{
		return false;
	}

	@Override
	public void cancelUpdateAction()
	{
	}

	@Override
	public boolean openLockEdit()
	{
		return false;
	}

	@Override
	public void closeLockEdit()
	{
	}

	@Override
	public boolean isLocking()
	{
		return false;
	}

	@Override
	public void setAccessToUncontrolledParts()
	{
	}

	@Override
	public void softRefresh()
	{
		// Runs the same recount and reload as Apply Filter, with the current field values.
		navTableViewer.asyncUpdateTotalRecord();
		navTableViewer.asyncUpdateRecords();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
	}
}
