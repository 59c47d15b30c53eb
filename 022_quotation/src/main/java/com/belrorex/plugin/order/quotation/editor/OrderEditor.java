/*
 * Eclipse editor for one order and its quotations, split into a header panel above a quotation
 * panel. init reads the order and several status ids. createPartControl builds both panels,
 * subscribes to QuotationPool and LockManager, and runs initData, which decides read-only mode,
 * takes or releases the order lock and resets both panels. save commits both panels, may clone the
 * order as a new version, stores it and reruns initData. update reloads when this order is changed
 * or unlocked elsewhere, and refreshes panels for validation, quote and customer-account changes.
 * closing untags the input and stops observing both sources.
 */
package com.belrorex.plugin.order.quotation.editor;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.plugin.order.quotation.tool.EDITOR_STATE;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.plugin.order.quotation.views.ListQuotationsView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.GuiUtil;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

public class OrderEditor extends EditorPart implements Observer {
	public static final String ID = "com.belrorex.plugin.crm.quotation.editor.OrderEditor";
	
	final static Logger logger = Logger.getLogger(OrderEditor.class);
	
	private boolean dirty;

	private QuotationGUI quotationGUI;
	private HeaderGUI headerGUI;

	private OrderInput input;
	/**
	 * Status ids read in init. The order's current status id is compared numerically against them,
	 * so the status order follows the id order.
	 */
	private long orderState;
	private long validState;
	private long sourcingState;
	private boolean readonly;
	private long orderInterrupted;
		
	/**
	 * True only during doSave; meanwhile update() ignores every notification.
	 */
	private boolean saving=false;
	public boolean isSaving() {
		return saving;
	}

	/**
	 * Once closing() sets this, initData, getQuotation and update do nothing.
	 */
	private boolean closing=false;
	public boolean isClosing() {
		return closing;
	}

	public void init(IEditorSite site, IEditorInput editorInput)throws PartInitException {
		setSite(site);
		closing=false;
		this.input=(OrderInput)editorInput;
		setInput(input);
		setPartName(input.getName());
		// A new order that has not been stored starts dirty, so it can be saved.
		dirty=input.getOrder().isVolatile();
		orderInterrupted=ParameterFactory.getInstance().getLongParam("bo.id.luOrderStatut.quoteInterrupted");
		validState=LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId();
		orderState=LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId();
		sourcingState=LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId();
	}

	public void closing(){
		closing=true;
		input.unTag();
		QuotationPool.getInstance().deleteObserver(this);
		LockManager.getInstance().deleteObserver(this);
	}
	
	public void doSave(IProgressMonitor monitor) {
		saving=true;
		save();
		saving=false;
	}

	private void save() {
		// Both panels are committed before any check, so each can report INVALID or VERSIONING.
		EDITOR_STATE headerState = headerGUI.commit();
		EDITOR_STATE quotationState = quotationGUI.commit();

		//only allow to create a new order version if a quote has been validated already
		boolean versioning = (headerState==EDITOR_STATE.VERSIONING || quotationState==EDITOR_STATE.VERSIONING) && isAtLeastQuoteValidated();
		
		// If either panel is INVALID, nothing is saved and the dirty flag stays as it was.
		if ( headerState==EDITOR_STATE.INVALID || quotationState== EDITOR_STATE.INVALID ){
			return;
		}
		
		OmOrderClient saved=null;
		try {
			OmOrderClient toSave=input.getOrder();
			if(versioning){
				// Versioning saves a clone and releases the lock on the original order.
				toSave=OmFactory.getInstance().cloneOmOrder(input.getOrder(), null, input.getTag());
				LockManager.getInstance().releaseLock(input.getOrder());
			}
			logger.debug("before saving");
			saved = OmFactory.getInstance().saveOmOrder(toSave, ApplicationContext.getInstance().getSystemUserId(), versioning, 3,input.getTag());
			logger.debug("after saving");
		} catch (Exception e) {
			logger.error("",e);
		}
		// Exceptions leave saved null, so any failure ends in this warning and the editor stays
		// dirty.
		if ( saved == null){
			MessageDialog.openWarning(getSite().getShell(), "Order has not been saved", "Please Contact IT.");			
		} else {
			setDirty(false);
			// The stored order replaces the input before initData re-evaluates read-only mode and
			// locking.
			input.setOrder(saved);
			initData(false);

			// Opens or activates the quotation list view and refreshes it with the order's
			// customer project; failures are only logged.
			try {
				((ListQuotationsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ListQuotationsView.ID)).update(null, input.getOrder().getOmProjectContainer().getCustProject());
			} catch (Exception e) {
				logger.error("",e);
			}
		}
	}

