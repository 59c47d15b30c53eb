/*
 * Shows the comments (CustEventClient records) attached to a project, account, order or contact in
 * an embedded browser, with a combo that filters them by event type. createContents must run
 * first: it builds the combo, two hidden buttons whose enabled state acts as a flag, the browser
 * and the two new-comment actions. setInput then works out a comment type and a target id from the
 * input, loads the matching comments into tmpEvents, and reload renders the current events list as
 * HTML. The combo listener rebuilds events from tmpEvents, and updateUi calls setInput again when
 * a saved comment belongs to the current target.
 */
package com.belrorex.plugin.crm.event.gui.comment;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuEventTypeCommentsSGA;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class CommentViewGui 
  implements IGuiBelrorex, ICometPart {
	// **********************************************
    // * Log4j logger
    // **********************************************
    private final Logger logger = Logger.getLogger(this.getClass());
    // *****************************************************
    // * Statics
    // *****************************************************
    private final static String ID = CommentViewGui.class.getCanonicalName();	
    // *****************************************************
    // * Client Tag
    // *****************************************************
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());   
    // *****************************************************
    // * Model parts
    // *****************************************************
    private List<CustEventClient> events;
    // Unfiltered events, used when the event type filter changes
    private List<CustEventClient> tmpEvents = new ArrayList<CustEventClient>();
    
    // *****************************************************
    // * GUI parts 
    // *****************************************************
    private List<Action> addActions = null;  
    /**
     * Opened from the viewer-action extension point in createContents and handed the current input
     * on every setInput; both actions are returned by getActions.
     */
    private ViewerActionAbstract addComment;
    private ViewerActionAbstract addSourcingComment;
    private IClient input;
    private Composite parent;
    private ComboControler cmbType;
    private ISelection cmbTypeSelection;
    private Browser browser;
    /**
     * Set by the browser progress listener: true once a load reports partial progress, false when
     * a load completes.
     */
    private boolean working = false;

    // Use for link to user right control
    private Button userRightControl;
    /**
     * Invisible, disabled button; like userRightControl it is registered in getGuiPartsToControl,
     * and reload reads its enabled state as a flag for each comment body.
     */
    private Button salesRightControl;

    private Label lblEventType;
    /**
     * Shows the number of comments loaded by the last setInput, as "nb:" followed by the count,
     * before any type filtering.
     */
    private Label lblDebug;

    /**
     * Id of the object whose comments are shown, from getObjectId; it stays -1 until the first
     * setInput, and is 0 when the input is volatile or its id cannot be found.
     */
    private Long targetId = new Long(-1);
    /**
     * Kind of target taken from the input class; it selects which owner id updateUi compares
     * against targetId and supplies the key passed to loadComments.
     */
    private EnumCommentType type;

    // *****************************************************
    // * GUI creation
    // ***************************************************** 
    
	@Override
	public void createContents(final Composite container) {
		this.parent = container;
		PlatformUI.getWorkbench().getProgressService();
		
		parent.setLayout(new FormLayout());
		
		
		// Never shown: these buttons exist so that the parts returned by getGuiPartsToControl have
		// a control whose enabled state reload can read.
		userRightControl = new Button(parent, SWT.NONE);
		userRightControl.setVisible(Boolean.FALSE);
		userRightControl.setEnabled(Boolean.FALSE);
		
		salesRightControl = new Button(parent, SWT.NONE);
		salesRightControl.setVisible(Boolean.FALSE);
		salesRightControl.setEnabled(Boolean.FALSE);
		
		// *******************************************************
        // * combo viewer binding
        // *******************************************************
		cmbType = new ComboControler(parent, ComboDaoDataLuEventTypeCommentsSGA.getInstance());
		
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(0, 2);
		fd_combo.right = new FormAttachment(100);
		cmbType.getCombo().setLayoutData(fd_combo);
		
		// Sorts event types by name, ignoring case, so the initial selection below picks the first
		// name in that order.
		cmbType.getComboViewer().setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				return ((LuEventTypeClient) e1).getName().toUpperCase().compareTo(((LuEventTypeClient) e2).getName().toUpperCase());
			}
		});
		// The first sorted entry is selected before the listener is attached, so this selection
		// does not trigger any filtering.
		cmbType.getComboViewer().setSelection(new StructuredSelection(cmbType.getComboViewer().getElementAt(0)));

        // *******************************************************
        // * combo selection binding
        // *******************************************************
		cmbType.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent changedEvent) {
                logger.debug(""); 
                final LuEventTypeClient eventType = (LuEventTypeClient) ((IStructuredSelection) changedEvent.getSelection()).getFirstElement();
                
                
                // Keeps every event when the chosen type is the default id entry, otherwise only
                // events whose type id equals it; an event whose type cannot be fetched is logged
                // and dropped.
                Predicate<CustEventClient> validPersonPredicate = new Predicate<CustEventClient>() {
					public boolean apply(CustEventClient event) {
						boolean b = Boolean.FALSE;
						try {
                              	if(eventType.getEventTypeId() == IDefaultParams.BDD_DEFAULT_LONG_ID) {
                              		b = Boolean.TRUE;
                              	} else {
                              		b = event.getLuEventType().getEventTypeId().equals(eventType.getEventTypeId());
                              	}
						} catch (FetchException e1) {
							logger.error("", e1);
						}
						return b;
					}
                };

                // Filters from tmpEvents, the full list loaded by setInput, so switching types
                // never narrows an already filtered list; the result keeps tmpEvents order until
                // reload sorts it.
                events = new ArrayList<CustEventClient>(filter(tmpEvents, validPersonPredicate));
                reload();
            }
		});
		
		lblEventType = new Label(parent, SWT.NONE);
		// This label sits left of the combo and is bottom-aligned with it; the debug label
		// stretches from the left edge up to this label.
		FormData fd_lblEventType = new FormData();
		fd_lblEventType.bottom = new FormAttachment(cmbType.getCombo(), -5, SWT.BOTTOM);
		fd_lblEventType.right = new FormAttachment(cmbType.getCombo(), -4);
		lblEventType.setLayoutData(fd_lblEventType);
		lblEventType.setText("Type Comment :");
		
		lblDebug = new Label(parent, SWT.NONE);
		FormData fd_lblDebug = new FormData();
		fd_lblDebug.bottom = new FormAttachment(cmbType.getCombo(), -5, SWT.BOTTOM);
		fd_lblDebug.left = new FormAttachment(0, 0);
		fd_lblDebug.right = new FormAttachment(lblEventType, 0, SWT.LEFT);
		lblDebug.setLayoutData(fd_lblDebug);
		lblDebug.setText("");
		
        // *******************************************************
        // * Browser & function
        // *******************************************************
		browser = new Browser(parent, SWT.NONE);
		
		// Registers three browser functions under these names, each given this view and the
		// browser.
		new BrowserCommentFunction(this, browser, "validateAndCopyComments");
		new BrowserCommentFunction(this, browser, "validateComments");
		new BrowserCommentFunction(this, browser, "editComments");
		
		FormData fd_browser = new FormData();
		// The browser fills everything below the combo, with a 3-pixel gap.
		fd_browser.top = new FormAttachment(cmbType.getCombo(), 3);
		fd_browser.bottom = new FormAttachment(100);
		fd_browser.left = new FormAttachment(0);
		fd_browser.right = new FormAttachment(100);
		browser.setLayoutData(fd_browser);
		browser.addProgressListener(new ProgressListener() {
			public void completed(final ProgressEvent event) {
	            working = false;
			}
			public void changed(final ProgressEvent event) {
				// A zero total carries no progress and leaves the flag alone; otherwise the flag
				// is set only while the load has not reached its end.
				if (event.total == 0) {
	                return;
	            }
				if (!working) {
	               if (event.current == event.total) {
	                  return;
	               } else {
	               	working = true;
	               }
	            }
	         }

		});
		
		// Starts with an empty page until setInput supplies comments.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("<div></div>");
		
		browser.setText(getHtml(buffer));
		
        // *******************************************************
        // * Actions
        // *******************************************************
		addComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.NewCommentAction", null);
    	addSourcingComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.NewCommentSourcingAction", null);
    	
	}

	@Override
	public Control getControl() {
		return parent;
	}

	// ********************************************************************
	// * Iguicompufirst operations
	// ********************************************************************
    public ClientTag getClientTag() {
		return TAG;
	}

    public IClient getInput() {
		return input;
	}

    public boolean hasInput() {
    	if (input != null) {
    		return true;
    	}
		return false;
	}

    public void setInput(final IClient newInput) {
    	// Remembers the type filter so it survives the input change; it is restored only after
    	// tmpEvents is refilled, because the combo listener filters from tmpEvents.
    	cmbTypeSelection = cmbType.getComboViewer().getSelection();
		
    	input = newInput;
		addComment.setInput(input);
		addSourcingComment.setInput(input);
      	
  		events = new ArrayList<CustEventClient>();
  		tmpEvents = new ArrayList<CustEventClient> ();
  		
  		// Drops the objects the previous input loaded under this view's tag before new ones are
  		// loaded with it.
  		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
  		// input must be non-null here; the type comes from its exact class, while targetId comes
  		// from getObjectId.
  		type = EnumCommentType.init(input.getClass());
  		targetId = getObjectId(input);
  		
		// Reload the order for order sub properties
		if (targetId > 1 && type.equals(EnumCommentType.ORDER) 
				&& !input.isVolatile() 
				&& !targetId.equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
			try {
				// Reload into client pool
				input = OmFactory.getInstance().loadOmOrder(targetId, TAG);
			} catch (RuntimeException e) {
				logger.error("", e);
			}
		}
		// Ids of 0 or 1, including volatile inputs and ids that cannot be found, load nothing and
		// show an empty list.
		if (targetId > 1) {
			events = CustFactory.getInstance().loadComments(type.getValue4Db(), targetId, TAG);
		} else {
			events = new ArrayList<CustEventClient>();
		}

		lblDebug.setText(new StringBuilder("nb:").append(events.size()).toString());

		// A copy, so later filtering of events never alters the full list.
		tmpEvents = new ArrayList<CustEventClient> (events);
		cmbType.getComboViewer().setSelection(cmbTypeSelection);
		reload();
	}
	
	/**
	 * Maps an input to the id its comments hang on, matching the type EnumCommentType.init gives
	 * it: an invoice, buy order detail, reservation, return or cancellation yields its order id, a
	 * post-invoice detail its invoice account id, a contact link its contact id, and an event its
	 * account id. A volatile input, any exception (logged with the key) or an unlisted class
	 * yields 0.
	 */
	private long getObjectId(final IClient iClient) {
		try {
			if(iClient.isVolatile()) {
				return 0;
			} else if (iClient instanceof CustProjectClient) {
				return ((CustProjectClient) iClient).getProjectId();
			} else if (iClient instanceof CustAccountClient) {
				return ((CustAccountClient) iClient).getAccountId();
			} else if (iClient instanceof OmOrderClient) {
				return ((OmOrderClient) iClient).getOrderId();
			} else if (iClient instanceof OmInvoiceClient) {
				return ((OmInvoiceClient) iClient).getOmOrder().getOrderId();
			} else if (iClient instanceof OmPostInvoiceDetailClient) {
				return ((OmPostInvoiceDetailClient) iClient).getOmInvoice().getCustAccountInvoice().getAccountId();
			} else if (iClient instanceof CustAccountContactClient) {
				return ((CustAccountContactClient) iClient).getCustContact().getContactId();
			} else if (iClient instanceof OmBuyOrderDetailClient) {
				return ((OmBuyOrderDetailClient) iClient).getOmOrder().getOrderId();
			} else if (iClient instanceof OmBuyOrderClient) {
				// A buy order is reloaded under this view's tag and yields the order of its first
				// detail; with no details it falls through to 0.
				final OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(((OmBuyOrderClient) iClient).getBuyOrderId(), getClientTag());
				if(bo.getOmBuyOrderDetails().size() > 0) {
					return bo.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId();
				}
			} else if (iClient instanceof OmOrderReservationClient) {
				return ((OmOrderReservationClient) iClient).getOmOrder().getOrderId();
			} else if (iClient instanceof OmOrderReturnClient) {
				return ((OmOrderReturnClient) iClient).getOmOrder().getOrderId();
			} else if (iClient instanceof OmOrderCancellationClient) {
				return ((OmOrderCancellationClient) iClient).getOmOrder().getOrderId();
			} else if (iClient instanceof CustEventClient) {
				return ((CustEventClient) iClient).getCustAccount().getAccountId();
			}
		} catch (Exception e) {
			logger.error("iClient.key:" + iClient.getKey(), e);
		}
		return 0;
	}
	


	 /**
	  * Single-method test used by filter.
	  */
	 public interface Predicate<T> { boolean apply(T type); }

	    /**
	     * Returns a new list holding the elements of col that pass predicate, in iteration order;
	     * col itself is not changed.
	     */
	    public static <T> Collection<T> filter(final Collection<T> col, final Predicate<T> predicate) {
	        final Collection<T> result = new ArrayList<T>();
	        for (final T element: col) {
	            if (predicate.apply(element)) {
	                result.add(element);
	            }
	        }
	        return result;
	    }
	    
    public List<GuiPartToControl> getGuiPartsToControl() {
    	final List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
    	// Each entry ties a hidden button to a right key; reload reads the buttons' enabled state
    	// when building comment bodies.
    	parts2Control.add(new GuiPartToControl(ID, userRightControl, "global.comment.sourcing.validate", Boolean.TRUE, Boolean.TRUE));
    	parts2Control.add(new GuiPartToControl(ID, salesRightControl, "global.comment.sales.edition", Boolean.TRUE, Boolean.TRUE));
    	return parts2Control;
	}
	
	/**
	 * True when the active perspective has the sourcing id; if the workbench, window, page or
	 * perspective lookup throws, the error is logged and true is returned.
	 */
	private boolean isSourcingPerspective() {
		boolean value = Boolean.TRUE;
		try {
			value = "com.belrorex.plugin.achat.perspective.Sourcing"
				.equals(PlatformUI
						.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.getPerspective().getId());
		} catch (Exception e) {
			logger.error("", e);
		}
		return value;
		
	}
	
    /**
     * Builds the list once, on the first call, with both comment actions, and returns that same
     * list afterward; synchronized so two first calls cannot both build it.
     */
    public synchronized List<Action> getActions() {
    	if (addActions == null) {
    		addActions = new ArrayList<Action>();

    		addActions.add(addComment);

        	addActions.add(addSourcingComment);
    	}
        return addActions;
    }

    public ISelectionProvider getSelectionProvider() {
    	return null;
    }

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public boolean validateInput() {
		return true;
	}

	/**
	 * Accepts the same twelve classes, tested with instanceof, that getObjectId resolves to an id.
	 */
	public boolean isValidCandidateInput(final IClient daoClient) {
		if ((daoClient instanceof CustProjectClient)
				|| (daoClient instanceof OmBuyOrderDetailClient)
				|| (daoClient instanceof OmBuyOrderClient)
				|| (daoClient instanceof CustAccountClient)
				|| (daoClient instanceof OmOrderClient) 
				|| (daoClient instanceof OmInvoiceClient)
				|| (daoClient instanceof OmPostInvoiceDetailClient)
				|| (daoClient instanceof CustAccountContactClient)
				|| (daoClient instanceof CustEventClient)
				|| (daoClient instanceof OmOrderReservationClient)
				|| (daoClient instanceof OmOrderReturnClient)
				|| (daoClient instanceof OmOrderCancellationClient)
				) {
			return true;
		}
		return Boolean.FALSE;
	}
    /**
     * Sorts events in place by event date; a null or empty list still produces a full page with an
     * empty body.
     */
    public void reload() {
		// Generate the html body of every comment, sorted by event date
		final StringBuffer buffer = new StringBuffer();
		if (events != null && !events.isEmpty()) {
			Collections.sort(events, ComparatorProvider.custEventClientByEventDate);

			for(final CustEventClient event : events) {
				// Each body gets the two flags read from the hidden buttons at render time, so a
				// change to their enabled state shows on the next reload.
				final BrowserCommentBody body = new BrowserCommentBody(event, userRightControl.isEnabled(), salesRightControl.isEnabled());
			
				body.getBody(buffer);
			}
		}
		
		browser.setText(getHtml(buffer));
    }

    
    /**
     * Wraps the comment bodies in the full page built by BrowserCommentPage.
     */
    private String getHtml(final StringBuffer body) {
		final BrowserCommentPage page = new BrowserCommentPage(body);
		return page.getPage();
		
    }
    
    /**
     * Always returns true; only DaoOperation events are acted on.
     */
    public boolean updateUi(final Object event) {
    	// do nothing only use for DaoEvent
    	if(!(event instanceof DaoOperation)) {
    		return Boolean.TRUE;
    	}
    	
    	final DaoOperation operation = (DaoOperation) event;
    	
    	CustEventClient reloaded;
    	
    	// A saved comment linked to the current target reloads the view
    	
    	if (operation.getDaoClass().equals(CustEventClient.class.getCanonicalName()) && operation.getGuiOperation().equals(DaoOperationType.DAOSAVE)) {
			// The saved event is reloaded under this view's tag; if targetId is not positive or
			// nothing comes back, the view is left as it is.
			reloaded = (CustEventClient) operation.reloadDao(getClientTag());
			try {
				if (targetId > 0 && reloaded != null) {
					// Compares the saved comment's owner of the current type with targetId. For
					// example, with ACCOUNT and targetId 42, a saved comment on account 42 calls
					// setInput(input), which reloads all comments and keeps the type filter. Any
					// exception from these lookups is logged and leaves the view unchanged.
					switch (type) {
					case PROJECT:
						if (reloaded.getCustProject().getProjectId().equals(targetId)) {
							setInput(input);
						}
						break;
					case ACCOUNT:
						if (reloaded.getCustAccount().getAccountId().equals(targetId)) {
							setInput(input);
						}
						break;
					case ORDER:
						if (reloaded.getOmOrder().getOrderId().equals(targetId)) {
							setInput(input);
						}
						break;
					case CONTACT:
						if (reloaded.getCustContact().getContactId().equals(targetId)) {
							setInput(input);
						}
						break;
					default:
						break;
					}
				}
				} catch (Exception e) {
				logger.error("", e);
			}
    	}		
		return Boolean.TRUE;
    	
	}
    
	public boolean isSameInput(final IClient daoClient) {
		if (input != null
				&&
			input.equals(daoClient)) {
			return true;
		}
		return false;
	}
	
	public String getTitle() {
		return "Comments"; 
	}

	public boolean inputNeedLocking() {
		return Boolean.FALSE;
	}
	
	/**
	 * Both repaint and softRefresh only re-render the current events and load nothing.
	 */
	public void repaint() {
		reload();
	}

    public String getGuiId() {
		return ID;
	}

    public void requestFocus() {
		
	}
	public boolean isWritable() {
		return Boolean.TRUE;
	}

	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean saveAction() {
		return Boolean.FALSE;
	}

	public void cancelUpdateAction() {
		
	}

	public boolean openLockEdit() {
		return Boolean.FALSE;
	}

	public void closeLockEdit() {
		
	}

	public boolean isLocking() {
		return Boolean.FALSE;
	}

	public void setAccessToUncontrolledParts() {
		
	}

	public void softRefresh() {
		reload();
	}
	public void setAccessReadOnlyToUncontrolledParts() {
				
	}
}
