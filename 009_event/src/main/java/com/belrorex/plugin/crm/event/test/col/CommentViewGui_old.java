/*
 * Shows the comment events of the record currently set as input as a generated HTML page in an
 * embedded SWT browser. setInput works out, from the input's class, a comment scope ("project",
 * "account", "order" or "contact"), an id and a customer, loads the comments under TAG, keeps the
 * full list in tmpEvents and re-applies the saved event-type choice; reload then sorts the current
 * list and rewrites the whole page. The type combo filters tmpEvents into events, and the page's
 * Validate and Edit buttons call back into Java through two browser functions that open an
 * EventDialog and re-render. createContents must run before setInput, reload or getActions, since
 * they use the combo, browser, labels and actions it creates.
 */
package com.belrorex.plugin.crm.event.test.col;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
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
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.dialog.EventDialog;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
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
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class CommentViewGui_old implements IGuiBelrorex, ICometPart {

	private final Logger logger = Logger.getLogger( getClass() );
	/**
	 * Used both as the GUI id and as the owner id of the two rights-controlled parts.
	 */
	private static final String ID = CommentViewGui_old.class.getCanonicalName();
	/**
	 * Passed to every factory load in this class and cleared by name at the start of each
	 * setInput, so loads for one input are grouped under one tag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());
	/**
	 * The list reload renders: either the full load from setInput or the subset the type combo
	 * selected from tmpEvents.
	 */
	private List<CustEventClient> events;
	private CustAccountClient customer;
	/**
	 * The unfiltered result of the last setInput; every combo change filters from this list, so
	 * choosing a narrower type never loses events for a later, wider choice.
	 */
	private List<CustEventClient> tmpEvents = new ArrayList<CustEventClient>();
	/**
	 * Built once by getActions and then returned on every call.
	 */
	private List<Action> addActions = null;
	private ViewerActionAbstract addComment;
	private ViewerActionAbstract addSourcingComment;
	private IClient input;
	private Composite parent;
	private ComboControler cmbType;
	/**
	 * The combo selection saved at the start of setInput and put back after the new load, so the
	 * chosen type survives a change of input.
	 */
	private ISelection cmbTypeSelection;
	private Browser browser;
	/**
	 * Set true on the first progress step that is not already complete and false when loading
	 * completes; only the progress listener reads or writes it.
	 */
	private boolean working = false;
	/**
	 * Hidden buttons used only as carriers of a right: reload shows Validate or Edit only when the
	 * matching button is enabled, and this class never enables them itself.
	 */
	private Button userRightControl;
	private Button salesRightControl;
    private Label lblEventType;
    private Label lblDebug;
	
	/**
	 * Exposes a Java method to the page's JavaScript under the given name; the onclick handlers
	 * written by reload call these names with an event id.
	 */
	class CustomFunction extends BrowserFunction {
		Browser browser = null;
		String functionName = null;

		public CustomFunction(Browser browser, String name) {
			super(browser, name);
			this.browser = browser;
			this.functionName = name;
		}

		/**
		 * The page passes the event id as a JavaScript number, which SWT hands to Java as a
		 * Double, hence the cast and longValue. The event is reloaded by id under TAG rather than
		 * taken from the rendered list.
		 */
		public Object function(Object[] arguments) {
			if (arguments.length == 0)
				browser
						.execute("alert('Function "
								+ functionName
								+ " requires one argument - parent folder path');");
			
			// After the dialog returns, the page is redrawn only when the event now reports itself
			// done, so the Validate button is replaced by "Done".
			if(functionName.equals("validateComments")) {
				long eventId = ((Double)arguments[0]).longValue();
				
				try {
					CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId,TAG);
					EventDialog modifier = new EventDialog(Display.getCurrent().getActiveShell());

					modifier.openClient(event);
					if(event.isDone())	reload();
						
				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				}

			}
			
			// Unlike validation, an edit always redraws the page, since any field shown in the
			// block may have changed.
			if(functionName.equals("editComments")) {
				long eventId = ((Double)arguments[0]).longValue();
				
				try {
					CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId,TAG);
					EventDialog modifier = new EventDialog(Display.getCurrent().getActiveShell());

					modifier.openClient(event);

					reload();


				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				}

			}
				
			// The JavaScript caller receives no value.
			return null;
		}
	}

	/**
	 * Minimal test used by filter; the combo listener supplies the only implementation.
	 */
	public interface Predicate<T> {
	    boolean apply(T type);
	}
	
	public CommentViewGui_old() {
		super();
	}

	/**
	 * create GUI contents
	 */
	public void createContents(Composite composite) {
		// Every other method draws through this composite, and getControl returns it as the part's
		// control.
		this.parent = composite;
		PlatformUI.getWorkbench().getProgressService();
		
		parent.setLayout(new FormLayout());
		
		// hidden buttons whose enabled state carries the user's rights
		userRightControl = new Button(parent, SWT.NONE);
		userRightControl.setVisible(false);
		userRightControl.setEnabled(false);

		salesRightControl = new Button(parent, SWT.NONE);
		salesRightControl.setVisible(false);
		salesRightControl.setEnabled(false);

		// The combo's items come from the given data source; they are sorted below and the first
		// is selected before any listener exists.
		cmbType = new ComboControler(parent,ComboDaoDataLuEventTypeCommentsSGA.getInstance());
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(0,2);
		fd_combo.right = new FormAttachment(100);
		cmbType.getCombo().setLayoutData(fd_combo);

		cmbType.getComboViewer().setSorter( new ViewerSorter() {
			
			// Case-insensitive order by name, so "beta" sorts before "Gamma", which a plain
			// compareTo on the raw names would reverse.
			public int compare(Viewer viewer, Object e1,Object e2) {
			return ((LuEventTypeClient)e1).getName().toUpperCase().compareTo(((LuEventTypeClient)e2).getName().toUpperCase());
		}
	});
		// Selecting the first sorted entry before the listener is attached means this initial
		// choice does not trigger filtering or a reload.
		cmbType.getComboViewer().setSelection(new StructuredSelection(cmbType.getComboViewer().getElementAt(0)));

		cmbType.getComboViewer().addSelectionChangedListener(
				new ISelectionChangedListener() {
					
					public void selectionChanged(SelectionChangedEvent evt) {
						logger.debug(""); //$NON-NLS-1$

						// The selected type decides which events stay; a FetchException while
						// reading an event's type is logged and leaves b false, so that event is
						// dropped from the view.
						final LuEventTypeClient eventType = (LuEventTypeClient) ((IStructuredSelection) evt.getSelection()).getFirstElement();

						Predicate<CustEventClient> validPersonPredicate = new Predicate<CustEventClient>() {
	
							public boolean apply(CustEventClient p) {

								boolean b = false;
								
								try {
									// An entry whose id equals the default id acts as the "all
									// types" choice and lets every event through.
									if(eventType.getEventTypeId() == IDefaultParams.BDD_DEFAULT_LONG_ID) {
										b = true;
									} else {
										b = p.getLuEventType().getEventTypeId().equals(eventType.getEventTypeId());
									}
								} catch (FetchException e) {
									logger.error("",e);
								}
								
								return b;
							}
						};

						// Filtering always starts from tmpEvents and replaces events with a new
						// list, so the master copy is never changed.
						events = new ArrayList<CustEventClient> (filter(tmpEvents,validPersonPredicate));
						reload();
					}

				});

		lblEventType = new Label(parent, SWT.NONE);
		FormData fd_lblEventType = new FormData();
		// The label is aligned to the combo's bottom edge and placed just left of it; the debug
		// label below then fills the space from the left edge up to this label.
		fd_lblEventType.bottom = new FormAttachment(cmbType.getCombo(),-5,SWT.BOTTOM);
		fd_lblEventType.right = new FormAttachment(cmbType.getCombo(), -4);
		lblEventType.setLayoutData(fd_lblEventType);
		lblEventType.setText("Type Comment :");
		
		lblDebug = new Label(parent, SWT.NONE);
		FormData fd_lblDebug = new FormData();
		fd_lblDebug.bottom = new FormAttachment(cmbType.getCombo(),-5,SWT.BOTTOM);
		fd_lblDebug.left = new FormAttachment(0,0);
		fd_lblDebug.right = new FormAttachment(lblEventType,0,SWT.LEFT);
		lblDebug.setLayoutData(fd_lblDebug);
		lblDebug.setText("");

		browser = new Browser(parent,SWT.NONE);

		// The names registered here must match the function names written into the onclick
		// attributes in reload.
		new CustomFunction(browser, "validateComments");

		new CustomFunction(browser, "editComments");
		
		FormData fd_browser = new FormData();
		// The browser fills everything below the combo, 3 pixels under it, to the composite's
		// edges.
		fd_browser.top = new FormAttachment(cmbType.getCombo(), 3);
		fd_browser.bottom = new FormAttachment(100);
		fd_browser.left = new FormAttachment(0);
		fd_browser.right = new FormAttachment(100);
		browser.setLayoutData(fd_browser);
		
		browser.addProgressListener(new ProgressListener() {
			
			public void completed(ProgressEvent event) {
				working = false;
			}

			public void changed(ProgressEvent event) {
				// A total of 0 carries no progress information and is ignored; a first event that
				// is already complete does not set working.
				if (event.total == 0)
					return;
				
				if (!working) {
					if (event.current == event.total) return;
					
					working = true;
				}
			}
		});
		
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<div></div>");
		
		// Starts with an empty page body until setInput loads comments.
		browser.setText(CommentViewGui_old.this.getHtml(buffer));
		
		// Both actions are looked up by id from the extension point registry; setInput passes each
		// new input to them and getActions returns them, both without a null check.
		addComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.event.action.ext.NewCommentAction", null);
		addSourcingComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.event.action.ext.NewCommentSourcingAction", null);		
		
	}

	public Control getControl() {
		return parent;
	}
	
	public ClientTag getClientTag() {
		return TAG;
	}

	/**
	 * @return input
	 */
	public IClient getInput() {
		return input;
	}

	/**
	 * True once setInput has been called with a non-null value.
	 */
	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	public void setInput(IClient newInput) {
		// Saved before the lists are reset so the type filter can be restored after the reload at
		// the end.
		this.cmbTypeSelection = cmbType.getComboViewer().getSelection();
		input = newInput;
		// Stays null when no branch below resolves a customer, which also disables the
		// refresh-on-save test in updateUi.
		customer = null;
		
		addComment.setInput(newInput);
		addSourcingComment.setInput(newInput);
		
		this.events = new ArrayList<CustEventClient> ();
		this.tmpEvents = new ArrayList<CustEventClient> ();
		
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());

		// An id of -1 and an empty type mean nothing to load: only an id above 0 reaches
		// loadComments below.
		Long id = new Long(-1);
		String type = "";
		
		if (newInput instanceof CustProjectClient) {
			id = ((CustProjectClient) newInput).getProjectId();
			type = "project";
			try {
				customer = ((CustProjectClient) newInput).getCustAccount();
			} catch (Exception e) {
				logger.error("",e);
			}
		} else {
			if (newInput instanceof CustAccountClient) {
				id = ((CustAccountClient) newInput).getAccountId();
				type = "account";
				customer = (CustAccountClient) newInput;
			} else {
				// An unsaved (volatile) order keeps id -1, so no comments load, but its business
				// account is still read as customer.
				if (newInput instanceof OmOrderClient) {
					type = "order";
					try {
						if(!newInput.isVolatile())	{
							id = ((OmOrderClient) newInput).getOrderId();
							// Only the local newInput is replaced by the loaded order; the input
							// field keeps the object the caller passed.
							newInput = OmFactory.getInstance().loadOmOrder(id,TAG);
						}
						customer = ((OmOrderClient) newInput).getCustAccountBusiness();
					} catch (Exception e) {
						logger.error("",e);
					}
				} else {
					if (newInput instanceof OmInvoiceClient) {
						try {
							// A saved invoice linked to a real order (its order id is not the
							// default id) shows that order's comments; a saved invoice without one
							// falls back to its invoice account; an unsaved invoice loads nothing.
							if(!newInput.isVolatile() && !((OmInvoiceClient) newInput).getOmOrder().getOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
								type = "order";
								id = ((OmInvoiceClient) newInput).getOmOrder().getOrderId();
								
								OmOrderClient order = OmFactory.getInstance().loadOmOrder(id,TAG);
								customer = order.getCustAccountBusiness();
							} else {
								if(!newInput.isVolatile())	{
									try {
										id = ((OmInvoiceClient) newInput).getCustAccountInvoice().getAccountId();
										type = "account";
										customer = ((OmInvoiceClient) newInput).getCustAccountInvoice();
									} catch (FetchException fe) {
										logger.error("",fe);
									}
								}
							}
						} catch (Exception e) {
							logger.error("",e);
						}
					} else {
						if (newInput instanceof OmPostInvoiceDetailClient) {
							try {
								// A post-invoice detail always shows the comments of its invoice's
								// account.
								id = ((OmPostInvoiceDetailClient) newInput).getOmInvoice().getCustAccountInvoice().getAccountId();
								type = "account";
								customer = ((OmPostInvoiceDetailClient) newInput).getOmInvoice().getCustAccountInvoice();
							} catch (FetchException e) {
								logger.error("",e);
							}
						} else {
							if (newInput instanceof CustAccountContactClient) {
								try {
									// Comments are loaded for the contact, while the customer is
									// the account the contact belongs to.
									id = ((CustAccountContactClient) newInput).getCustContact().getContactId();
									type = "contact";
									customer = ((CustAccountContactClient) newInput).getCustAccount();
								} catch (FetchException e) {
									logger.error("",e);
								}
							}  else {
								if (newInput instanceof OmBuyOrderDetailClient) {
									try {
										id = ((OmBuyOrderDetailClient) newInput).getOmOrder().getOrderId();
										type = "order";
										customer = ((OmBuyOrderDetailClient) newInput).getOmOrder().getCustAccountBusiness();
									} catch (FetchException e) {
										logger.error("",e);
									}
								}  else {
									if (newInput instanceof OmBuyOrderClient) {
										try {
											// The buy order is reloaded, and the order of its
											// first detail line decides the scope; a buy order
											// with no detail lines keeps id -1 and shows an empty
											// page.
											OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(((OmBuyOrderClient) newInput).getBuyOrderId(),this.getClientTag());
											// does it exist OmBuyOrderDetail ?
											if(bo != null && bo.getOmBuyOrderDetails() != null && !bo.getOmBuyOrderDetails().isEmpty()) {
												id = bo.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId();
												type = "order";
												customer = bo.getOmBuyOrderDetails().get(0).getOmOrder().getCustAccountBusiness();
											}

										} catch (Exception e) {
											logger.error("",e);
										}
									}  else {
										if (newInput instanceof CustEventClient) {
											try {
												// An event input shows all comments of its event's
												// account, not just that event.
												id = ((CustEventClient) newInput).getCustAccount().getAccountId();
												type = "account";
												customer = ((CustEventClient) newInput).getCustAccount();
											} catch (FetchException e) {
												logger.error("",e);
											}
										}

									}
								}
							}
						}
					}
				}
			}
		}
		
		// For example, a volatile order input leaves id at -1 and yields an empty list instead of
		// a query.
		if(id > 0) {
			this.events = CustFactory.getInstance().loadComments(type, id, TAG);
		} else {
			events = new ArrayList<CustEventClient> ();
		}
		
		// In debug mode the label shows "accountId : name" of the resolved customer; otherwise it
		// is cleared.
		if(customer != null && UserContextSGS.getInstance().isDebug()) 
			lblDebug.setText(customer.getAccountId() + " : " + customer.getName());
		else
			lblDebug.setText("");
		
		// A copy, so the combo filter can replace events without touching the master list.
		this.tmpEvents = new ArrayList<CustEventClient> (events);
		// In JFace, setting a viewer's selection notifies its listeners, so this re-runs the type
		// filter over the newly loaded list before the reload below.
		cmbType.getComboViewer().setSelection(cmbTypeSelection);
		
		reload();

	}
	
	/**
	 * Returns a new list holding the matching elements in their original order; an empty input
	 * gives an empty result.
	 */
	public static <T> Collection<T> filter(Collection<T> col, Predicate<T> predicate) {
	    
		Collection<T> result = new ArrayList<T>();
		
	    for (T element: col) {
	        if (predicate.apply(element)) {
	            result.add(element);
	        }
	    }
	    return result;
	}	

	public boolean inputNeedLocking() {
		return false;
	}

	public void repaint() {
		// Re-renders the current list without loading anything from the factories.
		reload();
	}
	
	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {

		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		
		parts2Control.add(new GuiPartToControl(ID,userRightControl,"global.comment.sourcing.validate",true,true));
		
		parts2Control.add(new GuiPartToControl(ID,salesRightControl,"global.comment.sales.edition",true,true));
		
		
		return parts2Control;
	}

	/**
	 * Get the actions sought for this dao
	 */
	public synchronized List<Action> getActions() {
		// Built lazily under the lock so concurrent callers share one list; it holds the same
		// action objects that setInput keeps updating with the current input.
		if (addActions == null) {
			addActions = new ArrayList<Action>();

			((List) addActions).add(addComment);
			((List) addActions).add(addSourcingComment);								

		}
		
		return addActions;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public DirtyControler getDirtyControler() {
		return null;
	}

	public void cancelUpdateAction() {
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {
	}

	public boolean isLocking() {
		return false;
	}


	public boolean saveAction() {
		return false;
	}

	public boolean validateInput() {
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts exactly the nine input classes that setInput knows how to map to a comment
		// scope.
		if(daoClient instanceof CustProjectClient || daoClient instanceof OmBuyOrderDetailClient || daoClient instanceof OmBuyOrderClient ||
		   daoClient instanceof CustAccountClient || daoClient instanceof OmOrderClient || daoClient instanceof OmInvoiceClient ||
		   daoClient instanceof OmPostInvoiceDetailClient || daoClient instanceof CustAccountContactClient || daoClient instanceof CustEventClient)
			return true;
		
		return false;
	}

	public void requestFocus() {
	}

	public boolean isSameInput(IClient daoClient) {
		// Compares by equals, so a different object equal to the current input counts as the same
		// input.
		if (input != null && input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	public String getTitle() {
		return "Comments";
	}
	
	private void reload() {
		
		StringBuffer buffer = new StringBuffer();
		
		if(events != null && !events.isEmpty()) {
			
			// Sorting the rendered list in place leaves tmpEvents in load order; the next filter
			// re-sorts its result here.
			Collections.sort(this.events,ComparatorProvider.custEventClientByEventDate);
			
			for(CustEventClient event : events) {
				buffer.append("		<div id='event'>\n");
					buffer.append("			<div id='eventTitle' class='blue'>\n");
						buffer.append("				<div class='bg_blue'>\n");
						// If a fetch fails part-way, the title keeps what was written so far and
						// the closing tags below still keep the markup balanced.
						try {
							buffer.append(new StringBuilder("					<p class='eventTitleLeft'>&nbsp;").append(escapeHtml(event.getName())).append("&nbsp;</p>\n").toString());
							buffer.append(new StringBuilder("					<p class='eventTitleSmall'>").append(event.getEmpUserOwner().getLogin()).append("&nbsp;</p>\n").toString());
							buffer.append(new StringBuilder("					<p class='eventTitleSmall'>&nbsp;").append(Convertion.dateFormatter_dd_MM_yyyy.format(event.getEventDate())).append("&nbsp;</p>\n").toString());
							buffer.append(new StringBuilder("					<p class='eventTitleRight'>&nbsp;").append(event.getLuEventType().getName()).append("&nbsp;</p>\n").toString());
							buffer.append("					<p class='clear'></p>\n");
						} catch (FetchException fe) {
							logger.error("",fe);
						}
						buffer.append("				</div>\n");
					buffer.append("			</div>\n");
					
					// Records whether the body's inner div was written, so a FetchException after
					// that point closes it and the outer div still closes after the catch.
					boolean bodyOpened = false;
					try {
						// Order-issue comments get the red body, account overviews the green one
						// and every other type the grey one.
						if(event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())) {
							buffer.append("			<div id='eventBody' class='red'>\n");
							buffer.append("				<div class='bg_red'>\n");
						} else {
							if(event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentAccountOverView().getEventTypeId())) {
								buffer.append("			<div id='eventBody' class='green'>\n");
								buffer.append("				<div class='bg_green'>\n");
							} else {
								buffer.append("			<div id='eventBody' class='grey'>\n");
								buffer.append("				<div class='bg_grey'>\n");
							}
						}
						bodyOpened = true;
							// The description is escaped, then line breaks become HTML: "a\r\nb"
							// gives "a&lt;br /&gt;"-free "a<br />b" after the carriage return is
							// dropped, and a null description renders as empty text.
							buffer.append(new StringBuilder("					<p class='eventDescription'>").append(escapeHtml(event.getDescription() == null ? "" : event.getDescription()).replace("\n", "<br />").replace("\r", "")).append("<br /><br /><b>Author :").append(event.getCreatedByEmp().getLogin()).append("</b></p>\n").toString());
							

							
							// For order-issue comments, an open event shows Validate only when the
							// user has the validate right and some order line is permitted, "To Be
							// Done" without the right, and "Done" once closed.
							if(event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())) {
								
								if(!event.isDone()) {
									if(userRightControl.isEnabled()) {
										
										try {
											
											// does right enough ?
											boolean allowed = false;
											for(Iterator iterator = event.getOmOrder().getOmOrderDetails().iterator(); iterator.hasNext();) {
												OmOrderDetailClient detail = (OmOrderDetailClient) iterator.next();

												// The component name is the LuProductTypeClient
												// canonical name, a dot, then the product type name,
												// e.g. type "X" gives
												// "com.belrorex.data.lu.LuProductTypeClient.X".
												// One permitted order line is enough to allow
												// validation.
												if(UserContextSGS.getInstance().canExecuteComponent(new StringBuilder(LuProductTypeClient.class.getCanonicalName()).append(".").append(detail.getCatProductLocal().getCatProduct().getLuProductType().getName()).toString())) {
													allowed = true;
												}
											}
											
											
											if(allowed) {
												// The button calls the validateComments browser
												// function with this event's id.
												buffer.append(new StringBuilder("					<p class='action'><button onclick='validateComments(").append(event.getEventId()).append(")'>Validate</button></p>\n").toString());
											}
										} catch (Exception e) {
											// Any failure while walking the order lines is logged
											// with the event id and leaves the action area empty.
											logger.error(new StringBuilder("eventId:").append(event.getEventId()).toString(),e);
											
										}
									} else {
										buffer.append("					<p class='action'>To Be Done</p>\n");
									}
								} else {
									buffer.append("					<p class='action'>Done</p>\n");
								}							
							} else {
								// Other comment types show Edit only while open and with the
								// sales-edit right; an open comment without that right shows no
								// action at all.
								if(!event.isDone()) {
									if(salesRightControl.isEnabled()) {
										buffer.append(new StringBuilder("					<p class='action'><button onclick='editComments(").append(event.getEventId()).append(")'>Edit</button></p>\n").toString());
									}
								} else {
									buffer.append("					<p class='action'>Done</p>\n");
								}

							}
							
							buffer.append("					<p class='clear'></p>\n");
						
						buffer.append("				</div>\n");
					} catch (FetchException fe) {
						logger.error("",fe);
						if (bodyOpened) {
							buffer.append("				</div>\n");
						}
					}
					buffer.append("			</div>\n");
				buffer.append("		</div>\n");
			}
		
		}

		// Replaces the entire page, so scroll position and any page state are lost on every
		// reload.
		browser.setText(CommentViewGui_old.this.getHtml(buffer));

	}

	/**
	 * Escapes user text before it is placed in the generated HTML page.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so the entities produced by the later replacements are
		// not escaped again; "<a & b>" becomes "&lt;a &amp; b&gt;". A null text is returned as
		// null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Wraps the given body in a fixed HTML 4.01 document with inline styles for the classes reload
	 * uses, and logs the whole page at debug level.
	 */
	private String getHtml(StringBuffer body ) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' 'http://www.w3.org/TR/html4/loose.dtd'>\n");
		buffer.append("<html>\n");
		buffer.append("	<head>\n");
		buffer.append("		<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
		buffer.append("		<title>Comments List</title>\n");
		buffer.append("		<style type='text/css'>\n");
		buffer.append("			#event {\n");
		buffer.append("				font-family:Arial, Helvetica, sans-serif;\n");
		buffer.append("				color:#333;\n");
		buffer.append("			}\n");
		buffer.append("			#event p {\n");
		buffer.append("				margin:0;\n");
		buffer.append("				padding:2px;\n");
		buffer.append("			}\n");
		buffer.append("			#eventTitle {\n");
		buffer.append("				margin-bottom:5px;\n");
		buffer.append("				padding-left:5px;\n");
		buffer.append("				font-size:16px;\n");
		buffer.append("				color:#fff;\n");
		buffer.append("			}\n");
		buffer.append("			.eventTitleLeft {\n");
		buffer.append("				float:left;\n");
		buffer.append("				width:40%;\n");
		buffer.append("			}\n");
		buffer.append("			.eventTitleSmall {\n");
		buffer.append("				float:left;\n");
		buffer.append("				width:20%;\n");
		buffer.append("			}\n");
		buffer.append("			.eventTitleRight {\n");
		buffer.append("				float:center;\n");
		buffer.append("				text-align:right;\n");
		buffer.append("			}\n");
		buffer.append("			#eventBody {\n");
		buffer.append("				margin-bottom:10px;\n");
		buffer.append("				padding-left:5px;\n");
		buffer.append("				font-size:14px;\n");
		buffer.append("			}\n");
		buffer.append("			.eventDescription {\n");
		buffer.append("				float:left;\n");
		buffer.append("				width:80%;\n");
		buffer.append("			}\n");
		buffer.append("			.action {\n");
		buffer.append("				float:right;\n");
		buffer.append("				width:15%;\n");
		buffer.append("				text-align:right;\n");
		buffer.append("				padding:5px 10px 10px 0;\n");
		buffer.append("			}\n");
		buffer.append("			#eventDescription button {\n");
		buffer.append("				cursor:pointer;\n");
		buffer.append("			}\n");
		buffer.append("			.clear {\n");
		buffer.append("				padding:0;\n");
		buffer.append("				margin:0;\n");
		buffer.append("				clear:both;\n");
		buffer.append("			}\n");
		
		buffer.append("			.red {\n");
		buffer.append("				background:#f51c1c;\n");
		buffer.append("			}\n");
		buffer.append("			.bg_red {\n");
		buffer.append("				background:#ffcccc;\n");
		buffer.append("			}\n");

		buffer.append("			.green {\n");
		buffer.append("				background:#92cdfa;\n");
		buffer.append("			}\n");
		buffer.append("			.bg_green {\n");
		buffer.append("				background:#CCFFCC;\n");
		buffer.append("			}\n");
		
		buffer.append("			.grey {\n");
		buffer.append("				background:#92cdfa;\n");
		buffer.append("			}\n");
		buffer.append("			.bg_grey {\n");
		buffer.append("				background:#eee;\n");
		buffer.append("			}\n");
		
		buffer.append("			.blue {\n");
		buffer.append("				background:#92cdfa;\n");
		buffer.append("			}\n");
		buffer.append("			.bg_blue {\n");
		buffer.append("				background:#9999FF;\n");
		buffer.append("			}\n");
		
		buffer.append("		</style>\n");
		buffer.append("	</head>\n");
		buffer.append("	<body>\n");
		
		buffer.append(body);
		
		buffer.append("	</body>\n");
		buffer.append("</html>\n");
		
		logger.debug(buffer);
		
		return buffer.toString();
	} 

	public boolean isWritable() {
		return true;
	}

	/**
	 * Always returns true; the only effect is a full setInput with the current input when a change
	 * touches the shown comments.
	 */
	public boolean updateUi(Object event) {
		// A DAODELETE operation on a class other than CustEventClient, or any event that is not a
		// DaoOperation, returns at once without touching the list.
		if ((event instanceof DaoOperation) && ((DaoOperation) event).getGuiOperation().equals(DaoOperationType.DAODELETE)
				&& !CustEventClient.class.getCanonicalName().equals(((DaoOperation) event).getDaoClass())) {
			return true;
		}
		
		if(!(event instanceof DaoOperation)) {
			return true;
		}

		DaoOperation operation = (DaoOperation) event;
		
		// A delete of a comment re-runs setInput only when the deleted id is in events, the
		// filtered list, so deleting a comment hidden by the type filter triggers no refresh.
		if (operation.getDaoClass().equals(CustEventClient.class.getCanonicalName())) {
			if (operation.getGuiOperation().equals(DaoOperationType.DAODELETE)) {
				
				boolean deleted = false;
				
				for (Iterator iterator = events.iterator(); iterator.hasNext();) {
					CustEventClient custEvent = (CustEventClient) iterator.next();
					
					// The operation key is converted to a Long before comparing it with each event
					// id.
					if (custEvent.getEventId().equals(Convertion.toLong(operation.getDaoKey()))) {
						deleted = true;
						break;
					}
				}
				
				if (deleted) {
					// Re-running setInput with the same input reloads comments from the factory
					// and restores the saved type filter.
					setInput(this.input);
				}
			} else if (operation.getGuiOperation().equals(DaoOperationType.DAOSAVE)) {
				// A saved comment is reloaded under TAG and triggers a refresh only when it
				// belongs to the current customer; with no customer, saves never refresh this
				// view.
				CustEventClient reloaded = (CustEventClient)operation.reloadDao(this.getClientTag());
				
				try {
					if(this.customer != null && reloaded != null && reloaded.getCustAccount().getAccountId().equals(this.customer.getAccountId()))
						setInput(this.input);
				} catch (Exception e) {
					logger.error("",e);
				}
			}
		}

		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void softRefresh() {
		// Like repaint, only re-renders the current list.
		reload();
	}

	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
