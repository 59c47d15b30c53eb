/*
 * Shows received payments in a paged table under a two-row filter form, and keeps that table in
 * step with payment saves and deletes made elsewhere. The constructor loads the bank, payment-mode
 * and status lookup lists under a client tag, and reads the user's access bits and two parameter
 * ids. createPartControl builds the form and table, wires the actions, and registers the view as a
 * workbench selection listener and a DaoObservable observer. update applies saved or deleted
 * records to the visible page, using checkFilters to decide whether each record belongs there.
 * getParams exposes the same filter values as a map.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentStatutClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.dirtytools.DaoObservable;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.DaoClientProvider;
import com.belrorex.plugin.finance.columnDescriptor.DepositDetailColumnDescriptor;
import com.belrorex.plugin.finance.reglement.actions.CancelPayment;
import com.belrorex.plugin.finance.reglement.actions.EditPayment;
import com.belrorex.plugin.finance.reglement.actions.EditPaymentGroupDeposit;
import com.belrorex.plugin.finance.reglement.actions.OpenPaymentStatusInfo;
import com.belrorex.plugin.finance.reglement.actions.SwitchPayment2NormalSatus;
import com.belrorex.plugin.finance.reglement.tableInputs.DepositDetailInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.utils.gui.ComboBelrorex;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.utils.luParams.IDefaultParams;
import com.belrorex.common.navTable.NavTableViewer;
import com.belrorex.common.utils.gui.GuiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.ViewPart;

/**
 * Plays three listener roles: the context-menu builder, the workbench selection listener that
 * tracks the chosen payment, and the observer of data-access notifications.
 */
public class DepositsDetailView extends ViewPart implements IMenuListener, ISelectionListener, Observer {

	/**
	 * Serves as the client tag name, the component id checked for access rights, and the prefix of
	 * the temporary tags built in update.
	 */
	public static final String ID = DepositsDetailView.class.getCanonicalName();
	/**
	 * Static, so every instance shares one tag and each constructor call replaces it; the lookup
	 * lists, the table input and records added in update are all held under it.
	 */
	public static ClientTag tag;

	private Composite parent;
	/**
	 * The paged table; update reads its input list, its last record id and its first record index
	 * to patch the current page in place.
	 */
	NavTableViewer<OmPaymentReceivedClient> navTableViewer;
	private TableViewer tableViewer;

	private DateChooserCombo cmbFrom;
	private DateChooserCombo cmbTo;
	
	private ComboBelrorex cmbBank;
	private ComboBelrorex cmbPMode;
	private ComboBelrorex cmbStatus;
	
	private Text txtBankOpId;
	private Text txtTransacId;
	private Text txtDepositId;
	/**
	 * Upper bound field, labelled Max Amount; checkFilters tests it as a strict less-than.
	 */
	private Text txtPriceInf;
	/**
	 * Lower bound field, labelled Min Amount; checkFilters tests it as greater-or-equal.
	 */
	private Text txtPriceSup;
	/**
	 * Upper bound on the amount remaining, strict like txtPriceInf.
	 */
	private Text txtARemainingInf;
	/**
	 * Lower bound on the amount remaining, inclusive like txtPriceSup.
	 */
	private Text txtARemainingSup;
	private Text txtCustName;
	
	private Button searchButton;
	private Button clearButton;
	
	
	EditPayment editPayment;
	private EditPaymentGroupDeposit editGroupeDeposit;
	private CancelPayment cancelPayment;
	private OpenPaymentStatusInfo openPaymentStatusInfo;
	private SwitchPayment2NormalSatus switchPayment2NormalSatus;

