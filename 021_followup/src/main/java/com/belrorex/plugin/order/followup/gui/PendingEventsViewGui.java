/*
 * Shows a filterable table of pending follow-up events for the current system user and keeps it
 * current as events change. createContents builds two rows of filter widgets above a
 * NavTableViewer whose EventInput receives this view and its pool tag. Apply Filter, Clear Filter
 * and softRefresh ask the table to reload its record count and rows asynchronously. getParams
 * turns the widget values into a parameter map in which 1L stands for an empty combo. updateUi
 * reloads each saved CustEventClient, rechecks it through checkFilters, and then adds, keeps or
 * drops table rows. createContents must run before most other methods, because they use the
 * widgets, table and menu it creates.
 */
package com.belrorex.plugin.order.followup.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navTable.NavTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuOrderStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataSalesRepSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.followup.actions.TakeOwnerShip;
import com.belrorex.plugin.order.followup.columnDescriptor.EventColumnDescriptor;
import com.belrorex.plugin.order.followup.tableInputs.EventInput;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The view is not bound to one client: the input hooks below report no input and refuse
 * candidates, and the rows come only from the filters and from updateUi.
 */
public class PendingEventsViewGui implements IGuiBelrorex, ICometPart {

		
	
		private static final Logger logger = Logger.getLogger(PendingEventsViewGui.class);
		
		public static final String ID = PendingEventsViewGui.class.getCanonicalName();
	
