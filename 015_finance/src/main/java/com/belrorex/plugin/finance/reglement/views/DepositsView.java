/*
 * Shows group deposits in a paged table under a two-row search and filter form, and offers new,
 * edit, split, change-payment-mode and delete actions on them. The constructor loads the bank and
 * payment-mode lists, the pModeCB id and the rights bit, all under one client tag.
 * createPartControl then builds the form, the NavTableViewer fed by a GroupDepositInput that is
 * handed this view, the actions, the toolbar and the context menu. Apply and Clear ask the table
 * to reload its count and rows asynchronously. Save and delete notices from DaoObservable are
 * replayed on the UI thread, where checkFilters decides whether a reloaded deposit still belongs
 * in the visible rows.
 */
package com.belrorex.plugin.finance.reglement.views;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.dirtytools.DaoObservable;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.DaoClientProvider;
import com.belrorex.plugin.finance.columnDescriptor.GroupeDepositColumnDescriptor;
import com.belrorex.plugin.finance.reglement.actions.ChangeGroupDepositPaymentMode;
import com.belrorex.plugin.finance.reglement.actions.DeleteGroupDeposit;
import com.belrorex.plugin.finance.reglement.actions.EditPaymentGroupDeposit;
import com.belrorex.plugin.finance.reglement.actions.NewGroupDeposit;
import com.belrorex.plugin.finance.reglement.actions.SplitGroupDeposit;
import com.belrorex.plugin.finance.reglement.tableInputs.GroupDepositInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.utils.gui.ComboBelrorex;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.common.navTable.NavTableViewer;
import com.belrorex.common.utils.gui.GuiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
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
 * Vue de gestion des dépôts.
 */
public class DepositsView extends ViewPart implements IMenuListener, ISelectionListener, Observer {

	/**
	 * Serves both as the key for the client tag and as the component id passed to the GUI rights
	 * check.
	 */
	public static final String ID = DepositsView.class.getCanonicalName();

	/**
	 * Pool tag under which every lookup list and reloaded deposit of this view is loaded. Deposits
	 * dropped from the table are cleared from the pool with this same tag.
	 */
	ClientTag tag;

	private DateChooserCombo cmbFrom;
	private DateChooserCombo cmbTo;
	private ComboBelrorex cmbBank;
	private ComboBelrorex cmbPMode;
	private Text txtBankOpId;
	private Text txtPriceInf;
	private Text txtPriceSup;
	private Text txtDepositId;
	private Button searchButton;
	private Button clearButton;
	private Composite parent;
	NavTableViewer<OmGroupDepositClient> navTableViewer;
	private TableViewer tableViewer;
	private NewGroupDeposit newGroupDeposit;
	EditPaymentGroupDeposit editGroupeDeposit;
	private DeleteGroupDeposit deleteGroupDeposit;
	private ChangeGroupDepositPaymentMode changeGroupDepositPaymentMode;
	private SplitGroupDeposit splitGroupDeposit;

	/**
	 * The first entry is the default selection of the bank combo and the value that Clear Filter
	 * restores. The list must therefore hold at least one element before the part control is
	 * built.
	 */
	private List<LuBankClient> bankInput = new ArrayList<LuBankClient>();
	private List<LuPaymentModeClient> pModeInput = new ArrayList<LuPaymentModeClient>();
	/**
	 * The last deposit selected in this view. An empty selection does not reset it, and
	 * menuAboutToShow reads it to choose the menu entries.
	 */
	private OmGroupDepositClient selection;
	
	/**
	 * Set to false when bit 0 of the rights value is clear. That hides the New toolbar action and
	 * leaves the context menu empty.
	 */
	private boolean hasRights = true;
	
	/**
	 * Payment-mode id read from a parameter. A deposit already in this mode is not offered the
	 * change-payment-mode action.
	 */
	private long pModeCB;

	static final Logger logger = Logger.getLogger(DepositsView.class);