	public void setDirty(boolean bool){
		// PROP_DIRTY fires only on an actual change.
		if(bool!=dirty){
			dirty=bool;
			firePropertyChange(PROP_DIRTY);
		}
	}
	
	public void doSaveAs() {
		// forbidden feature
	}

	public boolean isSaveAsAllowed() {
		// forbidden feature
		return false;
	}

	public boolean isDirty() {
		return dirty;
	}
	
	public boolean isAtLeastQuoteValidated(){
		boolean canBeDone=false;
		try{
			// Any status id at or above the validated-quotation id counts. Any exception, such as
			// a missing status, yields false.
			if (input.getOrder().getCurrentStatut().getOrderStatutId() >= validState) {
				canBeDone=true;
			}
		}catch(Exception e){
			logger.error("",e);
		}

		return canBeDone;
	}

	/**
	 * Check if address is correct
	 * 
	 * @return true if both invoice and delivery addresses are filled in
	 */
	public boolean isNonBlankAddress() {
		// Uses || so that after the first missing field the remaining checks are skipped. A
		// country of "--" also counts as blank.
		boolean blank = false;
		
		try{
			if ( input==null || input.getOrder()==null || input.getOrder().getInvoiceAddresse()==null || input.getOrder().getDeliveryAddresse()==null ){
				return false;
			}
				
			// invoice
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getInvoiceAddresse().getStreet1());
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getInvoiceAddresse().getPostalCode());
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getInvoiceAddresse().getCity());
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getInvoiceAddresse().getCountry());
			blank = blank || (input.getOrder().getInvoiceAddresse().getCountry().compareToIgnoreCase("--") == 0);
	
			// delivery
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getDeliveryAddresse().getStreet1());
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getDeliveryAddresse().getPostalCode());
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getDeliveryAddresse().getCity());
			blank = blank || Convertion.isEmptyOrNull(input.getOrder().getDeliveryAddresse().getCountry());
			blank = blank || (input.getOrder().getDeliveryAddresse().getCountry().compareToIgnoreCase("--") == 0);
		} catch (Exception e){
			logger.error("",e);
		}
		
		return !blank;
	}

	/**
	 * Create contents of the editor part
	 * 
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		
		// 1. HEADER Composite
		FormData fd_HGUI = new FormData();
		fd_HGUI.top = new FormAttachment(0, 0);
		fd_HGUI.right = new FormAttachment(100, 0);
		fd_HGUI.left = new FormAttachment(0, 0);
		headerGUI = new HeaderGUI(this, parent, fd_HGUI);

		// 2. QUOTATION Composite
		FormData fd_QGUI = new FormData();
		// The quotation panel fills the space from the header's bottom edge down to the editor's
		// bottom.
		fd_QGUI.top = new FormAttachment(headerGUI.getComposite(), 0, SWT.BOTTOM);
		fd_QGUI.bottom = new FormAttachment(100, 0);
		fd_QGUI.right = new FormAttachment(100, 0);
		fd_QGUI.left = new FormAttachment(0, 0);
		quotationGUI = new QuotationGUI(this, parent, fd_QGUI);

		// 3. add this as Observer for QuotationPool Events
		QuotationPool.getInstance().addObserver(this);
		LockManager.getInstance().addObserver(this);
		
		// Runs after both observers are registered.
		initData(false);
	}

	private void initData(final boolean update) {
		setPartName(input.getOrder().getDocRef()+" / "+getEditorInput().getName());
		if(input.getOrder()==null||closing){
			return;
		}
		readonly=false;
		try{
			// The checks run in order: not the main order, work in progress, or a stored order for
			// which loadOrderPendingVR finds something; then the user lacks editor rights; then
			// the status is at or below the interrupted id; then, from the accepted status on, the
			// rule below.
			if(!input.getOrder().isMainOrder()||input.getOrder().isWip()||(!input.getOrder().isVolatile()&&OmFactory.getInstance().loadOrderPendingVR(input.getOrder().getOrderId(), ClientPoolTagger.getInstance().getGenericTag())!=null)){
				readonly=true;
			} else if (!QuotationPool.getInstance().isEditor()) {
				readonly=true;
			} else if (input.getOrder().getCurrentStatut().getOrderStatutId() <= orderInterrupted) {
				readonly=true;
			} else if (input.getOrder().getCurrentStatut().getOrderStatutId() >= orderState) {// quote accepted order
				// && binds tighter than ||, so the order is read-only when the user is neither a
				// finance nor a quoter editor, or when the status id has reached sourcingState,
				// whatever the user's role.
				readonly=!QuotationPool.getInstance().isFinanceEditor()&&!QuotationPool.getInstance().isQuoterEditor()||input.getOrder().getCurrentStatut().getOrderStatutId() >= sourcingState;
			}
			// An editable stored order must also win the lock, and failing to get it makes the
			// editor read-only. Volatile orders skip locking.
			if(!readonly){//Already locked or newly created
				if(!input.getOrder().isVolatile()){
					readonly=!LockManager.getInstance().openLock(input.getOrder());
				}
			}else{
				// Read-only mode releases any lock on the order.
				LockManager.getInstance().releaseLock(input.getOrder());
			}
			
			// The panel reset is queued on the display thread and runs after initData returns,
			// with readonly as computed here.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					quotationGUI.resetInput(readonly,update);
					headerGUI.resetInput(readonly,update);
				}
			});
		}catch(FetchException e){
			logger.error("",e);
			MessageDialog.openError(getSite().getShell(),"InitData Error","Cannot Initialize Data. Contact IT");
		}
	}
	
	/**
	 * Asking the focus
	 */
	public void setFocus() {
		quotationGUI.packViewer();
	}
	
	public final long getValidState() {
		return validState;
	}
	
	public OmOrderClient getQuotation() {
		if(closing){return null;}
		return input.getOrder();
	}
	
	public void update(Observable o, Object arg) {
		// Notifications are ignored while closing or saving.
		if(closing||saving){logger.debug("NO UPDATE because closing:"+closing+" ou saving:"+saving);return;}
		
		if (o instanceof QuotationPool && arg instanceof DaoOperation) {
			DaoOperation op = (DaoOperation) arg;
			String daoClass = op.getDaoClass();
			String daoKey = op.getDaoKey();

			// Only changes to this stored order matter; a volatile order is never compared by id.
			if (daoClass.equals(OmOrderClient.class.getCanonicalName()) && !input.getOrder().isVolatile()) {
				if ( input.getOrder().getOrderId().longValue() != Convertion.toLong(daoKey) ){
					return ;
				}
				if ( isDirty() ){
					// A dirty editor only gets a warning; the reload below still runs.
					GuiUtil.asyncMessageWarning("Order has been modify", "someone else has edited this order, you should reopen it without saving...\nAnd please call IT.");
				}
				initData(true);
				headerGUI.needRefreshWFStatus();
			}
			if (daoClass.equals(CustAccountClient.class.getCanonicalName())) {
				// The whole operation is passed on, so the header decides which account change
				// concerns it.
				headerGUI.refreshConditions((DaoOperation) arg);
			}
			
			if (daoClass.equals(OmOrderValidationClient.class.getCanonicalName())) {
				headerGUI.needRefreshWFStatus();
			}
			if (daoClass.equals(OmQuoteClient.class.getCanonicalName() )){
				quotationGUI.resetInput(readonly, true);
			}
		} else if ( o instanceof LockManager && arg instanceof DaoOperation && input.getOrder().getOrderId()!=null ) {
			DaoOperation op = (DaoOperation) arg;
			if ( op.getGuiOperation() != DaoOperationType.DAOUNLOCK ){
				return ;
			}
			if ( !op.getDaoClass().equals(OmOrderClient.class.getCanonicalName())){
				return ;
			}
			if ( !input.getOrder().getOrderId().equals(Convertion.toLong(op.getDaoKey())) ){
				return ;
			}
			initData(true);
		}
	}

	public QuotationGUI getQuotationGui() {
		return quotationGUI;
	}
}