		/**
		 * One tag is shared by the whole view. Events added to the table are tagged with it, rows
		 * that are dropped release it through clearClient, and updateUi reloads changed events
		 * under it.
		 */
		private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());


		private Composite parent;
		private NavTableViewer<CustEventClient> navTableViewer;

		private IDateChooserCombo fromdateCombo;
		private IDateChooserCombo todateCombo;
		private Text orderNum;
		private Text customerName;
		/**
		 * priceSupField backs the Min Price box and priceInfField backs the Max Price box, so they
		 * are the lower and upper bounds in checkFilters.
		 */
		private Text priceSupField;
		private Text priceInfField;
		private ComboControler srCombo;
		private ComboControler ownerCombo;
		private ComboControler accOwnerCombo;
		private ComboControler pModeCombo;
		private ComboControler pTermCombo;
		private ComboControler oStatusCombo;
		private Button searchButton;
		private Button clearButton;


		private TakeOwnerShip takeOwnerShip;

		private ViewerActionAbstract gotoAccountDetail;
		private ViewerActionAbstract gotoOrderDetail;
		private ViewerActionAbstract addContract;
		private ViewerActionAbstract whoSAO;
		
		private MenuManager menuMgr;
		private ViewerActionAbstract cancelOrder;
		
		public static final String EVENT_DATE = "Date";
		public static final String ORDER_ID = "Order N°";
		public static final String CUST_NAME = "Customer";
		public static final String EVENT_TITLE = "Status";
		public static final String PRICE_TTC = "TTC";
		public static final String SALES_REP = "SalesRep";
		public static final String P_MODE = "Payment Mode";
		public static final String P_TERM = "Payment Term";
		public static final String P_DELAY = "Payment Delay";
		public static final String P_TRIGGER = "Payment Trigger";
		public static final String OWNER = "Owner";


		@Override
		public Control getControl() {
			return parent;
		}


		@Override
		public ClientTag getClientTag() {
			return tag;
		}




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
		 * This only redraws the rows already held by the input list; it does not fetch again.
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
		public List<GuiPartToControl> getGuiPartsToControl() {
			return new ArrayList<GuiPartToControl>();
		}


		@Override
		public ISelectionProvider getSelectionProvider() {
			// Context actions and other listeners see the selected events through the inner
			// TableViewer.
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
			return "Pending Event";
		}


		@Override
		public void requestFocus() {
			navTableViewer.setFocus();		
		}

	/**
	 * Create contents of the view part.
	 */
	@Override
	public void createContents(Composite _parent) {
		// FormLayout lets the table be attached under the filter section further down.
		_parent.setLayout(new FormLayout());

		this.parent = _parent;
		
		FormToolkit toolkit = GuiUtils.createToolkit(parent);

		
		/** Search / Filter ***************************/
			GridLayout gridLayout = new GridLayout();
			gridLayout.marginBottom = 2;
			gridLayout.marginRight = 2;
			gridLayout.marginLeft = 2;
			// Thirteen columns hold six label/field pairs plus one button, so each of the two
			// blocks below fills exactly one grid row. Adding or removing a widget in one block
			// shifts every widget after it into the wrong column.
			gridLayout.numColumns = 13;
			
			
			Section searchFilterSection = GuiUtils.createSectionFullThemeColor(toolkit, _parent,
			 "Search / Filter", gridLayout, null, -1, 0, false);
			
			Composite composite = (Composite) searchFilterSection.getClient();
			
			
			
			//First line			
			Label duLabel = new Label(composite, SWT.NONE);
			GridData gd_duLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_duLabel.horizontalIndent = 5;
			duLabel.setLayoutData(gd_duLabel);
			toolkit.adapt(duLabel, true, true);
			duLabel.setText("From :");
			
			
			
			// The date chooser is a composite widget, so the toolkit adapts its inner composite
			// rather than the chooser itself.
			fromdateCombo = new CompuDateChooser(composite);
			
			fromdateCombo.setLayoutData(new GridData(80, SWT.DEFAULT));
			fromdateCombo.setLayout(new FormLayout());
			toolkit.adapt(fromdateCombo.getComposite());
		
		
			Label label = new Label(composite, SWT.NONE);
			GridData gd_label = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_label.horizontalIndent = 5;
			label.setLayoutData(gd_label);
			toolkit.adapt(label, true, true);
			label.setText("Order N° :");
		
		
			orderNum = new Text(composite, SWT.BORDER);
			orderNum.setLayoutData(new GridData(80, SWT.DEFAULT));
			toolkit.adapt(orderNum, true, true);

			Label priceLabel = new Label(composite, SWT.NONE);
			GridData gd_priceLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_priceLabel.horizontalIndent = 5;
			priceLabel.setLayoutData(gd_priceLabel);
			toolkit.adapt(priceLabel, true, true);
			priceLabel.setText("Min Price :");

			priceSupField = new Text(composite, SWT.BORDER);
			priceSupField.setLayoutData(new GridData(80, SWT.DEFAULT));
			toolkit.adapt(priceSupField, true, true);

			Label salesRepLabel = new Label(composite, SWT.NONE);
			GridData gd_salesRepLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_salesRepLabel.horizontalIndent = 5;
			salesRepLabel.setLayoutData(gd_salesRepLabel);
			toolkit.adapt(salesRepLabel, true, true);
			salesRepLabel.setText("Sales Rep. :");

			srCombo = new ComboControler(composite, ComboDaoDataSalesRepSGA.getInstance());
			srCombo.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
			toolkit.adapt(srCombo.getCombo(), true, true);
		

			Label lblAccOwner = new Label(composite, SWT.NONE);
			GridData gd_lblAccOwner = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_lblAccOwner.horizontalIndent = 5;
			lblAccOwner.setLayoutData(gd_lblAccOwner);
			toolkit.adapt(lblAccOwner, true, true);
			lblAccOwner.setText("Acc. Owner:");

			accOwnerCombo = new ComboControler(composite, ComboDaoDataOwnerSGA.getInstance());
			accOwnerCombo.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
			toolkit.adapt(accOwnerCombo.getCombo(), true, true);
			
			Label paymentTermLabel = new Label(composite, SWT.NONE);
			GridData gd_paymentTermLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_paymentTermLabel.horizontalIndent = 5;
			paymentTermLabel.setLayoutData(gd_paymentTermLabel);
			toolkit.adapt(paymentTermLabel, true, true);
			paymentTermLabel.setText("P. Term :");
			
			
			pTermCombo = new ComboControler(composite, ComboDaoDataLuPaymentTermSGA.getInstance());
			pTermCombo.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
			toolkit.adapt(pTermCombo.getCombo(), true, true);
			
			
			searchButton = new Button(composite, SWT.NONE);
			GridData gd_searchButton = new GridData(80, SWT.DEFAULT);
			gd_searchButton.horizontalIndent = 15;
			searchButton.setLayoutData(gd_searchButton);
			searchButton.setText("Apply Filter");
			// The filters are not read here. The table reads the widget state when its
			// asynchronous count and row reloads run.
			searchButton.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					
					navTableViewer.asyncUpdateTotalRecord();
					navTableViewer.asyncUpdateRecords();
				}
			});

			
			//End of first line
			
			//Second line
			Label auLabel = new Label(composite, SWT.NONE);
			GridData gd_auLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_auLabel.horizontalIndent = 5;
			auLabel.setLayoutData(gd_auLabel);
			toolkit.adapt(auLabel, true, true);
			auLabel.setText("To :");
			
			
			todateCombo = new CompuDateChooser(composite);

			todateCombo.setLayoutData(new GridData(80, SWT.DEFAULT));
			todateCombo.setLayout(new FormLayout());
			toolkit.adapt(todateCombo.getComposite());
			

			Label customerNameLabel = new Label(composite, SWT.NONE);
			GridData gd_customerNameLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_customerNameLabel.horizontalIndent = 5;
			customerNameLabel.setLayoutData(gd_customerNameLabel);
			toolkit.adapt(customerNameLabel, true, true);
			customerNameLabel.setText("Customer :");

			customerName = new Text(composite, SWT.BORDER);
			customerName.setLayoutData(new GridData(80, SWT.DEFAULT));
			toolkit.adapt(customerName, true, true);

			
			Label priceLabel_1 = new Label(composite, SWT.NONE);
			GridData gd_priceLabel_1 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_priceLabel_1.horizontalIndent = 5;
			priceLabel_1.setLayoutData(gd_priceLabel_1);
			toolkit.adapt(priceLabel_1, true, true);
			priceLabel_1.setText("Max Price :");

			priceInfField = new Text(composite, SWT.BORDER);
			priceInfField.setLayoutData(new GridData(80, SWT.DEFAULT));
			toolkit.adapt(priceInfField, true, true);

			Label eventOwnerLabel = new Label(composite, SWT.NONE);
			GridData gd_eventOwnerLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_eventOwnerLabel.horizontalIndent = 5;
			eventOwnerLabel.setLayoutData(gd_eventOwnerLabel);
			toolkit.adapt(eventOwnerLabel, true, true);
			eventOwnerLabel.setText("Event Owner :");

			ownerCombo = new ComboControler(composite, ComboDaoDataOwnerSGA.getInstance());
			ownerCombo.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
			toolkit.adapt(ownerCombo.getCombo(), true, true);

			Label paymentDelayLabel = new Label(composite, SWT.NONE);
			GridData gd_paymentDelayLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_paymentDelayLabel.horizontalIndent = 5;
			paymentDelayLabel.setLayoutData(gd_paymentDelayLabel);
			toolkit.adapt(paymentDelayLabel, true, true);
			paymentDelayLabel.setText("O. Status :");
			
			
			
			oStatusCombo = new ComboControler(composite, ComboDaoDataLuOrderStatutSGA.getInstance());
			oStatusCombo.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
			toolkit.adapt(oStatusCombo.getCombo(), true, true);
			

			Label lblPMode = new Label(composite, SWT.NONE);
			GridData gd_lblPMode = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_lblPMode.horizontalIndent = 5;
			lblPMode.setLayoutData(gd_lblPMode);
			toolkit.adapt(lblPMode, true, true);
			lblPMode.setText("P. Mode:");

			pModeCombo = new ComboControler(composite, ComboDaoDataLuPaymentModeSGA.getInstance());
			pModeCombo.getCombo().setLayoutData(new GridData(70, SWT.DEFAULT));
			toolkit.adapt(pModeCombo.getCombo(), true, true);
						
			
			clearButton = new Button(composite, SWT.NONE);
			GridData gd_clearButton = new GridData(80, SWT.DEFAULT);
			gd_clearButton.horizontalIndent = 15;
			clearButton.setLayoutData(gd_clearButton);
			clearButton.setText("Clear Filter");
			// The fields are emptied before the reload, so the reload sees no filters. Empty
			// combos reach getParams as 1L.
			clearButton.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					clearFilterFields();
					navTableViewer.asyncUpdateTotalRecord();
					navTableViewer.asyncUpdateRecords();
				}
			});
		
		
		
		navTableViewer = new NavTableViewer<CustEventClient>(parent,
				 SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		

		FormData fd_table = new FormData();
		// The table's top edge is tied to the filter section, and its other three edges stretch to
		// the parent, so the table takes all remaining space.
		fd_table.top = new FormAttachment(searchFilterSection, 0,-1);
		fd_table.right = new FormAttachment(100, 0);
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);

		navTableViewer.setLayoutData(fd_table);
		navTableViewer.setLayout(new FormLayout());
		navTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		
		
		navTableViewer.setColumnDescriptor(EventColumnDescriptor.NEW);
		// EventInput is given this view and the shared tag when it is built, before the first
		// selection below is taken from it.
		navTableViewer.setInput(new EventInput(this, tag));
		
			
        final TableViewer tableViewer = navTableViewer.getTableViewer();		

        // The guard keeps get(0) from failing when the input starts empty; otherwise the first row
        // is preselected.
        if(! navTableViewer.getInput().isEmpty()){
         tableViewer.setSelection(new StructuredSelection(navTableViewer.getInput().get(0)));
        }
        
        // With the search button as the shell's default, pressing Enter in a filter field applies
        // the filter.
        parent.getShell().setDefaultButton(searchButton);
		
        
        // The menu listener and getContexteMenus read the action fields and menuMgr, so both calls
        // must finish before the menu is first requested.
        createActions(); 
        createContextMenu();

	}



	private void createActions() {
		// TakeOwnerShip is built here and bound to the table directly. The other actions are
		// looked up by id through the common viewerAction extension point, each bound to the same
		// TableViewer.
		takeOwnerShip = new TakeOwnerShip();
		takeOwnerShip.addToViewer(navTableViewer.getTableViewer());
		
		gotoAccountDetail= ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.OpenAccount", navTableViewer.getTableViewer());

		gotoOrderDetail = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.OpenOrder", navTableViewer.getTableViewer());

		addContract = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.contract.action.ext.AddContract", navTableViewer.getTableViewer());
		
		cancelOrder = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.finance.reglement.search.order.actions.CancelOrder", navTableViewer.getTableViewer());

		whoSAO = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.WhoSaoAction", navTableViewer.getTableViewer());

		
	}
	
	
	private void createContextMenu() {
		menuMgr = new MenuManager();
		// With remove-all-when-shown, the menu is emptied before every display and rebuilt by
		// menuAboutToShow. Each isAllowed test therefore reflects the state at the moment the menu
		// opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				// The account, order and WhoSAO entries are always added; the last three depend on
				// isAllowed.
				mgr.add(gotoAccountDetail);
				mgr.add(gotoOrderDetail);
				mgr.add(whoSAO);
				
				if(takeOwnerShip.isAllowed())
				  mgr.add(takeOwnerShip);
				
				if(addContract.isAllowed())
				 mgr.add(addContract);
				
				if(cancelOrder.isAllowed())
					mgr.add(cancelOrder);
			}
		});
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() {
		// A new list is built on each call, pairing the single menu manager with the table viewer.
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(menuMgr, navTableViewer.getTableViewer()));
		return menus;
	}


	@Override
	public List<Action> getActions() {
		return null;
	}

	private void clearFilterFields() {
		// A null date and a null combo selection both mean no filter. For the combos, getParams
		// sends 1L, which checkFilters treats the same as no selection.
		fromdateCombo.setValue(null);
		todateCombo.setValue(null);

		orderNum.setText("");
		customerName.setText("");
		priceSupField.setText("");
		priceInfField.setText("");

		srCombo.setSelection(null);
		ownerCombo.setSelection(null);
		accOwnerCombo.setSelection(null);
		pModeCombo.setSelection(null);
		pTermCombo.setSelection(null);
		oStatusCombo.setSelection(null);
	}


	/**
	 * Decides whether one event belongs in the table, and is called from updateUi. Fixed rules
	 * come first: event type id 11, not done, validation statut not 2, and order not canceled.
	 * Next, the event must concern the current user. The filter widgets are checked last. A
	 * FetchException is logged and the event is kept, because check is still true. A bad number in
	 * a price box raises NumberFormatException, which drops the event.
	 */
	private boolean checkFilters(CustEventClient event) {
			boolean check = true;
			try {
				
				if(!event.getLuEventType().getEventTypeId().equals(11L))
					return false;
				
				if(event.isDone())
					return false;
				
				if(event.getOmOrderValidation().getStatut()==2)
					return false;
				
				if(event.getOmOrder().getCurrentStatut().equals(LuFactory.getInstance().getCanceledOrderStatus()))
					return false;

				
				// Events under a non-blocking validation rule are dropped once their date is
				// earlier than now. Events under a blocking rule stay in the list even after their
				// date has passed.
				if(!event.getOmOrderValidation().isBlockingRule() && event.getEventDate().before(Convertion.currentDateTime()))
					return false;


				// The user must match in at least one of four ways: owner of the account, salesman
				// on the order, member of the owning team when the rule's recipient type is 3, or
				// the event's own owner.
				if(!
						(
								event.getCustAccount().getCurrentOwner().equals(UserContextSGS.getInstance().getSystemUser()) ||
								event.getOmOrder().getSalesMan().equals(UserContextSGS.getInstance().getSystemUser()) ||
								(event.getOmOrderValidation().getOmValidationRule().getRecepientType() == 3
												&& event.getEmpTeamOwner().equals(UserContextSGS.getInstance().getSystemUser().getCurrentTeam())) ||
								event.getEmpUserOwner().equals(UserContextSGS.getInstance().getSystemUser())				
						)
					)
				{
					return false;
				}


				// Both date bounds are exclusive. With From set to 1 March 00:00, an event created
				// at exactly that instant is dropped, and only later ones pass. The To bound works
				// the same way from the other side.
				if(fromdateCombo.getValue() != null && !event.getCreatedDate().after(fromdateCombo.getValue()))
					return false;

				if(todateCombo.getValue() != null && !event.getCreatedDate().before(todateCombo.getValue()))
					return false;
				
				// This is a case-sensitive prefix match on the order reference. "Q12" keeps Q1234
				// and drops XQ12 and q1234.
				if(!orderNum.getText().isEmpty() && ! event.getOmOrder().getDocRef().startsWith(orderNum.getText()))
					return false;

				// The typed text is upper-cased and taken literally, so characters such as "."
				// or "*" match themselves.
				if(!customerName.getText().isEmpty() && !event.getCustAccount().getName().toUpperCase().matches(".*"+Pattern.quote(customerName.getText().toUpperCase())+".*"))
					return false;

				// priceSupField is the lower bound, labelled Min Price, and the test is inclusive.
				// With 100 typed, prices of 100 and 150 pass and 99.9 is dropped. A comma is read as
				// the decimal point; a text that is not a number drops the event.
				if(!priceSupField.getText().isEmpty() && !(event.getOmOrder().getCustomerPrice() >= Double.parseDouble(priceSupField.getText().replace(',', '.'))))
					return false;
				
				// The upper price bound is inclusive, mirroring the Min Price test. With 200
				// typed, a price of 200 passes and 200.5 is dropped.
				if(!priceInfField.getText().isEmpty() && !(event.getOmOrder().getCustomerPrice() <= Double.parseDouble(priceInfField.getText().replace(',', '.'))))
					return false;

				
				// An empty combo or a selected user with id 1 applies no filter. Any other choice
				// requires the order's salesman to have the same user id. The five combo checks
				// below follow this same pattern.
				EmpUserClient user = (EmpUserClient) srCombo.getSelection();
				if(user != null)
					if(user.getUserId() != 1)
						if(!(event.getOmOrder().getSalesMan().getUserId().equals(user.getUserId())))
							return false;            

	
				EmpUserClient owner = (EmpUserClient) ownerCombo.getSelection();
				if(owner != null)
					if(owner.getUserId() != 1)
						if(!(event.getEmpUserOwner().getUserId().equals(owner.getUserId())))
							return false;
					
				EmpUserClient accOwner = (EmpUserClient) accOwnerCombo.getSelection(); 
				if(accOwner != null)
					if(accOwner.getUserId() != 1)
						if(!(event.getCustAccount().getCurrentOwner().getUserId().equals(accOwner.getUserId())))
							return false;					

				LuPaymentModeClient pMode = (LuPaymentModeClient) pModeCombo.getSelection();
				if(pMode != null)
					if(pMode.getPaymentModeId() != 1)
						if(!(event.getOmOrder().getLuPaymentMode().getPaymentModeId().equals(pMode.getPaymentModeId())))
							return false;

				LuPaymentTermClient pTerm = (LuPaymentTermClient) pTermCombo.getSelection();
				if(pTerm != null)
					if(pTerm.getPaymentTermId() != 1)
						if(!(event.getOmOrder().getLuPaymentTerm().getPaymentTermId().equals(pTerm.getPaymentTermId())))
							return false;

				LuOrderStatutClient oStatus = (LuOrderStatutClient) oStatusCombo.getSelection();
				if(oStatus != null)
					if(oStatus.getOrderStatutId() != 1)
						if(!(event.getOmOrder().getCurrentStatut().getOrderStatutId().equals(oStatus.getOrderStatutId())))
							return false;
				
				// check is never changed, so reaching this line means the event passed every test.
				return check;
			} catch (FetchException e) {
				logger.error("",e);
				return check;
			} catch (NumberFormatException e) {
				logger.error("",e);
				return false;
			}
	}

	/**
	 * Text fields are sent as typed, even when empty. Dates are sent only when set, and each combo
	 * is sent as its selected id, or 1L when nothing is selected. For example, with no sales rep
	 * chosen and "100" in Min Price, the map holds cmbSr=1L and txtPriceSup="100".
	 */
	public HashMapToLists getParams(){
		HashMapToLists map = new HashMapToLists();

		if(fromdateCombo.getValue() != null)
			map.put("cmbFromdate" , fromdateCombo.getValue());

		if(todateCombo.getValue() != null)
			map.put("cmbTodate" , todateCombo.getValue());


		if(srCombo.getSelection()==null)
			map.put("cmbSr" , 1L);
		else
			map.put("cmbSr" , ((EmpUserClient) srCombo.getSelection()).getUserId());            


		if(accOwnerCombo.getSelection()==null)
			map.put("cmbAccOwner" , 1L);
		else
			map.put("cmbAccOwner" , ((EmpUserClient) accOwnerCombo.getSelection()).getUserId());            
		
		
		if(pModeCombo.getSelection()==null)
			map.put("cmbPMode" , 1L);
		else
			map.put("cmbPMode" , ((LuPaymentModeClient) pModeCombo.getSelection()).getPaymentModeId());            


		if(pTermCombo.getSelection()==null)
			map.put("cmbPTerm" , 1L);
		else
			map.put("cmbPTerm" , ((LuPaymentTermClient) pTermCombo.getSelection()).getPaymentTermId());            
 		
		if(oStatusCombo.getSelection()==null)
			map.put("cmbOStatus" , 1L);
		else
			map.put("cmbOStatus" , ((LuOrderStatutClient) oStatusCombo.getSelection()).getOrderStatutId());            
		

		if(ownerCombo.getSelection()==null)
			map.put("cmbOwner" , 1L);
		else
			map.put("cmbOwner" , ((EmpUserClient) ownerCombo.getSelection()).getUserId());            


		map.put("txtPriceSup" , priceSupField.getText());
		map.put("txtPriceInf" , priceInfField.getText());
		map.put("txtOrderNum" , orderNum.getText());
		map.put("txtCustomerName" , customerName.getText());
		
		return map;		
	}

	@Override
	public boolean isWritable() {
		return true;
	}


	@Override
	public boolean updateUi(Object _event) {
		
		// Delete operations return at once and leave the table unchanged; any non-DaoOperation
		// event or other DAO class also leaves it unchanged.
		if (_event instanceof DaoOperation && ((DaoOperation) _event).getGuiOperation().equals(DaoOperationType.DAODELETE))
			return true;
		
		if (!(_event instanceof DaoOperation)) 
			return true;

		DaoOperation daoOp = (DaoOperation) _event;
		
		if (!daoOp.getDaoClass().equals(CustEventClient.class.getCanonicalName()))
			return true;
		
		
		// The changed event is fetched again under the view's tag. A null result leaves the table
		// as it is.
		CustEventClient event = (CustEventClient) daoOp.reloadDao(tag);
		
		if(event == null)
			return true;
		
		try {
			
			// Only events of type 11 can change the list, which matches the first rule in
			// checkFilters.
			if(event.getLuEventType().getEventTypeId().equals(11L)){
				try {
					boolean exist = false;
					// The size is read again on every pass because rows are removed inside the
					// loop. After each removal, i-- makes the next pass look at the row that moved
					// into the freed slot; without it, that row would be skipped.
					for(int i=0;i<navTableViewer.getInput().size();i++)
					{
						if(navTableViewer.getInput().get(i).getEventId().equals(event.getEventId())){
							exist=true;
							// Filters are rechecked against the row already in the list, not
							// against the reloaded copy.
							if(!checkFilters(navTableViewer.getInput().get(i
									)))
							{
								// Each removed row releases the view's tag before it leaves the
								// list.
								ClientPoolTagger.getInstance().clearClient(navTableViewer.getInput().get(i),tag);
								navTableViewer.getInput().remove(i);
								i--;
							}
						}
						else if(event.getOmOrder().getDocRef().equals(navTableViewer.getInput().get(i).getOmOrder().getDocRef()))
						{
							ClientPoolTagger.getInstance().clearClient(navTableViewer.getInput().get(i),tag);
							navTableViewer.getInput().remove(i);
							i--;
						}
					}
					
					navTableViewer.getTableViewer().refresh();
					
					// An event not already listed is tagged and inserted if it passes the filters.
					// Otherwise the reloaded copy is released from the tag.
					if(!exist){	
						if(checkFilters(event)){
							ClientPoolTagger.getInstance().addClientTag(event,tag);
							navTableViewer.getInput().add(event);
							// The list is re-sorted by creation date so the new row lands in order
							// before the table is redrawn.
							Collections.sort(navTableViewer.getInput(), ComparatorProvider.custEventClientByCreationDate);
							navTableViewer.getTableViewer().refresh();
						}
						else{
							ClientPoolTagger.getInstance().clearClient(event,tag);
						}
					}
				} catch (FetchException e) {
					logger.error("",e);
				}
			}
		} catch (FetchException e1) {
			logger.error("",e1);
		}

		
		// Every path returns true, including the ones where a FetchException was logged.
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	/**
	 * The view holds nothing to save or lock: these hooks return false or do nothing, and
	 * getDirtyControler returns null.
	 */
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
	 * Reloads with the current filter values left untouched, using the same asynchronous pair as
	 * Apply Filter.
	 */
	public void softRefresh()
	{
		navTableViewer.asyncUpdateTotalRecord();
		navTableViewer.asyncUpdateRecords();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