	//DATA
	private List<LuBankClient> bankInput =new ArrayList<LuBankClient>();
	private List<LuPaymentModeClient> pModeInput = new ArrayList<LuPaymentModeClient>();
	private List<LuPaymentStatutClient> statusInput = new ArrayList<LuPaymentStatutClient>();
	/**
	 * Last payment chosen in this view's table, set by selectionChanged; it stays null until the
	 * first non-empty selection and is read by menuAboutToShow.
	 */
	private OmPaymentReceivedClient selection;
	/**
	 * Cleared in the constructor when the access bitmask lacks bit 1; without rights the context
	 * menu is left empty.
	 */
	private boolean hasRights = true;
	final static Logger logger = Logger.getLogger(DepositsDetailView.class);
	/**
	 * Status id read from a parameter; a selected payment with this status gets the
	 * switch-to-normal entry in the context menu.
	 */
	private long pStatusActionNeeded;
	/**
	 * Payment-mode id read from a parameter; saved payments with this mode are skipped in update.
	 */
	long pModeCB;
	// Default values
	private long defaultLuBank;
	private long defaultPMode;
	private long defaultPStatus;
	private long defaultPReceived;

	
	/**
	 * Default constructor.
	 */
	public DepositsDetailView() {
		// The tag must exist before the three loads below, because each load registers its records
		// under it.
		tag = ClientPoolTagger.getInstance().createClientTag(ID);
		bankInput = LuFactory.getInstance().loadAllLuBank(tag);
		pModeInput = LuFactory.getInstance().loadLuPaymentMode(tag);
		statusInput = LuFactory.getInstance().loadAllLuPaymentStatut(tag);
	
		// The access value is a bitmask and only bit 1 is tested: 3 & 1 = 1 keeps the rights,
		// while 2 & 1 = 0 clears them.
		int access = EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(), ID);
		if ((access & 1) == 0) {
			hasRights = false;
		}
		// Both parameters must be numeric strings; otherwise parseLong throws and the view cannot
		// be constructed.
		pStatusActionNeeded = Long.parseLong(ParameterFactory.getInstance().getStringParam("all.id.paymentStatus.actionNeeded"));
		defaultPStatus = IDefaultParams.BDD_DEFAULT_LONG_ID;
		pModeCB = Long.parseLong(ParameterFactory.getInstance().getStringParam("www.id.payment.cb.luPaymentMode"));
		defaultLuBank = IDefaultParams.BDD_DEFAULT_LONG_ID;
		defaultPMode = IDefaultParams.BDD_DEFAULT_LONG_ID;
		defaultPReceived = IDefaultParams.BDD_DEFAULT_LONG_ID;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parentComposite) {
		parentComposite.setLayout(new FormLayout());
		parent = parentComposite;
		
		FormToolkit toolkit = GuiUtils.createToolkit(parent);
		
		Section searchFilterSection = toolkit.createSection(parentComposite, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		FormData fd_searchFilterSection = new FormData();
		fd_searchFilterSection.right = new FormAttachment(100, 0);
		fd_searchFilterSection.top = new FormAttachment(0);
		fd_searchFilterSection.left = new FormAttachment(0);
		searchFilterSection.setLayoutData(fd_searchFilterSection);
		searchFilterSection.setText("Search / Filter");
		
		Composite composite = toolkit.createComposite(searchFilterSection, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// The 15 columns fill two rows in creation order. Row one holds From, Transac. Id, Deposit
		// Id, P. Mode, Min Amount, Min A. Remaining and Status, each a label and a field (14
		// cells), then Apply Filter. Row two holds the matching seven fields (12 cells plus two
		// blank labels), so Clear Filter lands under Apply Filter.
		gridLayout.numColumns = 15;
		composite.setLayout(gridLayout);
		toolkit.paintBordersFor(composite);
		searchFilterSection.setClient(composite);
		
		Label fromLabel = new Label(composite, SWT.NONE);
		GridData gd_fromLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_fromLabel.horizontalIndent = 5;
		fromLabel.setLayoutData(gd_fromLabel);
		toolkit.adapt(fromLabel, true, true);
		fromLabel.setText("From :");
		
		cmbFrom = new DateChooserCombo(composite, SWT.BORDER);
		cmbFrom.setLayoutData(new GridData(70, SWT.DEFAULT));
		cmbFrom.setLayout(new FormLayout());
		toolkit.adapt(cmbFrom);
		
		Label lblTransacId = new Label(composite, SWT.NONE);
		GridData gd_lblTransacId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblTransacId.horizontalIndent = 5;
		lblTransacId.setLayoutData(gd_lblTransacId);
		toolkit.adapt(lblTransacId, true, true);
		lblTransacId.setText("Transac. Id:");
		
		txtTransacId = new Text(composite, SWT.BORDER);
		txtTransacId.setLayoutData(new GridData(50, SWT.DEFAULT));
		toolkit.adapt(txtTransacId, true, true);
		
		Label lblDepositId = new Label(composite, SWT.NONE);
		GridData gd_lblDepositId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblDepositId.setLayoutData(gd_lblDepositId);
		toolkit.adapt(lblDepositId, true, true);
		lblDepositId.setText("Deposit Id:");
		
		txtDepositId = new Text(composite, SWT.BORDER);
		toolkit.adapt(txtDepositId, true, true);
		GridData gd_txtDepositId = new GridData(50, SWT.DEFAULT);
		txtDepositId.setLayoutData(gd_txtDepositId);
		
		Label pModeLable = new Label(composite, SWT.NONE);
		GridData gd_pModeLable = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_pModeLable.horizontalIndent = 5;
		pModeLable.setLayoutData(gd_pModeLable);
		toolkit.adapt(pModeLable, true, true);
		pModeLable.setText("P. Mode :");
		
		Combo pCombo = new Combo(composite, SWT.BORDER);
		pCombo.setLayoutData(new GridData(60, SWT.DEFAULT));
		cmbPMode = new ComboBelrorex(pCombo);
		
		Label minAmountLabel = new Label(composite, SWT.NONE);
		GridData gd_minAmountLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_minAmountLabel.horizontalIndent = 5;
		minAmountLabel.setLayoutData(gd_minAmountLabel);
		toolkit.adapt(minAmountLabel, true, true);
		minAmountLabel.setText("Min Amount :");
		
		txtPriceSup = new Text(composite, SWT.BORDER);
		txtPriceSup.setLayoutData(new GridData(50, SWT.DEFAULT));
		toolkit.adapt(txtPriceSup, true, true);
		
		Label lblARemainingSup = new Label(composite, SWT.NONE);
		GridData gd_lblARemainingSup = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblARemainingSup.horizontalIndent = 5;
		lblARemainingSup.setLayoutData(gd_lblARemainingSup);
		toolkit.adapt(lblARemainingSup, true, true);
		lblARemainingSup.setText("Min A. Remaining :");
		
		txtARemainingSup = new Text(composite, SWT.BORDER);
		toolkit.adapt(txtARemainingSup, true, true);
		GridData gd_txtARemainingSup = new GridData(50, SWT.DEFAULT);
		txtARemainingSup.setLayoutData(gd_txtARemainingSup);
		
		Label lblStatus = new Label(composite, SWT.NONE);
		GridData gd_lblStatus = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblStatus.horizontalIndent = 5;
		lblStatus.setLayoutData(gd_lblStatus);
		toolkit.adapt(lblStatus, true, true);
		lblStatus.setText("Status:");
		
		Combo sCombo = new Combo(composite, SWT.NONE);
		toolkit.adapt(sCombo, true, true);
		GridData gd_cmbStatus = new GridData(60, SWT.DEFAULT);		
		sCombo.setLayoutData(gd_cmbStatus);
		cmbStatus = new ComboBelrorex(sCombo);
		cmbStatus.setContentProvider(BelrorexContentProvider.getInstance());
		cmbStatus.setLabelProvider(new ILabelProvider() {
			
			@Override
			public void removeListener(ILabelProviderListener listener) {}
			
			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}
			
			@Override
			public void dispose() {}
			
			@Override
			public void addListener(ILabelProviderListener listener) {}
			
			@Override
			public String getText(Object element) {
				return ((LuPaymentStatutClient)element).getName();
			}
			
			@Override
			public Image getImage(Object element) {
				return null;
			}
		});
		// Each combo starts on the first entry of its list, so every lookup list must be non-empty
		// or get(0) throws; clearFilterFields restores the same first entries.
		cmbStatus.setInput(statusInput);
		cmbStatus.setSelection(new StructuredSelection(statusInput.get(0)));
		
		searchButton = new Button(composite, SWT.NONE);
		GridData gd_searchButton = new GridData(80, SWT.DEFAULT);
		gd_searchButton.horizontalIndent = 5;
		searchButton.setLayoutData(gd_searchButton);
		searchButton.setText("Apply Filter");
		// The total count and the current page are both reloaded, so the pager and the rows
		// reflect the new filter values.
		searchButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});
		
		Label toLabel = new Label(composite, SWT.NONE);
		GridData gd_toLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_toLabel.horizontalIndent = 5;
		toLabel.setLayoutData(gd_toLabel);
		toolkit.adapt(toLabel, true, true);
		toLabel.setText("To :");
		
		cmbTo = new DateChooserCombo(composite, SWT.BORDER);
		cmbTo.setLayoutData(new GridData(70, SWT.DEFAULT));
		cmbTo.setLayout(new FormLayout());
		toolkit.adapt(cmbTo);
				
		Label lblBankOpId = new Label(composite, SWT.NONE);
		GridData gd_lblBankOpId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblBankOpId.horizontalIndent = 5;
		lblBankOpId.setLayoutData(gd_lblBankOpId);
		toolkit.adapt(lblBankOpId, true, true);
		lblBankOpId.setText("Bank Op. Id:");
		
		txtBankOpId = new Text(composite, SWT.BORDER);
		txtBankOpId.setLayoutData(new GridData(50, SWT.DEFAULT));
		toolkit.adapt(txtBankOpId, true, true);
		
		Label custNameLabel = new Label(composite, SWT.NONE);
		GridData gd_custNameLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_custNameLabel.horizontalIndent = 5;
		custNameLabel.setLayoutData(gd_custNameLabel);
		toolkit.adapt(custNameLabel, true, true);
		custNameLabel.setText("Cust. Name :");
		
		txtCustName = new Text(composite, SWT.BORDER);
		txtCustName.setLayoutData(new GridData(50, SWT.DEFAULT));
		toolkit.adapt(txtCustName, true, true);	
		
		Label bankLabel = new Label(composite, SWT.NONE);
		GridData gd_bankLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_bankLabel.horizontalIndent = 5;
		bankLabel.setLayoutData(gd_bankLabel);
		toolkit.adapt(bankLabel, true, true);
		bankLabel.setText("CompuBank :");
		
		Combo bCombo = new Combo(composite, SWT.BORDER);
		bCombo.setLayoutData(new GridData(60, SWT.DEFAULT));
		cmbBank = new ComboBelrorex(bCombo);
		toolkit.adapt(bCombo, true, true);
		
		Label maxAmountLabel = new Label(composite, SWT.NONE);
		GridData gd_maxAmountLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_maxAmountLabel.horizontalIndent = 5;
		maxAmountLabel.setLayoutData(gd_maxAmountLabel);
		toolkit.adapt(maxAmountLabel, true, true);
		maxAmountLabel.setText("Max Amount :");
		
		txtPriceInf = new Text(composite, SWT.BORDER);
		txtPriceInf.setLayoutData(new GridData(50, SWT.DEFAULT));
		toolkit.adapt(txtPriceInf, true, true);		
		
		Label lblARemainingInf = new Label(composite, SWT.NONE);
		GridData gd_lblARemainingInf = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblARemainingInf.horizontalIndent = 5;
		lblARemainingInf.setLayoutData(gd_lblARemainingInf);
		toolkit.adapt(lblARemainingInf, true, true);
		lblARemainingInf.setText("Max A. Remaining :");
		
		txtARemainingInf = new Text(composite, SWT.BORDER);
		toolkit.adapt(txtARemainingInf, true, true);
		GridData gd_txtARemainingInf = new GridData(50, SWT.DEFAULT);
		txtARemainingInf.setLayoutData(gd_txtARemainingInf);
		// These two empty labels fill cells 13 and 14 of the second row, which keeps the Clear
		// Filter button in column 15.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		clearButton = new Button(composite, SWT.NONE);
		GridData gd_clearButton = new GridData(80, SWT.DEFAULT);
		gd_clearButton.horizontalIndent = 5;
		clearButton.setLayoutData(gd_clearButton);
		clearButton.setText("Clear Filter");
		// Resets the fields first so the reload that follows runs with an empty filter.
		clearButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				clearFilterFields();
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});
		
		cmbBank.setContentProvider(BelrorexContentProvider.getInstance());
		cmbBank.setLabelProvider(new ILabelProvider() {

			@Override
			public void removeListener(ILabelProviderListener listener) {}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void dispose() {	}

			@Override
			public void addListener(ILabelProviderListener listener) {}

			@Override
			public String getText(Object element) {
				return ((LuBankClient)element).getName();
			}

			@Override
			public Image getImage(Object element) {
				return null;
			}
		});
		cmbBank.setInput(bankInput);
		// As with the status combo, the bank list must have at least one entry.
		cmbBank.setSelection(new StructuredSelection(bankInput.get(0)));
		
		
		cmbPMode.setContentProvider(BelrorexContentProvider.getInstance());
		cmbPMode.setLabelProvider(new ILabelProvider() {
			
			@Override
			public void removeListener(ILabelProviderListener listener) {}
			
			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}
			
			@Override
			public void dispose() {}
			
			@Override
			public void addListener(ILabelProviderListener listener) {}
			
			@Override
			public String getText(Object element) {
				return ((LuPaymentModeClient)element).getName();
			}
			
			@Override
			public Image getImage(Object element) {
				return null;
			}
		});
		cmbPMode.setInput(pModeInput);
		// As with the status combo, the payment-mode list must have at least one entry.
		cmbPMode.setSelection(new StructuredSelection(pModeInput.get(0)));

		navTableViewer = new NavTableViewer<OmPaymentReceivedClient>(parentComposite, SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_navTableViewer = new FormData();
		// With offset 0 and the default alignment, the table's top is attached to the bottom of
		// the filter section, so collapsing the section lets the table grow upward.
		fd_navTableViewer.top = new FormAttachment(searchFilterSection, 0, -1);
		fd_navTableViewer.bottom = new FormAttachment(100);
		fd_navTableViewer.right = new FormAttachment(100);
		fd_navTableViewer.left = new FormAttachment(0);
		navTableViewer.setLayoutData(fd_navTableViewer);
		navTableViewer.setLayout(new FormLayout());
		navTableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		navTableViewer.setColumnDescriptor(DepositDetailColumnDescriptor.NEW);
		navTableViewer.setSelectionFormater(SelectionFormater.getInstance());
		// The input receives this view and the shared tag; the view's getParams offers the current
		// filter values as a map.
		navTableViewer.setInput(new DepositDetailInput(this, tag));
		
		tableViewer = navTableViewer.getTableViewer();
		// Publishing the table as the site's selection provider is what makes its selections reach
		// selectionChanged, which only accepts selections from a DepositsDetailView part.
		getSite().setSelectionProvider(tableViewer);

		// editPayment is still null at this point; createActions below assigns it before any
		// double-click can be delivered.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				editPayment.run();
			}
		});
		getSite().getPage().addSelectionListener(this);
		// Pressing Enter in the shell then triggers Apply Filter.
		getSite().getShell().setDefaultButton(searchButton);

		// The actions need tableViewer, so they are created after it. The observer is registered
		// last so that update never runs before navTableViewer exists.
		createActions();
		initializeToolBar();
		createContextMenu();
		DaoObservable.getInstance().addObserver(this);
	}

	/**
	 * Only resets the widgets and does not reload; the Clear Filter button reloads right after
	 * calling it.
	 */
	void clearFilterFields(){
		cmbFrom.setValue(null);
		cmbTo.setValue(null);
		txtTransacId.setText("");
		txtBankOpId.setText("");
		txtDepositId.setText("");
		txtCustName.setText("");
		txtPriceSup.setText("");
		txtPriceInf.setText("");
		txtARemainingSup.setText("");
		txtARemainingInf.setText("");
		cmbBank.setSelection(new StructuredSelection(bankInput.get(0)));
		cmbPMode.setSelection(new StructuredSelection(pModeInput.get(0)));
		cmbStatus.setSelection(new StructuredSelection(statusInput.get(0)));
	}
	
	
	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// Both registrations from createPartControl are undone, so no notification or selection
		// reaches widgets that have been disposed.
		DaoObservable.getInstance().deleteObserver(this);
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	/**
	 * All five actions are bound to the same table viewer.
	 */
	private void createActions() {
		editPayment = new EditPayment(tableViewer);
		editGroupeDeposit = new EditPaymentGroupDeposit(tableViewer);
		cancelPayment = new CancelPayment(tableViewer);
		openPaymentStatusInfo = new OpenPaymentStatusInfo(tableViewer);
		switchPayment2NormalSatus = new SwitchPayment2NormalSatus(tableViewer);
	}

	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// Setting remove-all-when-shown empties the menu before every display, so menuAboutToShow
		// rebuilds it from the current selection each time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// The menu built here has: group-deposit edit always; cancel only when the payment's
		// status id equals defaultPStatus and it is not exported to accountancy; switch only when
		// the status equals pStatusActionNeeded; then a separator and edit.
		if(hasRights) {
			try {
				manager.add(editGroupeDeposit);
				// On autorise l'annulation des paiements de status en cours et dont l'écriture n'a pas été exporté à la compta
				if(selection != null && selection.getLuPaymentStatut().getPaymentStatutId().equals(defaultPStatus) && !selection.isAccountancyExported()) {
					manager.add(cancelPayment);
				}
				if(selection != null && selection.getLuPaymentStatut().getPaymentStatutId().equals(pStatusActionNeeded)) {
					manager.add(switchPayment2NormalSatus);
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
			manager.add(new Separator());
			manager.add(editPayment);
		}
	}

	private void initializeToolBar() {
		IToolBarManager toolBarManager = getViewSite().getActionBars()
				.getToolBarManager();
		// The toolbar gets only the status-info action, and unlike the context menu it is added
		// without checking hasRights.
		toolBarManager.add(openPaymentStatusInfo);
	}
	
	/**
	 * Redraws the rows from the current input list without fetching from the server.
	 */
	public void refresh() {
		tableViewer.refresh();
	}

	@Override
	public void update(final Observable observable,final  Object argument) {
		// Notifications may arrive on any thread, so the work runs on the UI thread, where the
		// widgets and the input list can be touched.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (observable instanceof DaoObservable) {
					// For DaoObservable notifications the argument is expected to be a
					// DaoOperation; only operations on received payments are handled.
					DaoOperation op = (DaoOperation) argument;
					logger.debug("DaoOp : " + op.getDaoClass() + "/" + op.getDaoKey());
					String daoClass = op.getDaoClass();
					if (daoClass.equals(OmPaymentReceivedClient.class.getCanonicalName())) {
						logger.debug("New OmPaymentReceived incoming !");
						String daoKey = op.getDaoKey();
						// The temporary tag name combines ID, the record key and the current time,
						// so concurrent reloads get distinct tags; it is cleared at the end even
						// after the exceptions caught below.
						ClientTag tmpTag = ClientPoolTagger.getInstance().createClientTag("tmp." + ID + daoKey + System.currentTimeMillis());
						try {
							switch (op.getGuiOperation()) {
							case DAOSAVE:
								// The saved record is reloaded under the temporary tag rather than
								// the view's tag.
								Object loaded = DaoClientProvider.getInstance().reloadDaoRecord(daoClass, daoKey, tmpTag);
								final OmPaymentReceivedClient pRecieved = (OmPaymentReceivedClient) loaded;
								// Card payments are ignored here
								if(!pRecieved.getLuPaymentMode().getPaymentModeId().equals(pModeCB)) {
									boolean exist = false;
									// The reloaded record is also tagged under the view's tag
									// before the temporary tag is cleared at the end of the
									// handler.
									ClientPoolTagger.getInstance().tagDuplicate(tmpTag, tag);
									// The total count is refreshed for every saved record that is
									// not a card payment, whether or not the current page changes.
									navTableViewer.asyncUpdateTotalRecord();
									// A key at or below the page's last record id may already be
									// displayed, so the input is searched for it. Example: with a
									// last id of 120, key "118" is searched, while key "130" goes
									// to the insert check below. exist is set before the search,
									// so such a key is never inserted even if it is not found.
									if(Convertion.toLong(daoKey) <= navTableViewer.getLastRecordId()) {
										exist = true;
										for(int i=0; i<navTableViewer.getInput().size(); i++) {
											if(DaoClientProvider.getInstance().getKey(navTableViewer.getInput().get(i)).equals(daoKey)) {
												// This is queued after the current runnable. A
												// matching row that no longer passes the filters is
												// removed and released from the view's tag; the
												// table is redrawn in either case.
												Display.getDefault().asyncExec(new Runnable() {
													public void run() {
														if(!checkFilters(pRecieved)) {
															navTableViewer.getInput().remove(pRecieved);
															ClientPoolTagger.getInstance().clearClient(pRecieved, tag);
														}
														refresh();
													}
												});
												break;
											}
										}
									} 
									// A new record is only inserted while the first page is
									// displayed and only if it passes the filters; the input is
									// then re-sorted by id so it lands in its place.
									if (!exist && navTableViewer.getFirstRecord() == 1) {
										Display.getDefault().asyncExec(new Runnable() {
											public void run() {
												if(checkFilters(pRecieved)) {
													navTableViewer.getInput().add(pRecieved);
													Collections.sort(navTableViewer.getInput(), ComparatorProvider.omPaymentReceivedClientById);
													refresh();
												}
											}
										});
									}
								}
								break;
							case DAODELETE:
								// Matches are gathered first and removed in a second loop, since
								// removing from the input while iterating it with for-each would
								// throw ConcurrentModificationException.
								List<OmPaymentReceivedClient> pR2Delete = new ArrayList<OmPaymentReceivedClient>();
								for(OmPaymentReceivedClient pReceived : navTableViewer.getInput()) {
									if(pReceived.getPaymentReceivedId().equals(Convertion.toLong(daoKey))) {
										pR2Delete.add(pReceived);
									}
								}
								for(OmPaymentReceivedClient pReceived : pR2Delete) {
									navTableViewer.getInput().remove(pReceived);
									ClientPoolTagger.getInstance().clearClient(pReceived, tag);
								}
								refresh();
								break;
							default:
								break;
							}
						} catch (ClassNotFoundException e) {
							logger.error("ClassNotFoundException", e);
						} catch (RecordNotFoundException_Exception e) {
							logger.error("RecordNotFoundException_Exception", e);
						} catch (FetchException e) {
							logger.error("FetchException", e);
						}
						ClientPoolTagger.getInstance().clearClientTag(tmpTag.getName());
					}
				}
			}
		});
	}

	/**
	 * Returns true only when the payment passes every filled-in filter; an empty field or a
	 * default combo entry adds no condition, and any exception rejects the record.
	 */
	boolean checkFilters(OmPaymentReceivedClient pReceived) {
		boolean check = true;
		// Get dates 
		Calendar fromDate = Calendar.getInstance();
		// Example: From at 5th 00:00:00.000 becomes 4th 23:59:59.999, so after() accepts a
		// transaction at exactly midnight on the 5th. When From is empty, fromDate stays at now
		// and is not used.
		if(cmbFrom.getValue() != null) {
			fromDate.setTime(cmbFrom.getValue());
			// Remove one millisecond to include
			fromDate.add(Calendar.MILLISECOND, -1);
		}
		Calendar toDate = Calendar.getInstance();
		// Example: a To value of 10th 00:00 becomes 11th 00:00, so before() accepts transactions
		// up to 10th 23:59:59.999.
		if(cmbTo.getValue() != null) {
			toDate.setTime(cmbTo.getValue());
			// Add one day to include
			toDate.add(Calendar.DATE, 1);
		}
		try {
			// GLOBAL CRITERIA : Filter fields
			if(cmbFrom.getValue() != null && !pReceived.getDateTransaction().after(fromDate.getTime())) check = false;
			if(cmbTo.getValue() != null && !pReceived.getDateTransaction().before(toDate.getTime()))check = false;
			// The transaction and deposit ids are texts, compared as typed, as DepositsView does. A
			// non-numeric bank operation id makes parseLong throw: the record is then rejected.
			if(!txtTransacId.getText().isEmpty() && !pReceived.getTransactionNumber().equals(txtTransacId.getText())) check = false;
			if(!txtBankOpId.getText().isEmpty() && !pReceived.getOmBankOperation().getBankOperationId().equals(Long.parseLong(txtBankOpId.getText()))) check = false;
			if(!txtDepositId.getText().isEmpty() && !pReceived.getOmGroupDeposit().getBankDepositId().equals(txtDepositId.getText())) check = false;
			if(!txtCustName.getText().isEmpty() ){
				// Case-insensitive substring match. The typed text is taken literally, so
				// characters such as . or * match themselves.
				if(!pReceived.getPorteurName().toUpperCase().matches(".*"+Pattern.quote(txtCustName.getText().toUpperCase())+".*") ) check = false;
			}
			// A null first element, from an empty combo selection, would throw here and be caught
			// below, which rejects the record.
			LuBankClient lBank = (LuBankClient)cmbBank.getSelection().getFirstElement();
			if(!lBank.getBankId().equals(defaultLuBank)) {
				if(!pReceived.getLuBank().getBankId().equals(lBank.getBankId()))check = false;
			}
			LuPaymentModeClient pMode = (LuPaymentModeClient)cmbPMode.getSelection().getFirstElement();
			if(!pMode.getPaymentModeId().equals(defaultPMode)) {
				if(!pReceived.getLuPaymentMode().getPaymentModeId().equals(pMode.getPaymentModeId()))check = false;
			}
			LuPaymentStatutClient pStatus = (LuPaymentStatutClient)cmbStatus.getSelection().getFirstElement();
			if(!pStatus.getPaymentStatutId().equals(defaultPStatus)) {
				if(!pReceived.getLuPaymentStatut().getPaymentStatutId().equals(pStatus.getPaymentStatutId())) check = false;
			}
			
			// With Min 100 and Max 200: 100 passes, 199.99 passes, and 200 fails, because the
			// lower bound is inclusive and the upper bound is strict.
			if(!txtPriceSup.getText().isEmpty()) {
				if(! (pReceived.getMontantPayment() >= Double.parseDouble(txtPriceSup.getText()))) check = false;
			}
			if(!txtPriceInf.getText().isEmpty()) {
				if(! (pReceived.getMontantPayment() < Double.parseDouble(txtPriceInf.getText()))) check = false;
			}
			if(!txtARemainingSup.getText().isEmpty()) {
				// These bounds are compared against getAmountRemaining, what is left of the
				// payment, the same way as the amount filters.
				if(! (pReceived.getAmountRemaining() >= Double.parseDouble(txtARemainingSup.getText()))) check = false;
			}
			if(!txtARemainingInf.getText().isEmpty()) {
				if(! (pReceived.getAmountRemaining() < Double.parseDouble(txtARemainingInf.getText()))) check = false;
			}
			
			// A payment carrying the default id never passes, whatever the other fields hold.
			if(pReceived.getPaymentReceivedId().equals(defaultPReceived)) check = false;
			
		} catch (NumberFormatException e) {
			logger.error("", e);
			check = false;
		} catch (Exception e) {
			logger.error("", e);
			check = false;
		}
		return check;
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection newSelection) {
		// Empty selections are ignored, so selection keeps the last chosen payment after the table
		// is deselected; other parts and non-payment elements leave it unchanged as well.
		if(newSelection.isEmpty()) return;
		if (part instanceof DepositsDetailView) {
			if (((StructuredSelection) newSelection).getFirstElement() instanceof OmPaymentReceivedClient) {
				selection = (OmPaymentReceivedClient) ((StructuredSelection) newSelection).getFirstElement();
			}
		}
	}

	/**
	 * Dates are added only when set. Each combo gives the id of its selected entry, or 1L when its
	 * selection is empty. The eight text fields are always added, even when empty, under keys
	 * named after their fields.
	 */
	public HashMapToLists getParams() {
		HashMapToLists map = new HashMapToLists();
		if(cmbFrom.getValue() != null) map.put("cmbFrom", cmbFrom.getValue());
		if(cmbTo.getValue() != null) map.put("cmbTo", cmbTo.getValue());
		if(cmbBank.getSelection().isEmpty()) {
			map.put("cmbBank", 1l);
		} else {
			map.put("cmbBank", ((LuBankClient)((StructuredSelection)cmbBank.getSelection()).getFirstElement()).getBankId());
		}
		if(cmbPMode.getSelection().isEmpty()) {
			map.put("cmbPMode", 1l);
		} else {
			map.put("cmbPMode", ((LuPaymentModeClient)((StructuredSelection)cmbPMode.getSelection()).getFirstElement()).getPaymentModeId());
		}
		if(cmbStatus.getSelection().isEmpty()) {
			map.put("cmbStatus", 1l);
		} else {
			map.put("cmbStatus", ((LuPaymentStatutClient)((StructuredSelection)cmbStatus.getSelection()).getFirstElement()).getPaymentStatutId());
		}
		map.put("txtPriceSup", txtPriceSup.getText());
		map.put("txtPriceInf", txtPriceInf.getText());
		map.put("txtARemainingSup", txtARemainingSup.getText());
		map.put("txtARemainingInf", txtARemainingInf.getText());
		map.put("txtBankOpId", txtBankOpId.getText());
		map.put("txtTransacId", txtTransacId.getText());
		map.put("txtDepositId", txtDepositId.getText());
		map.put("txtCustName", txtCustName.getText());
		return map;
	}
	
}
