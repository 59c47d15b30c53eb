package com.belrorex.plugin.order.quotation.tool.quotation;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderValidationClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.dirtytools.DaoObservable;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.main.tool.DaoClientProvider;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.editor.OrderInput;
import com.belrorex.plugin.order.quotation.gui.ListQuotationsGui;
import com.belrorex.plugin.order.quotation.perspective.Perspective;
import com.belrorex.plugin.order.quotation.tree.CommentsTreeImpl;
import com.belrorex.plugin.order.quotation.views.CatalogView;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/*
 *  Keeps track of the opened order editors and notifies observers about order events.
 */
public class QuotationPool extends Observable implements IPartListener2, Observer {

	/* Unique ID */
    public static final String ID = QuotationPool.class.getCanonicalName();

/**
 * The instance is created lazily in getInstance and kept for the rest of the session.
 */
private static QuotationPool instance = null;

	 final static Logger logger = Logger.getLogger(QuotationPool.class);
	 
	/* Keep track of partListener linking */
	private boolean partListenerLinked = false;

	/**
	 * These permission flags are computed once in the constructor, so rights changed later are not
	 * seen by this singleton.
	 */
	private boolean editor;
	private boolean financeEditor;
	private boolean quoterEditor;
	
	/**
	 * Checks if is editor.
	 *
	 * @return true, if is editor
	 */
	public boolean isEditor() {
		return editor;
	}

	/**
	 * Checks if is finance editor.
	 *
	 * @return true, if is finance editor
	 */
	public boolean isFinanceEditor() {
		return financeEditor;
	}

	/**
	 * Checks if is quoter editor.
	 *
	 * @return true, if is quoter editor
	 */
	public boolean isQuoterEditor() {
		return quoterEditor;
	}