	public DepositsView() {
		tag = ClientPoolTagger.getInstance().createClientTag(ID);
		bankInput = LuFactory.getInstance().loadAllLuBank(tag);
		pModeInput = LuFactory.getInstance().loadLuPaymentMode(tag);
		// Long.parseLong throws NumberFormatException if the parameter is missing or not numeric,
		// so the view cannot be constructed in that case.
		pModeCB = Long.parseLong(ParameterFactory.getInstance().getStringParam("www.id.payment.cb.luPaymentMode"));
		// Only the lowest bit of the returned value is tested. For example, a value of 2 gives 2 &
		// 1 == 0, so rights are withheld, while a value of 3 keeps them.
		if ((EmpFactory.getInstance().isGuiComponentAllowed(
					ApplicationContext.getInstance().getSystemUserId(), ID) & 
					1) == 0){
			hasRights = false;
		}
	}

	/**
	 * <br>
	 * Initialisation.
	 * 
	 * @param parentComposite
	 */
	@Override
	public void createPartControl(Composite parentComposite) {
		parent = parentComposite;
		parent.setLayout(new FormLayout());

		FormToolkit toolkit = GuiUtils.createToolkit(parent);

		Section searchFilterSection = toolkit.createSection(parent, Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR);
		FormData fd_searchFilterSection = new FormData();
		fd_searchFilterSection.right = new FormAttachment(100, 0);
		fd_searchFilterSection.top = new FormAttachment(0, 0);
		fd_searchFilterSection.left = new FormAttachment(0, 0);
		searchFilterSection.setLayoutData(fd_searchFilterSection);
		searchFilterSection.setText("Search / Filter");

		Composite composite = toolkit.createComposite(searchFilterSection, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Nine columns hold one row of four label and field pairs plus a button. The first row is
		// From, Bank Op. ID, Payment Mode, Min Amount and Apply; the second is To, Deposit ID,
		// CompuBank, Max Amount and Clear. The widgets must be created in exactly that order.
		gridLayout.numColumns = 9;
		composite.setLayout(gridLayout);
		toolkit.paintBordersFor(composite);
		searchFilterSection.setClient(composite);

		Label lblFrom = new Label(composite, SWT.NONE);
		GridData gd_lblFrom = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblFrom.horizontalIndent = 5;
		lblFrom.setLayoutData(gd_lblFrom);
		toolkit.adapt(lblFrom, true, true);
		lblFrom.setText("From :");

		cmbFrom = new DateChooserCombo(composite, SWT.BORDER);
		GridData gd_cmbFrom = new GridData(80, SWT.DEFAULT);
		gd_cmbFrom.horizontalIndent = 5;
		cmbFrom.setLayoutData(gd_cmbFrom);
		cmbFrom.setLayout(new FormLayout());
		toolkit.adapt(cmbFrom);

		Label lblBankOpId = new Label(composite, SWT.NONE);
		GridData gd_lblBankOpId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblBankOpId.horizontalIndent = 5;
		lblBankOpId.setLayoutData(gd_lblBankOpId);
		toolkit.adapt(lblBankOpId, true, true);
		lblBankOpId.setText("Bank Op. ID :");

		txtBankOpId = new Text(composite, SWT.BORDER);
		GridData gd_txtBankOpId = new GridData(80, SWT.DEFAULT);
		gd_txtBankOpId.horizontalIndent = 5;
		txtBankOpId.setLayoutData(gd_txtBankOpId);
		toolkit.adapt(txtBankOpId, true, true);

		Label pModeLable = new Label(composite, SWT.NONE);
		GridData gd_pModeLable = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_pModeLable.horizontalIndent = 5;
		pModeLable.setLayoutData(gd_pModeLable);
		toolkit.adapt(pModeLable, true, true);
		pModeLable.setText("Payment Mode :");

		Combo pCombo = new Combo(composite, SWT.BORDER);
		GridData gd_pCombo = new GridData(80, SWT.DEFAULT);
		gd_pCombo.horizontalIndent = 5;
		pCombo.setLayoutData(gd_pCombo);
		cmbPMode = new ComboBelrorex(pCombo);

		Label priceLabel = new Label(composite, SWT.NONE);
		GridData gd_priceLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_priceLabel.horizontalIndent = 5;
		priceLabel.setLayoutData(gd_priceLabel);
		toolkit.adapt(priceLabel, true, true);
		priceLabel.setText("Min Amount :");

		// The field behind the "Min Amount" label is txtPriceSup. checkFilters applies it as an
		// inclusive lower bound.
		txtPriceSup = new Text(composite, SWT.BORDER);
		GridData gd_txtPriceSup = new GridData(80, SWT.DEFAULT);
		gd_txtPriceSup.horizontalIndent = 5;
		txtPriceSup.setLayoutData(gd_txtPriceSup);
		toolkit.adapt(txtPriceSup, true, true);

		searchButton = new Button(composite, SWT.NONE);
		GridData gd_searchButton = new GridData(80, SWT.DEFAULT);
		gd_searchButton.horizontalIndent = 15;
		searchButton.setLayoutData(gd_searchButton);
		searchButton.setText("Apply Filter");
		searchButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				// Both the total count and the current page are reloaded, so the pager stays
				// consistent with the new filter.
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});

