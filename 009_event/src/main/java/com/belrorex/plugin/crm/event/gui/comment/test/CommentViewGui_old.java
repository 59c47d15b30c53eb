/*
 * Shows the comment events tied to a project, account, order, invoice, contact, buy order or event
 * as an HTML page in an SWT Browser, with a combo that filters them by event type. setInput
 * resolves the input to a type string and an id, loads the comments through
 * CustFactory.loadComments, and keeps the full list in tmpEvents and the filtered list in events.
 * reload turns events into HTML and getHtml wraps that HTML in the page and stylesheet. Buttons in
 * the page call back into Java through CustomFunction, which opens an EventDialog and renders the
 * page again. createContents must run before setInput, because setInput uses the combo, the
 * actions, the debug label and the browser that createContents builds.
 */
package com.belrorex.plugin.crm.event.gui.comment.test;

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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class CommentViewGui_old implements IGuiBelrorex, ICometPart {
	private final Logger logger = Logger.getLogger(this.getClass());
	private static final String ID = CommentViewGui_old.class.getCanonicalName();
	/**
	 * Tag under which every client of this view is loaded; setInput clears it before loading for a
	 * new input.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * Filtered list that reload renders; both setInput and the combo listener replace it.
	 */
	private List<CustEventClient> events;
	private CustAccountClient customer;
	/**
	 * Unfiltered list from the last setInput; the combo filter always starts from this list, so
	 * changing the type never needs a new fetch.
	 */
	private List<CustEventClient> tmpEvents = new ArrayList<CustEventClient>();

	/**
	 * Built on the first getActions call and reused afterwards.
	 */
	private List<Action> addActions = null;
	private ViewerActionAbstract addComment;
	private ViewerActionAbstract addSourcingComment;
	private IClient input;
	private Composite parent;
	private ComboControler cmbType;
	/**
	 * Combo selection saved at the start of setInput and put back at its end, so the chosen type
	 * survives a change of input.
	 */
	private ISelection cmbTypeSelection;
	private Browser browser;
	/**
	 * Set by the browser progress listener while a page load is under way, and cleared when the
	 * load completes.
	 */
	private boolean working = false;
	/**
	 * Never shown; it is registered with a right key in getGuiPartsToControl, and reload reads
	 * isEnabled on it to decide whether order-issue comments get a Validate button.
	 */
	private Button userRightControl;
	/**
	 * Never shown; its enabled state decides whether reload offers an Edit button on comments that
	 * are not done.
	 */
	private Button salesRightControl;

	private Label lblEventType;
	/**
	 * Holds the customer id and name only when the user context is in debug mode; otherwise it is
	 * empty.
	 */
	private Label lblDebug;

	/**
	 * JavaScript function exposed to the browser page under the given name; one class serves both
	 * names and branches on functionName.
	 */
	class CustomFunction extends BrowserFunction {
		Browser browser = null;
		String functionName = null;

		public CustomFunction(Browser browser, String name) {
			super(browser, name);
			this.browser = browser;
			functionName = name;
		}

		/**
		 * JavaScript numbers reach Java as Double, so the first argument is narrowed to a long
		 * event id; for example validateComments(42) arrives as 42.0 and gives id 42. A call with
		 * no arguments only shows an alert in the page. The return value to JavaScript is always
		 * null.
		 */
		public Object function(Object[] arguments) {
			if (arguments.length == 0) {
				String msg = "Function " + functionName + " requires one argument - parent folder path";
				browser.execute("alert('" + msg + "');");
				return null;
			}
			// The event is reloaded by id and opened in the dialog; the page is rebuilt only when
			// the loaded event is done after the dialog returns.
			if (functionName.equals("validateComments")) {
				long eventId = (((Double) arguments[0]).longValue());

				try {
					CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId, TAG);
					EventDialog modifier = new EventDialog((Display.getCurrent().getActiveShell()));
					modifier.openClient(event);
					if (event.isDone())
						reload();
				} catch (RecordNotFoundException_Exception e) {
					// A missing event is only logged, and the page stays as it was.
					logger.error("", e);
				}

			}
			// Unlike validation, editing rebuilds the page whatever the dialog did.
			if (functionName.equals("editComments")) {
				long eventId = (((Double) arguments[0]).longValue());

				try {
					CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId, TAG);
					EventDialog modifier = new EventDialog((Display.getCurrent().getActiveShell()));
					modifier.openClient(event);
					reload();
				} catch (RecordNotFoundException_Exception e) {
					logger.error("", e);
				}
			}
			return null;
		}
	};

	/**
	 * Builds the widget tree on a FormLayout: the two hidden right buttons, the type combo at the
	 * top right, two labels to its left, and the browser filling the rest of the area.
	 */
	public void createContents(Composite pParent) {
		parent = pParent;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getProgressService();

		parent.setLayout(new FormLayout());

		// Created so the right mechanism has controls to enable or disable; they are kept
		// invisible and start disabled.
		userRightControl = new Button(parent, SWT.NONE);
		userRightControl.setVisible(Boolean.FALSE);
		userRightControl.setEnabled(Boolean.FALSE);
		salesRightControl = new Button(parent, SWT.NONE);
		salesRightControl.setVisible(Boolean.FALSE);
		salesRightControl.setEnabled(Boolean.FALSE);

		cmbType = new ComboControler(parent, ComboDaoDataLuEventTypeCommentsSGA.getInstance());
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(0, 2);
		fd_combo.right = new FormAttachment(100);
		cmbType.getCombo().setLayoutData(fd_combo);
		// Compares the upper-cased names so that case is ignored; for example "alpha" sorts before
		// "Beta".
		cmbType.getComboViewer().setSorter(new ViewerSorter() {
			public int compare(Viewer viewer, Object o1, Object o2) {
				return (((LuEventTypeClient) o1).getName().toUpperCase()).compareTo(((LuEventTypeClient) o2).getName().toUpperCase());
			}
		});
		// The first entry in sorted order becomes the initial filter; this happens before the
		// listener is added, so no filtering runs yet.
		cmbType.getComboViewer().setSelection(new StructuredSelection(cmbType.getComboViewer().getElementAt(0)));
		// Rebuilds events from tmpEvents for the chosen type and renders the page again.
		cmbType.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				logger.debug("");
				final LuEventTypeClient eventType = (LuEventTypeClient) ((IStructuredSelection) event.getSelection()).getFirstElement();
				Predicate<CustEventClient> validPersonPredicate = new Predicate<CustEventClient>() {
					public boolean apply(CustEventClient pEvent) {
						boolean b = Boolean.FALSE;
						try {
							// The entry whose id equals BDD_DEFAULT_LONG_ID matches every event;
							// any other entry matches only events with the same event type id.
							if (eventType.getEventTypeId().longValue() == IDefaultParams.BDD_DEFAULT_LONG_ID)
								b = Boolean.TRUE;
							else
								b = pEvent.getLuEventType().getEventTypeId().equals(eventType.getEventTypeId());
						} catch (FetchException e) {
							// An event whose type cannot be fetched leaves b false and is dropped
							// from the filtered list.
							logger.error("", e);
						}

						return b;
					}
				};
				events = new ArrayList<CustEventClient>(filter(tmpEvents, validPersonPredicate));
				reload();
			}
		});
		lblEventType = new Label(parent, SWT.NONE);
		FormData fd_lblEventType = new FormData();
		// Bottom edge is 5 pixels above the combo bottom, and the right edge sits 4 pixels left of
		// the combo.
		fd_lblEventType.bottom = new FormAttachment(cmbType.getCombo(), -5, SWT.BOTTOM);
		fd_lblEventType.right = new FormAttachment(cmbType.getCombo(), -4);
		lblEventType.setLayoutData(fd_lblEventType);
		lblEventType.setText("Type Comment :");

		lblDebug = new Label(parent, SWT.NONE);
		FormData fd_lblDebug = new FormData();
		fd_lblDebug.bottom = new FormAttachment(cmbType.getCombo(), -5, SWT.BOTTOM);
		fd_lblDebug.left = new FormAttachment(0, 0);
		// The debug label stretches from the left border up to the left edge of the type label.
		fd_lblDebug.right = new FormAttachment(lblEventType, 0, SWT.LEFT);
		lblDebug.setLayoutData(fd_lblDebug);
		lblDebug.setText("");

		browser = new Browser(parent, SWT.NONE);
		// JavaScript callbacks used by the buttons of the generated HTML
		new CustomFunction(browser, "validateComments");
		new CustomFunction(browser, "editComments");
		FormData fd_browser = new FormData();
		// The browser starts 3 pixels below the combo and reaches the other three borders.
		fd_browser.top = new FormAttachment(cmbType.getCombo(), 3);
		fd_browser.bottom = new FormAttachment(100);
		fd_browser.left = new FormAttachment(0);
		fd_browser.right = new FormAttachment(100);
		browser.setLayoutData(fd_browser);
		// Tracks whether a page load is in progress.
		browser.addProgressListener(new ProgressListener() {
			@Override
			public void completed(ProgressEvent pEvent) {
				working = false;
			}

			@Override
			public void changed(ProgressEvent pEvent) {
				// Events with a total of 0 are ignored, and a first event that already reports
				// current equal to total does not start the working state.
				if (pEvent.total == 0)
					return;
				if (!working) {
					if (pEvent.current == pEvent.total)
						return;
					working = true;
				}
			}
		});
		// Shows a styled, empty page until the first input arrives.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<div></div>");
		browser.setText(getHtml(buffer));

		// Both actions come from the viewer-action extension point; setInput passes each new input
		// to them, and getActions hands them out.
		addComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.NewCommentAction", null);
		addSourcingComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.NewCommentSourcingAction", null);

	}

	public Control getControl() {
		return parent;
	}

	public ClientTag getClientTag() {
		return TAG;
	}

	public IClient getInput() {
		return input;
	}

	public boolean hasInput() {
		if (input != null)
			return true;
		return false;
	}

	/**
	 * Resolves the input to a comment owner (type plus id) and a customer, loads the comments, and
	 * renders them. Any lookup error is logged and leaves the id unresolved, so an empty list is
	 * shown.
	 */
	public void setInput(IClient pInput) {
		// Read before anything is reset, so that the same type can be selected again at the end.
		cmbTypeSelection = cmbType.getComboViewer().getSelection();

		input = pInput;
		// Reset first so that a branch that fails or matches nothing leaves no data from the
		// previous input.
		customer = null;
		addComment.setInput(pInput);
		addSourcingComment.setInput(pInput);
		events = new ArrayList<CustEventClient>();
		tmpEvents = new ArrayList<CustEventClient>();

		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
		// -1 marks an unresolved owner; only a positive id leads to a load.
		Long id = new Long(-1);
		String type = "";
		// CustProjectClient
		if (pInput instanceof CustProjectClient) {
			id = ((CustProjectClient) pInput).getProjectId();
			type = "project";
			try {
				customer = ((CustProjectClient) pInput).getCustAccount();
			} catch (Exception e) {
				logger.error("", e);
			}
		} else if (pInput instanceof CustAccountClient) {

			id = ((CustAccountClient) pInput).getAccountId();
			type = "account";
			customer = (CustAccountClient) pInput;
		} else if (pInput instanceof OmOrderClient) {
			type = "order";
			try {
				if (!pInput.isVolatile()) {
					id = ((OmOrderClient) pInput).getOrderId();
					pInput = OmFactory.getInstance().loadOmOrder(id, TAG);
				}
				customer = ((OmOrderClient) pInput).getCustAccountBusiness();
			} catch (Exception e) {
				logger.error("", e);
			}
		} else if (pInput instanceof OmInvoiceClient) {
			try {
				if (!pInput.isVolatile() && !((OmInvoiceClient) pInput).getOmOrder().getOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
					type = "order";
					id = ((OmInvoiceClient) pInput).getOmOrder().getOrderId();
					OmOrderClient order = OmFactory.getInstance().loadOmOrder(id, TAG);
					customer = order.getCustAccountBusiness();
				} else if (!pInput.isVolatile()) {
					try {
						id = ((OmInvoiceClient) pInput).getCustAccountInvoice().getAccountId();
						type = "account";
						customer = ((OmInvoiceClient) pInput).getCustAccountInvoice();
					} catch (FetchException e) {
						logger.error("", e);
					}
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		} else if (pInput instanceof OmPostInvoiceDetailClient) {
			try {
				id = ((OmPostInvoiceDetailClient) pInput).getOmInvoice().getCustAccountInvoice().getAccountId();
				type = "account";
				customer = ((OmPostInvoiceDetailClient) pInput).getOmInvoice().getCustAccountInvoice();
			} catch (FetchException e) {
				logger.error("", e);
			}
		} else if (pInput instanceof CustAccountContactClient) {
			try {
				id = ((CustAccountContactClient) pInput).getCustContact().getContactId();
				type = "contact";
				customer = ((CustAccountContactClient) pInput).getCustAccount();
			} catch (FetchException e) {
				logger.error("", e);
			}
		} else if (pInput instanceof OmBuyOrderDetailClient) {
			try {
				id = ((OmBuyOrderDetailClient) pInput).getOmOrder().getOrderId();
				type = "order";
				customer = ((OmBuyOrderDetailClient) pInput).getOmOrder().getCustAccountBusiness();
			} catch (FetchException e) {
				logger.error("", e);
			}
		} else if (pInput instanceof OmBuyOrderClient) {
			try {
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(((OmBuyOrderClient) pInput).getBuyOrderId(), getClientTag());
				if (bo != null && bo.getOmBuyOrderDetails() != null && !bo.getOmBuyOrderDetails().isEmpty()) {
					id = bo.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId();
					type = "order";
					customer = bo.getOmBuyOrderDetails().get(0).getOmOrder().getCustAccountBusiness();
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		} else if (pInput instanceof CustEventClient) {
			try {
				id = ((CustEventClient) pInput).getCustAccount().getAccountId();
				type = "account";
				customer = ((CustEventClient) pInput).getCustAccount();
			} catch (FetchException e) {
				logger.error("", e);
			}

		}
		// For example, a volatile order still has id -1 here, so the list stays empty and no load
		// is attempted.
		if (id > 0)
			events = CustFactory.getInstance().loadComments(type, id, TAG);
		else
			events = new ArrayList<CustEventClient>();
		// In debug mode the label reads, for instance, "123 : Name".
		if (customer != null && UserContextSGS.getInstance().isDebug())
			lblDebug.setText(customer.getAccountId() + " : " + customer.getName());
		else
			lblDebug.setText("");

		// The full list is copied before the combo selection is put back, so the listener filters
		// the newly loaded comments and not the old ones.
		tmpEvents = new ArrayList<CustEventClient>(events);
		cmbType.getComboViewer().setSelection(cmbTypeSelection);
		reload();
	}

	/**
	 * Minimal test used by filter to decide which elements to keep.
	 */
	public interface Predicate<T> {
		boolean apply(T type);
	}

	/**
	 * Returns a new list with the matching elements in their original order; an empty collection
	 * gives an empty list, and the collection passed in is not changed.
	 */
	public static <T> Collection<T> filter(Collection<T> col, Predicate<T> predicate) {
		Collection<T> result = new ArrayList<T>();
		for (T element : col) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	/**
	 * Renders the current events again without fetching anything.
	 */
	public void repaint() {
		reload();
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Pairs each hidden button with a right key; reload later reads the enabled state of these
	 * buttons and does not look the rights up itself.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, userRightControl, "global.comment.sourcing.validate", true, true));
		parts2Control.add(new GuiPartToControl(ID, salesRightControl, "global.comment.sales.edition", true, true));
		return parts2Control;
	}

	/**
	 * Synchronized so the list is built only once; createContents must already have run, or the
	 * list holds unset actions.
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
	 * Accepts exactly the nine input types that setInput resolves.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CustProjectClient || daoClient instanceof OmBuyOrderDetailClient || daoClient instanceof OmBuyOrderClient || daoClient instanceof CustAccountClient || daoClient instanceof OmOrderClient || daoClient instanceof OmInvoiceClient || daoClient instanceof OmPostInvoiceDetailClient || daoClient instanceof CustAccountContactClient || daoClient instanceof CustEventClient)
			return true;
		return false;
	}

	/**
	 * Relies on the client's equals; with no current input the answer is false.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (input != null && input.equals(daoClient))
			return true;
		return false;
	}

	public String getTitle() {
		return "Comments";
	}

	@Override
	public void requestFocus() {
	}

	/**
	 * Used on every text value that reload inserts into the page.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		// The ampersand is replaced first so the entities produced by the later replacements are
		// not escaped again. For example, "<b>" becomes "&lt;b&gt;". A null text returns null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Sorts events in place by event date and writes one title block and one body block per event,
	 * then replaces the whole browser page. A null or empty list yields a page with an empty body.
	 */
	private void reload() {
		StringBuffer buffer = new StringBuffer();
		if (events != null && !events.isEmpty()) {
			Collections.sort(events, ComparatorProvider.custEventClientByEventDate);
			for (CustEventClient event : events) {
				buffer.append("\t\t<div id='event'>\n");
				buffer.append("\t\t\t<div id='eventTitle' class='blue'>\n");
				buffer.append("\t\t\t\t<div class='bg_blue'>\n");
				// When a fetch fails partway, the title lines written so far are kept, and the
				// closing tags below still balance the block.
				try {
					buffer.append("\t\t\t\t\t<p class='eventTitleLeft'>&nbsp;" + escapeHtml(event.getName()) + "&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='eventTitleSmall'>" + escapeHtml(event.getEmpUserOwner().getLogin()) + "&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='eventTitleSmall'>&nbsp;" + Convertion.dateFormatter_dd_MM_yyyy.format(event.getEventDate()) + "&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='eventTitleRight'>&nbsp;" + escapeHtml(event.getLuEventType().getName()) + "&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='clear'></p>\n");
				} catch (FetchException e) {
					logger.error("", e);
				}
				buffer.append("\t\t\t\t</div>\n");
				buffer.append("\t\t\t</div>\n");
				// Description
				boolean bodyOpened = false;
				// Records whether the inner body div was opened, so that the error path closes
				// exactly the tags that were written.
				try {
					// The body colour follows the type: order issue is red, account overview is
					// green, and every other type is grey.
					if (event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())) {
						buffer.append("\t\t\t<div id='eventBody' class='red'>\n");
						buffer.append("\t\t\t\t<div class='bg_red'>\n");
					}
					// Account Overview
					else if (event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentAccountOverView().getEventTypeId())) {
						buffer.append("\t\t\t<div id='eventBody' class='green'>\n");
						buffer.append("\t\t\t\t<div class='bg_green'>\n");
					} else {
						buffer.append("\t\t\t<div id='eventBody' class='grey'>\n");
						buffer.append("\t\t\t\t<div class='bg_grey'>\n");
					}
					bodyOpened = true;
					// The text is escaped before newlines become line breaks, so the inserted tags
					// are not escaped; for example "a\r\nb" becomes "a<br />b". A null description
					// is shown as empty.
					buffer.append("\t\t\t\t\t<p class='eventDescription'>" + escapeHtml(event.getDescription() == null ? "" : event.getDescription()).replace("\n", "<br />").replace("\r", "") + "<br /><br /><b>Author :" + escapeHtml(event.getCreatedByEmp().getLogin()) + "</b></p>\n");
					// Order Issue
					if (event.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())) {
						// An order-issue comment that is not done gets a Validate button only when
						// the user holds the validate right and can run the component named after
						// the product type of at least one order line. Without the right it shows
						// "To Be Done"; with the right but no matching product type, nothing is
						// shown.
						if (!event.isDone()) {
							if (userRightControl.isEnabled()) {
								try {
									Boolean allowed = false;
									for (OmOrderDetailClient detail : event.getOmOrder().getOmOrderDetails()) {
										// The component name is the canonical class name of
										// LuProductTypeClient followed by "." and the product type
										// name.
										if (UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName() + "." + detail.getCatProductLocal().getCatProduct().getLuProductType().getName())) {
											allowed = true;
											break;
										}
									}
									if (allowed)
										buffer.append("\t\t\t\t\t<p class='action'><button onclick='validateComments(" + event.getEventId() + ")'>Validate</button></p>\n");
								} catch (Exception e) {
									// Any failure while checking the order lines is logged with
									// the event id, and no button is added.
									logger.error("eventId:" + event.getEventId(), e);
								}
							} else
								buffer.append("\t\t\t\t\t<p class='action'>To Be Done</p>\n");
						} else {
							buffer.append("\t\t\t\t\t<p class='action'>Done</p>\n");
						}
					}
					// other
					else {
						// For other types, a comment that is not done shows an Edit button only
						// with the sales right; without that right no action is shown.
						if (!event.isDone()) {
							if (salesRightControl.isEnabled())
								buffer.append("\t\t\t\t\t<p class='action'><button onclick='editComments(" + event.getEventId() + ")'>Edit</button></p>\n");
						} else {
							buffer.append("\t\t\t\t\t<p class='action'>Done</p>\n");
						}
					}
					buffer.append("\t\t\t\t\t<p class='clear'></p>\n");
					buffer.append("\t\t\t\t</div>\n");
				} catch (FetchException e) {
					logger.error("", e);
					if (bodyOpened)
						buffer.append("\t\t\t\t</div>\n");
				}
				buffer.append("\t\t\t</div>\n");
				buffer.append("\t\t</div>\n");
			}
		}
		// setText replaces the page, so any earlier content or scroll position is lost.
		browser.setText(getHtml(buffer));
	}

	/**
	 * Wraps the body in a full HTML document whose stylesheet defines the ids and classes that
	 * reload writes.
	 */
	private String getHtml(StringBuffer body) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01 Transitional//EN' 'http://www.w3.org/TR/html4/loose.dtd'>\n");
		buffer.append("<html>\n");
		buffer.append("\t<head>\n");
		buffer.append("\t\t<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
		buffer.append("\t\t<title>Comments List</title>\n");
		buffer.append("\t\t<style type='text/css'>\n");
		buffer.append("\t\t\t#event {\n");
		buffer.append("\t\t\t\tfont-family:Arial, Helvetica, sans-serif;\n");
		buffer.append("\t\t\t\tcolor:#333;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t#event p {\n");
		buffer.append("\t\t\t\tmargin:0;\n");
		buffer.append("\t\t\t\tpadding:2px;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t#eventTitle {\n");
		buffer.append("\t\t\t\tmargin-bottom:5px;\n");
		buffer.append("\t\t\t\tpadding-left:5px;\n");
		buffer.append("\t\t\t\tfont-size:16px;\n");
		buffer.append("\t\t\t\tcolor:#fff;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.eventTitleLeft {\n");
		buffer.append("\t\t\t\tfloat:left;\n");
		buffer.append("\t\t\t\twidth:40%;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.eventTitleSmall {\n");
		buffer.append("\t\t\t\tfloat:left;\n");
		buffer.append("\t\t\t\twidth:20%;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.eventTitleRight {\n");
		buffer.append("\t\t\t\tfloat:center;\n");
		buffer.append("\t\t\t\ttext-align:right;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t#eventBody {\n");
		buffer.append("\t\t\t\tmargin-bottom:10px;\n");
		buffer.append("\t\t\t\tpadding-left:5px;\n");
		buffer.append("\t\t\t\tfont-size:14px;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.eventDescription {\n");
		buffer.append("\t\t\t\tfloat:left;\n");
		buffer.append("\t\t\t\twidth:80%;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.action {\n");
		buffer.append("\t\t\t\tfloat:right;\n");
		buffer.append("\t\t\t\twidth:15%;\n");
		buffer.append("\t\t\t\ttext-align:right;\n");
		buffer.append("\t\t\t\tpadding:5px 10px 10px 0;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t#eventDescription button {\n");
		buffer.append("\t\t\t\tcursor:pointer;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.clear {\n");
		buffer.append("\t\t\t\tpadding:0;\n");
		buffer.append("\t\t\t\tmargin:0;\n");
		buffer.append("\t\t\t\tclear:both;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.red {\n");
		buffer.append("\t\t\t\tbackground:#f51c1c;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.bg_red {\n");
		buffer.append("\t\t\t\tbackground:#ffcccc;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.green {\n");
		buffer.append("\t\t\t\tbackground:#92cdfa;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.bg_green {\n");
		buffer.append("\t\t\t\tbackground:#CCFFCC;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.grey {\n");
		buffer.append("\t\t\t\tbackground:#92cdfa;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.bg_grey {\n");
		buffer.append("\t\t\t\tbackground:#eee;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.blue {\n");
		buffer.append("\t\t\t\tbackground:#92cdfa;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t\t.bg_blue {\n");
		buffer.append("\t\t\t\tbackground:#9999FF;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t</style>\n");
		buffer.append("\t</head>\n");
		buffer.append("\t<body>\n");
		buffer.append(body);
		buffer.append("\t</body>\n");
		buffer.append("</html>\n");
		// Logs the whole generated page at debug level.
		logger.debug(buffer);
		return buffer.toString();
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * Returns true on every path, whether or not the view changed.
	 */
	public boolean updateUi(final Object pUpdate) {
		// Anything other than a DaoOperation is acknowledged here without touching the view.
		if (!(pUpdate instanceof DaoOperation))
			return true;
		DaoOperation daoOperation = (DaoOperation) pUpdate;

		// Only operations on comment events are handled; others fall through to true.
		if (daoOperation.getDaoClass().equals(CustEventClient.class.getCanonicalName())) {
			// The whole view is rebuilt only when the deleted key matches an event in the filtered
			// list, compared as a long.
			if (daoOperation.getGuiOperation().equals(DaoOperationType.DAODELETE)) {
				boolean deleted = false;

				for (CustEventClient custEvent : events) {
					if (custEvent.getEventId().equals(Convertion.toLong(daoOperation.getDaoKey()))) {
						deleted = true;
						break;
					}
				}

				if (deleted) {
					setInput(input);
				}
				return true;
			} else if (daoOperation.getGuiOperation().equals(DaoOperationType.DAOSAVE)) {
				// The saved event is reloaded, and the view is rebuilt when its account is the
				// current customer; for example, with customer 10 a save on account 10 rebuilds
				// and a save on account 11 is ignored.
				CustEventClient reloaded = (CustEventClient) daoOperation.reloadDao(getClientTag());
				try {
					if (customer != null && reloaded != null && reloaded.getCustAccount().getAccountId().equals(customer.getAccountId()))
						setInput(input);
				} catch (Exception e) {
					logger.error("", e);
				}
			}

		}

		return true;
	}

	/**
	 * The view has no editing of its own, so its save, lock and dirty-control hooks do nothing or
	 * return false or null.
	 */
	public boolean saveAction() {
		return false;
	}

	public void cancelUpdateAction() {

	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {

	}

	public boolean isLocking() {
		return false;
	}

	public void setAccessToUncontrolledParts() {
	}

	/**
	 * Like repaint, this renders from the lists already in memory.
	 */
	public void softRefresh() {
		reload();
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

	public DirtyControler getDirtyControler() {
		return null;
	}

}