	/* ******************************************************************************** */
	/* Contructors */
	/* ******************************************************************************** */	
	private QuotationPool() {
		// This registers for DAO notifications so update() receives saves. It runs once, because
		// only one instance is ever built.
		DaoObservable.getInstance().addObserver(this);
		// The editor flag needs bit 2 of the rights mask, while finance and quoter need bit 1. For
		// example, a mask of 3 sets both bits. The component IDs are plain string keys and must
		// match the keys the rights are stored under.
		editor = (EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId().longValue(), "com.belrorex.plugin.crm.quotation.editor.OrderEditor") & 2) == 2;
		financeEditor = (EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId().longValue(), "com.belrorex.plugin.crm.quotation.editor.OrderEditor.finance") & 1) == 1;
		quoterEditor = (EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId().longValue(), "com.belrorex.plugin.crm.quotation.editor.OrderEditor.quoter") & 1) == 1;
	}

	/**
	 * Gets the single instance of QuotationPool.
	 *
	 * @return single instance of QuotationPool
	 */
	public static synchronized QuotationPool getInstance() {
		if (instance == null) {
			instance = new QuotationPool();
		}
		return instance;
	}
	
	/**
	 * Link part listener.
	 */
	void linkPartListener() {
		// The flag stops duplicate registration. The listener stays bound to the page that was
		// active on the first call.
		if(!partListenerLinked){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().addPartListener(this);
			partListenerLinked=true;
		}
	}

	/**
	 * Gets the current order.
	 *
	 * @return the current order
	 */
	public OmOrderClient getCurrentOrder() {
		// This returns null when there is no active window, page or editor, or when the active
		// editor is not an OrderEditor.
		OrderEditor pe = getCurrentOrderEditor();
		if(pe!=null){
			return pe.getQuotation();
		}
		return null;
	}
	
	
	/**
	 * Gets the current order editor.
	 *
	 * @return the current order editor
	 */
	public OrderEditor getCurrentOrderEditor() {
		IWorkbenchWindow wWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(wWin==null){
			return null;
		}
		IWorkbenchPage wPage = wWin.getActivePage();
		if(wPage==null){
			return null;
		}
		IEditorPart iEdit = wPage.getActiveEditor(); 
		if(iEdit==null){
			return null;
		}
		if(!(iEdit instanceof OrderEditor)) {
			return null;
		}
		return (OrderEditor) iEdit;
	}
	
	/**
	 * Activate perspective and views.
	 */
	private void activatePerspectiveAndViews() {
		IWorkbenchWindow win;
		IWorkbenchPage page;
		
		// This requires an active window and page; unlike getCurrentOrderEditor, there is no null
		// check here.
		win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		page = win.getActivePage();
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(Perspective.ID));

		try {
			// A view that fails to open is only logged, and the order editor still opens.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(CatalogView.ID);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.belrorex.plugin.order.quotation.views.SearchView");
		 } catch (PartInitException e) {
			 logger.error("", e);
		 }
	}

	/**
	 * Open quotation.
	 *
	 * @param order the order
	 */
	public void openQuotation(OmOrderClient order) {
		if (order == null) return;
		linkPartListener();
		
		/* Activate Perspective and views */
		activatePerspectiveAndViews();

		OrderInput input = new OrderInput(order);
		try {
			// The perspective is switched before the editor opens. If the order is already open,
			// isOrderAlreadyOpened has already activated its editor, and only ListQuotationsGui is
			// told, not the pool's observers.
			if (isOrderAlreadyOpened(order)) {
				/* Order is already opened : notify observers (the open order must be displayed in the ListGui view) */
				((Observer) ListQuotationsGui.getInstance()).update(this, new QuotationPoolEventsWrapper(order, QUOTATION_POOL_EVENT_TYPES.ORDER_SELECTED));
				logger.debug("Order already opened : " + order.getOrderId());
			} else {
				logger.info(QUOTATION_POOL_EVENT_TYPES.EDITOR_OPENED);
				// The editor ID must match the one in the rights check. ListQuotationsGui is
				// updated only if openEditor did not throw; any exception is logged and swallowed.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, "com.belrorex.plugin.crm.quotation.editor.OrderEditor");
				((Observer) ListQuotationsGui.getInstance()).update(this, new QuotationPoolEventsWrapper(order, QUOTATION_POOL_EVENT_TYPES.EDITOR_OPENED));
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Checks if is order already opened.
	 *
	 * @param ord the ord
	 * @return true, if is order already opened
	 */
	private static boolean isOrderAlreadyOpened(OmOrderClient ord) {
		// getEditor(false) does not restore persisted editors (returns null for them)
		if (ord.isVolatile()) {
			// A volatile order never matches an open editor, so each open of one gets a new
			// editor.
			logger.debug("Order is volatile, order can't be already opened");
			return false;
		} else {
			for (IEditorReference editor : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()) {
				// Matching is by order ID value. Editors whose order has no ID are skipped, and a
				// non-volatile ord must have a non-null ID.
				if (editor.getEditor(false) instanceof OrderEditor &&
						((OrderEditor) editor.getEditor(false)).getQuotation().getOrderId() != null &&
						((OrderEditor) editor.getEditor(false)).getQuotation().getOrderId().longValue() == ord.getOrderId().longValue()) {
					// getPart(true) may instantiate the part before it is activated.
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(editor.getPart(true));
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Part activated.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		try {
			// getPart(false) does not restore the part. A part that is not yet restored yields
			// null and is ignored.
			if ( partRef.getPart(false) instanceof OrderEditor) {
				IEditorPart editor = (IEditorPart)partRef.getPart(false);
				if (editor != null) {
					if (editor.getEditorInput() instanceof OrderInput) {
						/* notify observers */
						setChanged();
						logger.info(QUOTATION_POOL_EVENT_TYPES.ORDER_SELECTED);
						this.notifyObservers(new QuotationPoolEventsWrapper(((OrderInput) editor.getEditorInput()).getOrder(), QUOTATION_POOL_EVENT_TYPES.ORDER_SELECTED));
						CommentsTreeImpl.getInstance().rebuildTree();
					}
				}
			}
		} catch (Exception e) {
			logger.error("",e);
		}
	}

	/**
	 * Part brought to top.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	/**
	 * Part closed.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		if ( partRef.getPart(false) instanceof OrderEditor) {
			/* If partRef is a persisted editor that needs to be restored, it will be re-opened !! => exit function */
			if (Activator.getDefault().getEditorReferences().contains(partRef)) return;

			// The editor input is assumed to be an OrderInput.
			OmOrderClient closing = ((OrderInput) ((OrderEditor) partRef.getPart(false)).getEditorInput()).getOrder();
			// Order modification ended: 2 cases
			if (closing.isVolatile()) {
				// order was a VOLATILE order => destroy it (all its components)
				try {
					// A project or container is cancelled only if it is itself volatile, while the
					// addresses and the order always are, with the order last. Any exception skips
					// the remaining cancels. A non-volatile order has its lock released instead.
					ClientPoolManager clientPoolManager = ClientPoolManager.getInstance();
					OmProjectContainerClient container = closing.getOmProjectContainer();
					CustProjectClient project = container.getCustProject();
					if (project.isVolatile()) clientPoolManager.cancelVolatile(project);
					if (container.isVolatile()) clientPoolManager.cancelVolatile(container);
					clientPoolManager.cancelVolatile(closing.getInvoiceAddresse());
					clientPoolManager.cancelVolatile(closing.getMailInvoiceAddresse());
					clientPoolManager.cancelVolatile(closing.getDeliveryAddresse());
					clientPoolManager.cancelVolatile(closing);
				} catch (Exception e) {
					logger.error("", e);
				}
			}
			else LockManager.getInstance().releaseLock(closing);
			
			/* Close is processed */
			((OrderEditor) partRef.getPart(false)).closing();
			/* This editor is no more interested by updates */
			deleteObserver((OrderEditor) partRef.getPart(false));
			// closing() and deleteObserver run first, so the closing editor does not receive its
			// own ORDER_CLOSED event. A NullPointerException during notification is logged.
			try {
				/* notify observers */
				setChanged();
				logger.info(QUOTATION_POOL_EVENT_TYPES.ORDER_CLOSED);
				this.notifyObservers(new QuotationPoolEventsWrapper(closing, QUOTATION_POOL_EVENT_TYPES.ORDER_CLOSED));
				CommentsTreeImpl.getInstance().rebuildTree();
			} catch (NullPointerException e) {
				logger.error("", e);
			}
			return;
        }
	}

	/**
	 * Part deactivated.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}

	/**
	 * Part hidden.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

	/**
	 * Part input changed.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	/**
	 * Part opened.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
	}

	/**
	 * Part visible.
	 *
	 * @param partRef the part ref
	 */
	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
	}


	
	
	
	/**
	 * Method implementing Observer Pattern
	 * Only reacts to saved orders, order validations and quotes.
	 *
	 * @param observable the observable
	 * @param arg the arg
	 */
	@Override
	public void update(Observable observable, Object arg) {
		/* Notification message from DaoObservable */
		if (observable instanceof DaoObservable) {
			// Any argument from DaoObservable is assumed to be a DaoOperation, and its DAO class
			// must be non-null.
			DaoOperation op = (DaoOperation)arg;
			String daoClass = op.getDaoClass();
			String daoKey = op.getDaoKey();
			try {
				if (daoClass.equals(OmOrderClient.class.getCanonicalName()) ||
					daoClass.equals(CustAccountClient.class.getCanonicalName()) ||
					daoClass.equals(OmQuoteClient.class.getCanonicalName())) {
					// saved orders are reloaded before the observers are notified
					switch (op.getGuiOperation()) {
						case DAOSAVE:
							// The tag name is made unique with the current time. It holds the
							// reloaded record while observers run and is removed after they
							// return.
							ClientTag tmpTag = ClientPoolTagger.getInstance().createClientTag(ID + System.currentTimeMillis());
							try {
								if (daoClass.equals(OmOrderClient.class.getCanonicalName())) {
									DaoClientProvider.getInstance().reloadDaoRecord(daoClass, daoKey, tmpTag);
									setChanged();
									this.notifyObservers(arg);
								} else if (daoClass.equals(OmQuoteClient.class.getCanonicalName())) {
									setChanged();
									this.notifyObservers(arg);
								}
							} finally {
								ClientPoolTagger.getInstance().removeTag(tmpTag);
							}
							break;
						default:
							break;
					}
				} else if (daoClass.equals(OmOrderValidationClient.class.getCanonicalName())) {
					// ORDER VALIDATION DAO
					switch (op.getGuiOperation()) {
						// Validation saves are forwarded without a reload.
						case DAOSAVE:		
							setChanged();
							this.notifyObservers(arg);
							break;
						default:
							break;
					}
				} else if (daoClass.equals(OmQuoteClient.class.getCanonicalName())) {
					// QUOTE DAO
					
					switch (op.getGuiOperation()) {
						case DAOSAVE:		
							setChanged();
							this.notifyObservers(arg);
							break;
						default:
							break;
					}
				}
			} catch (ClassNotFoundException e) {
				// Only these two checked exceptions are caught; runtime exceptions propagate back
				// to DaoObservable.
				logger.error(e);
			} catch (RecordNotFoundException_Exception e) {
				logger.error(e);
			}
		}
	}

	
	/**
	 * Usual methods to call when we want to impact the QuotationPool !
	 */

	@Override
	public synchronized void addObserver(Observer o) {
	        // This only delegates to Observable.
	        super.addObserver(o);
	}

	@Override
	public void notifyObservers(Object arg) {
	        super.notifyObservers(arg);
	    }

	/**
	 * Close.
	 *
	 * @param orders the orders
	 */
	public void close(LinkedList<OmOrderClient> orders) {
		// Orders are matched with contains, that is equals. closeEditor with save=true prompts for
		// dirty editors, and partClosed then does the cleanup.
		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (IEditorReference editor : editors) {
			if (editor.getEditor(false) instanceof OrderEditor) {
				OrderEditor ordEditor = ((OrderEditor)editor.getEditor(false));
				if (orders.contains(ordEditor.getQuotation())) {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(ordEditor, true); 							
				}
			}
		}
	}

	/**
	 * Checks for order not saved.
	 *
	 * @param orders the orders
	 * @return true, if successful
	 */
	public boolean hasOrderNotSaved(LinkedList<OmOrderClient> orders) {
		// Only editors already instantiated are checked, because getEditor(false) returns null for
		// the others.
		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (IEditorReference editor : editors) {
			if (editor.getEditor(false) instanceof OrderEditor) {
				OrderEditor ordEditor = ((OrderEditor)editor.getEditor(false));
				if (orders.contains(ordEditor.getQuotation()) && ordEditor.isSaveOnCloseNeeded()) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Select editor.
	 *
	 * @param ord the ord
	 * @return true, if successful
	 */
	public boolean selectEditor(OmOrderClient ord) {
		// Unlike close and hasOrderNotSaved, this matches by identity, so an equal but distinct
		// order object is not found.
		IEditorReference[] editors = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (IEditorReference editor : editors) {
			if (editor.getEditor(false) instanceof OrderEditor) {
				OrderEditor ordEditor = ((OrderEditor)editor.getEditor(false));
				if (ord == ordEditor.getQuotation()) {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(ordEditor);
					return true;
				}
			}
		}
		return false;
	}

	
	
	
}