		Label lblTo = new Label(composite, SWT.NONE);
		GridData gd_lblTo = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblTo.horizontalIndent = 5;
		lblTo.setLayoutData(gd_lblTo);
		toolkit.adapt(lblTo, true, true);
		lblTo.setText("To :");

		cmbTo = new DateChooserCombo(composite, SWT.BORDER);
		GridData gd_cmbTo = new GridData(80, SWT.DEFAULT);
		gd_cmbTo.horizontalIndent = 5;
		cmbTo.setLayoutData(gd_cmbTo);
		cmbTo.setLayout(new FormLayout());
		toolkit.adapt(cmbTo);

		Label lblDepositId = new Label(composite, SWT.NONE);
		GridData gd_lblDepositId = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_lblDepositId.horizontalIndent = 5;
		lblDepositId.setLayoutData(gd_lblDepositId);
		toolkit.adapt(lblDepositId, true, true);
		lblDepositId.setText("Deposit ID :");

		txtDepositId = new Text(composite, SWT.BORDER);
		GridData gd_txtDepositId = new GridData(80, SWT.DEFAULT);
		gd_txtDepositId.horizontalIndent = 5;
		txtDepositId.setLayoutData(gd_txtDepositId);
		toolkit.adapt(txtDepositId, true, true);

		Label bankLabel = new Label(composite, SWT.NONE);
		GridData gd_bankLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_bankLabel.horizontalIndent = 5;
		bankLabel.setLayoutData(gd_bankLabel);
		toolkit.adapt(bankLabel, true, true);
		bankLabel.setText("CompuBank :");

		Combo bCombo = new Combo(composite, SWT.BORDER);
		GridData gd_bCombo = new GridData(80, SWT.DEFAULT);
		gd_bCombo.horizontalIndent = 5;
		bCombo.setLayoutData(gd_bCombo);
		cmbBank = new ComboBelrorex(bCombo);
		toolkit.adapt(bCombo, true, true);

		Label maxPriceLabel = new Label(composite, SWT.NONE);
		GridData gd_maxPriceLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gd_maxPriceLabel.horizontalIndent = 5;
		maxPriceLabel.setLayoutData(gd_maxPriceLabel);
		toolkit.adapt(maxPriceLabel, true, true);
		maxPriceLabel.setText("Max Amount :");

		// The field behind the "Max Amount" label is txtPriceInf. checkFilters applies it as an
		// exclusive upper bound.
		txtPriceInf = new Text(composite, SWT.BORDER);
		GridData gd_txtPriceInf = new GridData(80, SWT.DEFAULT);
		gd_txtPriceInf.horizontalIndent = 5;
		txtPriceInf.setLayoutData(gd_txtPriceInf);
		toolkit.adapt(txtPriceInf, true, true);

		clearButton = new Button(composite, SWT.NONE);
		GridData gd_clearButton = new GridData(80, SWT.DEFAULT);
		gd_clearButton.horizontalIndent = 15;
		clearButton.setLayoutData(gd_clearButton);
		clearButton.setText("Clear Filter");
		clearButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				// The fields are reset first, so the reload that follows runs with no filter.
				clearFilterFields();
				navTableViewer.asyncUpdateTotalRecord();
				navTableViewer.asyncUpdateRecords();
			}
		});

		cmbBank.setContentProvider(BelrorexContentProvider.getInstance());
		cmbBank.setLabelProvider(new ILabelProvider() {

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

			public Image getImage(Object element) {
				return null;
			}

			public String getText(Object element) {
				return ((LuBankClient) element).getName();
			}
		});
		cmbBank.setInput(bankInput);
		// Bank id 1 is treated as "no bank filter" by checkFilters and getParams, and here the
		// first list entry becomes the default.
		cmbBank.setSelection(new StructuredSelection(bankInput.get(0)));
		
		cmbPMode.setContentProvider(BelrorexContentProvider.getInstance());
		cmbPMode.setLabelProvider(new ILabelProvider() {

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

			public Image getImage(Object element) {
				return null;
			}

			public String getText(Object element) {
				return ((LuPaymentModeClient) element).getName();
			}
		});
		cmbPMode.setInput(pModeInput);
		cmbPMode.setSelection(new StructuredSelection(pModeInput.get(0)));
		


		navTableViewer = new NavTableViewer<OmGroupDepositClient>(parentComposite, SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_navTableViewer = new FormData();
		// Attaching the top to the search section with SWT.DEFAULT places the table just below
		// that section. The bottom, left and right attachments make it fill the rest of the view.
		fd_navTableViewer.top = new FormAttachment(searchFilterSection, 0, SWT.DEFAULT);
		fd_navTableViewer.bottom = new FormAttachment(100, 0);
		fd_navTableViewer.right = new FormAttachment(100, 0);
		fd_navTableViewer.left = new FormAttachment(0, 0);
		navTableViewer.setLayoutData(fd_navTableViewer);
		navTableViewer.setLayout(new FormLayout());
		navTableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		navTableViewer.setColumnDescriptor(GroupeDepositColumnDescriptor.NEW);
		navTableViewer.setSelectionFormater(SelectionFormater.getInstance());
		// The input receives this view and the tag. getParams is the view's public way to hand
		// over the current filter values.
		navTableViewer.setInput(new GroupDepositInput(this,tag));

		tableViewer = navTableViewer.getTableViewer();
		// Publishing the table selection to the workbench means this view receives its own
		// selections back through selectionChanged, which is registered below.
		getSite().setSelectionProvider(tableViewer);
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// editGroupeDeposit is assigned later in createActions. That is in time, because
				// no double-click can arrive before createPartControl returns.
				editGroupeDeposit.run();
			}
		});

		getSite().getPage().addSelectionListener(this);
		// Makes Enter in the shell trigger Apply Filter.
		getSite().getShell().setDefaultButton(searchButton);
		createActions();
		initializeToolBar();
		createContextMenu();

		// Registered last, once the table exists, because update dereferences navTableViewer.
		DaoObservable.getInstance().addObserver(this);
	}

	@Override
	public void dispose() {
		// Both registrations made in createPartControl are removed before the part is disposed, so
		// no further notices reach the disposed widgets.
		DaoObservable.getInstance().deleteObserver(this);
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	/**
	 * Resets every filter to its "no restriction" state: no dates, the first bank and payment-mode
	 * entries (id 1), and empty text fields.
	 */
	void clearFilterFields(){
		cmbFrom.setValue(null);
		cmbTo.setValue(null);
		cmbBank.setSelection(new StructuredSelection(bankInput.get(0)));
		cmbPMode.setSelection(new StructuredSelection(pModeInput.get(0)));
		txtDepositId.setText(""); //Dépôt id
		txtBankOpId.setText(""); //Banc op id
		txtPriceSup.setText(""); //Prix min
		txtPriceInf.setText(""); //Prix max
	}

	/**
	 * <br>
	 * Le focus va sur la table.
	 */
	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	/**
	 * <br>
	 * Inits all actions.
	 */
	private void createActions() {
		// Create the actions
		newGroupDeposit = new NewGroupDeposit(this);
		// The edit, delete, change-mode and split actions receive the table viewer rather than
		// this view, so they can work from the table's own selection.
		editGroupeDeposit = new EditPaymentGroupDeposit(tableViewer);
		deleteGroupDeposit = new DeleteGroupDeposit(tableViewer);
		changeGroupDepositPaymentMode = new ChangeGroupDepositPaymentMode(tableViewer,tag);
		splitGroupDeposit = new SplitGroupDeposit(tableViewer, tag);
	}

	/**
	 * <br>
	 * Inits context menu.
	 */
	private void createContextMenu() {
		MenuManager menuMgr = new MenuManager();
		// The menu is emptied before each showing, and menuAboutToShow rebuilds it from the
		// current selection.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

	/**
	 * <br>
	 * Called by the context menu.
	 * 
	 * @param manager
	 */
	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// Without rights or without a selected deposit, the menu is shown with no entries.
		if (hasRights && selection != null) {
			manager.add(editGroupeDeposit);
			// Splitting is offered only for a group holding more than one payment whose bank
			// operation id is at most 1.
			if (selection.getBankOperationId() <= 1 && selection.getPaymentCount() > 1){
				manager.add(splitGroupDeposit);
			}
			
			try {
				// pModeCB is boxed to a Long for equals. Both the change-mode test and the delete
				// test below may fetch lazily and throw FetchException. Entries added before the
				// failure stay in the menu.
				if (!selection.getLuPaymentMode().getPaymentModeId().equals(pModeCB)){
					manager.add(changeGroupDepositPaymentMode);
				}
				// Deletion is offered only when the group has no received payments (a null or
				// empty list) and its bank operation id is exactly 1.
				if ((selection.getOmPaymentReceiveds() == null || selection.getOmPaymentReceiveds().isEmpty())
					&& selection.getBankOperationId() == 1){
					manager.add(deleteGroupDeposit);
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * <br>
	 * Inits tool bar.
	 */
	private void initializeToolBar() {
		IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
		if (hasRights) {
			toolBarManager.add(newGroupDeposit);
		}
	}
	
	
	/**
	 * <br>
	 * Rafraichis le tableau
	 */
	public void refresh(){
		tableViewer.refresh();
	}

	@Override
	public void update(final Observable obs, final Object obj) {
		
		 // Notices can arrive on any thread, and SWT widgets may only be touched on the UI thread.
		 // The whole handling is therefore queued with asyncExec.
		 Display.getDefault().asyncExec( new Runnable() {
		        public void run() {
		            if( obs instanceof DaoObservable )
		            {

		                DaoOperation op = (DaoOperation)obj;		                

                		logger.debug("DaoOp : " + op.getDaoClass() + "/" + op.getDaoKey());

                		String daoClass = op.getDaoClass();
    		            // Only notices about OmGroupDepositClient records are handled; all other
    		            // DAO classes are ignored.
    		            if(daoClass.equals(OmGroupDepositClient.class.getCanonicalName())){
    		                
	    				      logger.debug("New OmGroupDepositClient incoming !");  				      
	
	    				      String daoKey = op.getDaoKey();
	    				      
	    				      try{
	    				      
		    		            switch (op.getGuiOperation()) {
		    		            case DAOSAVE:
		    		                // The saved record is reloaded under this view's tag, so later
		    		                // removal can clear it from the pool with the same tag.
		    		                Object object = DaoClientProvider.getInstance().reloadDaoRecord(daoClass, daoKey,tag);
		    		                final OmGroupDepositClient grouprDeposit = (OmGroupDepositClient) object;		    		                
		    		                boolean exist = false;		    		                
		    		                
		    		                // The total count is refreshed on every save, whether or not
		    		                // the record ends up in the visible rows.
		    		                navTableViewer.asyncUpdateTotalRecord();

		    		                // A key above the highest id on the current page is treated as
		    		                // a new record. For example, with last id 540, saved key 541
		    		                // counts as new and key 530 counts as a modification.
		    		                if (Convertion.toLong(daoKey) > navTableViewer.getLastRecordId()){
			    		                // Nouvel ajout
			    		                
		    		                }else{
		    		                	
		    		                	// Modification
		    		                	exist = true;
		    		                	for (int i = 0; i < navTableViewer.getInput().size(); i++) {		        
		    		                		if (DaoClientProvider.getInstance().getKey(navTableViewer.getInput().get(i)).equals(daoKey)) {

		    		                			// On met à jour l'élément	   
		    		                			Display.getDefault().asyncExec(new Runnable() {
			    		                			public void run() {
			    		                				 
			    		                				if (!checkFilters(grouprDeposit)){
			    		                					navTableViewer.getInput().remove(grouprDeposit);
			    		                					ClientPoolTagger.getInstance().clearClient(grouprDeposit,tag);
			    		                				}		    		                				
			    		                				refresh();
			    		                			}
			    		                		});		    		                			
		    		                		}
		    		                	}
		    		                }		 
		    		                
		    		                // New records are inserted only while the first page is shown
		    		                // (first record 1). They are added only if they pass the
		    		                // filters, and the rows are then re-sorted with the deposit
		    		                // comparator.
		    		                if(!exist && navTableViewer.getFirstRecord() == 1){
			                			Display.getDefault().asyncExec(new Runnable() {
				                			public void run() {
				                				if (checkFilters(grouprDeposit)){
				                					navTableViewer.getInput().add(grouprDeposit);
				                					Collections.sort(navTableViewer.getInput(), ComparatorProvider.omGroupDepositClient);
				                					refresh();
				                				} 
				                			}
				                		});		    		                	
		    		                }
		    		                		    		                
		    		                break;
		    		            case DAODELETE:
		    		            	// Matches are collected first and removed in a second loop,
		    		            	// because removing from the list while iterating it with
		    		            	// for-each would throw ConcurrentModificationException.
		    		            	List<OmGroupDepositClient> deposit2Delete = new ArrayList<OmGroupDepositClient>();
		    		                for (OmGroupDepositClient deposit : navTableViewer.getInput()) {
		    		                	if (deposit.getGroupDepositId().equals(Convertion.toLong(daoKey))){
		    		                		deposit2Delete.add(deposit);
		    		                	}		  
		    		                }		    		                
		    		                for (OmGroupDepositClient deposit : deposit2Delete) {
		    		                	navTableViewer.getInput().remove(deposit);
		    		                	// Each removed deposit is also released from the client
		    		                	// pool under this view's tag.
		    		                	ClientPoolTagger.getInstance().clearClient(deposit,tag);
		    		                }	    		                
		    		                refresh();
		    		                break;
		    		            default:
		    		                break;
		    		            }// end switch operationType

		    				      } catch (ClassNotFoundException e) {
		    				        logger.error("ClassNotFoundException", e);
		    			        } catch (RecordNotFoundException_Exception e) {
		    			        	logger.error("RecordNotFoundException_Exception", e);
		    			        }				      
	    				      
    		            	}// end if daoClass
		            }// end if obs
		        }
		      });
	}	


	/**
	 * Replays the form's filters on a single deposit in memory, and returns false as soon as one
	 * fails to match or any check throws. For example, with Min 100 and Max 200, totals of 100 and
	 * 199.99 pass and 200 fails. Bank or payment-mode id 1 means that combo does not filter.
	 * Regardless of the form, only deposits whose bank operation id is 1 pass.
	 */
	boolean checkFilters( OmGroupDepositClient oGrDeposit){
		boolean check = true;
		Calendar fromDate = Calendar.getInstance();
    	
		if (cmbFrom.getValue() != null) {
    		fromDate.setTime(cmbFrom.getValue());
    		// Both date bounds are compared strictly, the lower one moved back by one millisecond
    		// and the upper one widened by one day. Example: From set to the 10th includes the
    		// 10th itself. To set to the 20th gives an upper bound on the 21st.
    		fromDate.add(Calendar.MILLISECOND, -1);
    	}

    	Calendar toDate = Calendar.getInstance();
    	if (cmbTo.getValue() != null) {
    		toDate.setTime(cmbTo.getValue());
    		toDate.add(Calendar.DAY_OF_MONTH, 1);
    	}
    	
		try {
        	// createdDate
			if (cmbFrom.getValue() != null && !(oGrDeposit.getCreatedDate().after(fromDate.getTime()))) {
				check = false;					
			}
			
			if (cmbTo.getValue() != null && !(oGrDeposit.getCreatedDate().before(toDate.getTime()))) {
				check = false;					
			}
        	// Compubank
        	LuBankClient lBank = (LuBankClient) cmbBank.getSelection().getFirstElement();
			// Id 1 in the combo means every bank; any other id must equal the deposit's bank id.
			if (lBank.getBankId() != 1) {
    			if (!oGrDeposit.getLuBank().getBankId().equals(lBank.getBankId())) {
    				check = false;		
    			}
    		} 
			
			// payment mode
        	LuPaymentModeClient pMode = (LuPaymentModeClient) cmbPMode.getSelection()
					.getFirstElement();
			if (pMode.getPaymentModeId() != 1) {
    			if (!oGrDeposit.getLuPaymentMode().getPaymentModeId().equals(pMode.getPaymentModeId())) {
    				check = false;
    			}
    		}
			// depositId
			if (!txtDepositId.getText().isEmpty()) {
				// The deposit id is compared as the exact text of the field, with no trimming or
				// number parsing.
				if (! oGrDeposit.getBankDepositId().equals(txtDepositId.getText())){
					check = false;		
				}
    		}
			// bankOpId
			if (!txtBankOpId.getText().isEmpty()) {
				// A non-numeric Bank Op. ID throws NumberFormatException, which the catch below
				// turns into false.
				if (!(oGrDeposit.getBankOperationId() == Long.parseLong(txtBankOpId.getText()))){
					check = false;
				}
    		}
			// price Inf 
			if (!txtPriceSup.getText().isEmpty()) {
				if (!(oGrDeposit.getTotalDeposit() >= Double.parseDouble(txtPriceSup.getText()))){
					check = false;
				}
    		}
			// price Sup 
			if (!txtPriceInf.getText().isEmpty()) {
				if (!(oGrDeposit.getTotalDeposit() < Double.parseDouble(txtPriceInf.getText()))){
					check = false;
				}
    		}
			//BankOperationId
			if (!(oGrDeposit.getBankOperationId() == 1)){
				check = false;
			}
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
		// An empty selection returns early, so the previously selected deposit stays in selection.
		if (newSelection.isEmpty()){
			return;
		}
		// Only selections coming from a DepositsView whose first element is a group deposit are
		// kept. Selections from other parts leave the field untouched.
		if (part instanceof DepositsView) {
			if (((StructuredSelection)newSelection).getFirstElement() instanceof OmGroupDepositClient){
				selection = (OmGroupDepositClient)((StructuredSelection)newSelection).getFirstElement();
			}		
		}
	}

	/**
	 * Collects the current filter values under fixed keys. Dates are added only when set. Bank and
	 * payment mode fall back to 1L, meaning no filter, when nothing is selected. The four text
	 * fields are always added, as empty strings when blank.
	 */
	public HashMapToLists getParams(){
		HashMapToLists map = new HashMapToLists();
		if (cmbFrom.getValue() != null) {
			map.put("cmbFrom", cmbFrom.getValue());
		}
		if (cmbTo.getValue() != null) {
			map.put("cmbTo", cmbTo.getValue());
		}
		if (cmbBank.getSelection().isEmpty()) {
			map.put("cmbBank", 1L);
		} else {
			map.put("cmbBank", ((LuBankClient) ((StructuredSelection) cmbBank
					.getSelection()).getFirstElement()).getBankId());
		}
		if (cmbPMode.getSelection().isEmpty()) {
			map.put("cmbPMode", 1L);
		} else {
			map.put("cmbPMode", ((LuPaymentModeClient) ((StructuredSelection) cmbPMode
					.getSelection()).getFirstElement()).getPaymentModeId());
		}
		map.put("txtPriceSup", txtPriceSup.getText());
		map.put("txtPriceInf", txtPriceInf.getText());
		map.put("txtDepositId", txtDepositId.getText());
		map.put("txtBankOpId", txtBankOpId.getText());
		
		return map;
		
	}
}
