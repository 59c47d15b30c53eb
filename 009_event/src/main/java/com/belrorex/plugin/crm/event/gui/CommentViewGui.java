/*
 * Shows the comments (CustEventClient records) attached to a project, account, order or contact as
 * an HTML page in an embedded SWT Browser, with a combo that narrows the list to one event type.
 * setInput maps the business object it receives to a comment kind and a target id, loads the
 * comments into tmpEvents and copies them into events. The combo listener refilters tmpEvents into
 * events, and reload renders events as HTML through getHtml. Buttons in the page call back into
 * Java through CustomFunction, which opens EventDialog and re-renders. createContents must run
 * before setInput, reload or getActions, since they use the widgets and actions it builds.
 */
package com.belrorex.plugin.crm.event.gui;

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
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.event.dialog.EventDialog;
import com.belrorex.plugin.crm.event.gui.comment.EnumCommentType;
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
import org.eclipse.ui.PlatformUI;

public class CommentViewGui implements IGuiBelrorex, ICometPart {

	private final Logger logger = Logger.getLogger(getClass());
	private static final String ID = CommentViewGui.class.getCanonicalName();	
	/**
	 * Tag under which this view's loaded clients are pooled; every factory load here passes it,
	 * and setInput clears it before each new load.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(getClass());
		
	/**
	 * List that reload renders: either the full load or the subset left by the type filter; reload
	 * sorts it in place each time.
	 */
	private List<CustEventClient> events;
	/**
	 * Unfiltered comments for the current input; the combo filter always starts from this list, so
	 * switching types never loses events.
	 */
	private List<CustEventClient> tmpEvents = new ArrayList<CustEventClient>();
	
	private List<Action> addActions = null;
	private ViewerActionAbstract addComment;
	private ViewerActionAbstract addSourcingComment;
	/**
	 * Object last passed to setInput, kept as given; updateUi passes it back to setInput to
	 * refresh the view.
	 */
	private IClient input;
	private Composite parent;
	private ComboControler cmbType;
	/**
	 * Combo selection saved at the start of setInput and restored after the new comments are
	 * loaded, so the chosen type survives a change of input.
	 */
	private ISelection cmbTypeSelection;
	private Browser browser;
	/**
	 * True while the browser reports a load in progress; the progress listener sets it and clears
	 * it when a load completes.
	 */
	private boolean working = false;
	/**
	 * Hidden, disabled buttons that carry permissions rather than UI: getGuiPartsToControl hands
	 * each out with a right key, and reload reads isEnabled on them to decide which action buttons
	 * to render.
	 */
	private Button userRightControl;
	private Button salesRightControl;
	private Label lblEventType;
	private Label lblDebug;
	/**
	 * -1 means no target was resolved; setInput loads comments, and updateUi matches saves, only
	 * when this is above zero.
	 */
	private Long targetId = new Long(-1);
	/**
	 * Owner kind that targetId refers to; passed to loadComments through getValue4Db and switched
	 * on in updateUi, both guarded by targetId being above zero.
	 */
	private EnumCommentType type;
	
	@Override
	public void createContents(Composite parentComposite) {
		
		// This composite is also what getControl returns, so the view's control is the caller's
		// composite itself.
		this.parent = parentComposite;
		PlatformUI.getWorkbench().getProgressService();
		parent.setLayout(new FormLayout());
		
		userRightControl = new Button(parent,SWT.NONE);
		userRightControl.setVisible(Boolean.FALSE);
		userRightControl.setEnabled(Boolean.FALSE);
		
		salesRightControl = new Button(parent,SWT.NONE);
		salesRightControl.setVisible(Boolean.FALSE);
		salesRightControl.setEnabled(Boolean.FALSE);
		
		// Combo filled with comment event types; the first element after sorting becomes the
		// default selection.
		cmbType = new ComboControler(parent, ComboDaoDataLuEventTypeCommentsSGA.getInstance());
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(0, 2);
		fd_combo.right = new FormAttachment(100);
		cmbType.getCombo().setLayoutData(fd_combo);
		cmbType.getComboViewer().setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object o1, Object o2) {
				// Case-insensitive order by name, done by upper-casing both sides: 'alpha' sorts
				// before 'Beta' because ALPHA precedes BETA.
				return ((LuEventTypeClient)o1).getName().toUpperCase().compareTo(((LuEventTypeClient)o2).getName().toUpperCase());
			}
		});
		//select the first type by default
		cmbType.getComboViewer().setSelection(new StructuredSelection(cmbType.getComboViewer().getElementAt(0)));
		// Each change of type rebuilds events from tmpEvents and re-renders, so filtering never
		// refetches from the server.
		cmbType.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent selectionEvent) {
				logger.debug("");
				// Only the first selected element is used; the combo holds single
				// LuEventTypeClient values.
				final LuEventTypeClient eventType = (LuEventTypeClient)((IStructuredSelection)selectionEvent.getSelection()).getFirstElement();
				//keep only the events of the selected type
				Predicate<CustEventClient> validPersonPredicate = new Predicate<CustEventClient>() {
					@Override
					public boolean apply(CustEventClient event) {
						// Starts false, so an event whose type cannot be fetched is dropped from
						// the filtered list after the error is logged.
						boolean b = Boolean.FALSE;
						try {
							// ALL CASE
							if(eventType.getEventTypeId().longValue()==IDefaultParams.BDD_DEFAULT_LONG_ID.longValue()){
								b= Boolean.TRUE;
							}else{
								b= event.getLuEventType().getEventTypeId().equals(eventType.getEventTypeId());
							}
						} catch (FetchException e) {
							logger.error("",e);
						}
						return b;
					}
				};
				// filter returns a new collection, so tmpEvents stays the full list and events
				// gets a fresh ArrayList that reload may sort.
				final Collection<CustEventClient> loCollection = filter(tmpEvents,validPersonPredicate);
				events = new ArrayList<CustEventClient>(loCollection);
				reload();
			}
		});
	
		lblEventType = new Label(parent, SWT.NONE);
		FormData fd_lblEventType = new FormData();
		// The label sits left of the combo, its bottom 5 pixels above the combo's bottom and its
		// right edge 4 pixels from the combo.
		fd_lblEventType.bottom = new FormAttachment(cmbType.getCombo(), -5, SWT.BOTTOM);
		fd_lblEventType.right = new FormAttachment(cmbType.getCombo(), -4);
		lblEventType.setLayoutData(fd_lblEventType);
		lblEventType.setText("Type Comment :");
		
		lblDebug = new Label(parent, SWT.NONE);
		FormData fd_lblDebug = new FormData();
		fd_lblDebug.bottom = new FormAttachment(cmbType.getCombo(), -5, SWT.BOTTOM);
		fd_lblDebug.left = new FormAttachment(0,0);
		// The debug label stretches from the left border to the type label and shows the comment
		// count set in setInput.
		fd_lblDebug.right = new FormAttachment(lblEventType, 0, SWT.LEFT);
		lblDebug.setLayoutData(fd_lblDebug);
		lblDebug.setText("");
		
		browser = new Browser(parent, SWT.NONE);
        //expose java callbacks to the javascript of the page
        new CustomFunction(browser, "validateAndCopyComments");
        new CustomFunction(browser, "validateComments");
        new CustomFunction(browser, "editComments");
		// The browser fills everything below the combo, starting 3 pixels under it, down to the
		// bottom and across both sides.
		FormData fd_browser = new FormData();
		fd_browser.top = new FormAttachment(this.cmbType.getCombo(), 3);
		fd_browser.bottom = new FormAttachment(100);
		fd_browser.left = new FormAttachment(0);
		fd_browser.right = new FormAttachment(100);
		this.browser.setLayoutData(fd_browser);
		this.browser.addProgressListener(new ProgressListener() {
			@Override
            public void completed(ProgressEvent event)
			{
				working = false;
            }
			@Override
            public void changed(ProgressEvent event)
            {
                // Progress events with a total of zero carry no size information and are ignored.
                if(event.total == 0) return;
                if (!working)
                {
                    // A progress event already at its total while idle does not start a working
                    // period.
                    if (event.current == event.total) return;
                    working = true;
                }
            }
        });
		
		//init html container
		final StringBuffer buffer = new StringBuffer();
		buffer.append("<div></div>");
		this.browser.setText(getHtml(buffer));
		// Both add actions come from the viewer-action extension point by action id; setInput
		// passes each new input to them and getActions returns them.
		addComment =  ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.NewCommentAction",null);
		addSourcingComment =  ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.event.action.ext.NewCommentSourcingAction",null);
	}
	
	@Override
	public Control getControl() {
		return this.parent;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	@Override
	public IClient getInput() {
		return input;
	}
	@Override
	public boolean hasInput(){
		if(input != null) return true;
		return false;
	}

	@Override
	public void setInput(IClient newInput) {
		// The selection must be read first, because the combo is set back to it after the new list
		// is loaded.
		cmbTypeSelection = cmbType.getComboViewer().getSelection();
		input = newInput;
		addComment.setInput(newInput);
		addSourcingComment.setInput(newInput);
		events = new ArrayList<CustEventClient>();
		tmpEvents = new ArrayList<CustEventClient>();
		// The tag's pool is cleared before any load below, so the clients loaded for the new input
		// are registered under a freshly cleared tag.
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
		// Reset to the sentinel so that an input whose owner cannot be resolved ends with an empty
		// list rather than the previous target's comments.
		targetId = new Long(-1);
		
		// Each branch maps the input to an owner kind and id. Project and account inputs give
		// their own id; reservation, cancellation, return and buy-order detail inputs give the id
		// of their order.
		if(newInput instanceof CustProjectClient){
			type = EnumCommentType.PROJECT;
			targetId = ((CustProjectClient)newInput).getProjectId();
		}else if(newInput instanceof CustAccountClient){
			type = EnumCommentType.ACCOUNT;
			targetId = ((CustAccountClient)newInput).getAccountId();
		}else if(newInput instanceof OmOrderClient){
			type = EnumCommentType.ORDER;
			try {
				// A volatile order keeps targetId at -1, so no comments are loaded for it.
				if(!newInput.isVolatile()){
					targetId = ((OmOrderClient)newInput).getOrderId();
					newInput = OmFactory.getInstance().loadOmOrder(targetId,this.TAG);
				}
			} catch (Exception e) {
				logger.error("",e);			
			}	
		}else if(newInput instanceof OmInvoiceClient){
			try {	
				// An invoice whose order id equals BDD_DEFAULT_LONG_ID is treated as having no
				// real order and falls to the next branch, which takes the account from the
				// order's business account instead.
				if(!newInput.isVolatile() && !((OmInvoiceClient)newInput).getOmOrder().getOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)){
					type = EnumCommentType.ORDER;
					targetId = ((OmInvoiceClient)newInput).getOmOrder().getOrderId();
					OmFactory.getInstance().loadOmOrder(targetId,this.TAG);
				}else if(!newInput.isVolatile()){
					try {					
						targetId = ((OmInvoiceClient)newInput).getOmOrder().getCustAccountBusiness().getAccountId();	
						type = EnumCommentType.ACCOUNT;							
					} catch (FetchException e) {
						logger.error("",e);			
					}
				}
			} catch (Exception e) {
				logger.error("",e);			
			}	
		}else if(newInput instanceof OmPostInvoiceDetailClient){
			try {
				// type is set before the fetch, so if the fetch throws, type is ACCOUNT while
				// targetId stays -1 and the list ends up empty.
				type = EnumCommentType.ACCOUNT;
				targetId = ((OmPostInvoiceDetailClient)newInput).getOmInvoice().getCustAccountInvoice().getAccountId();
			} catch (FetchException e) {
				logger.error("",e);			
			}	
		}else if(newInput instanceof CustAccountContactClient){
			try {	
				type = EnumCommentType.CONTACT;
				targetId = ((CustAccountContactClient)newInput).getCustContact().getContactId();
			} catch (FetchException e) {
				logger.error("",e);			
			}		
		}else if(newInput instanceof OmBuyOrderDetailClient ){
			try {				
				type = EnumCommentType.ORDER;
				targetId = ((OmBuyOrderDetailClient)newInput).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);			
			}	
		}else if(newInput instanceof OmBuyOrderClient ){
			try {
				// The buy order is reloaded to reach its details; comments come from the order of
				// the first detail, and a buy order with no details keeps targetId at -1.
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder(((OmBuyOrderClient)newInput).getBuyOrderId(), this.getClientTag());
				if(bo!=null && bo.getOmBuyOrderDetails()!=null && !bo.getOmBuyOrderDetails().isEmpty()){					
					type = EnumCommentType.ORDER;
					targetId = bo.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId();
				}
			}
			catch(Exception e) {
				logger.error("",e);			
			}	
		}else if(newInput instanceof OmOrderReservationClient){
			try {
				type = EnumCommentType.ORDER;
				targetId = ((OmOrderReservationClient)newInput).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);			
			}		
		}else if(newInput instanceof OmOrderCancellationClient){
			try {
				type = EnumCommentType.ORDER;
				targetId = ((OmOrderCancellationClient)newInput).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);			
			}	
		}else if(newInput instanceof OmOrderReturnClient){
			try {
				type = EnumCommentType.ORDER;
				targetId = ((OmOrderReturnClient)newInput).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);			
			}
		}else if(newInput instanceof CustEventClient ){
			try {
				type = EnumCommentType.ACCOUNT;
				// An event input shows the comments of the account it belongs to.
				targetId = ((CustEventClient)newInput).getCustAccount().getAccountId();
			} catch (FetchException e) {
				logger.error("",e);			
			}
		}
		
		// Example: an account input with id 42 loads the ACCOUNT comments of 42; a volatile order
		// leaves -1 and yields an empty list without a server call.
		if(targetId > 0){
			events = CustFactory.getInstance().loadComments(type.getValue4Db(), targetId, this.TAG);
		}else{
			events = new ArrayList<CustEventClient>();
		}
		// The count shown is that of the full, unfiltered load.
		lblDebug.setText("nb:"+events.size());
		
		tmpEvents = new ArrayList<CustEventClient>(events);// keep a copy of full list
		//reset selection then reload
		cmbType.getComboViewer().setSelection(cmbTypeSelection);
		reload();
	}
	
	/**
	 * Filter a collection. This method will not modifie the input collection.
	 * @param <T> T is the type of the collection's elements
	 * @param collection The input collection
	 * @param predicate The rule to filtre the collection
	 * @return A new non null collection
	 */
	public static <T> Collection<T> filter(Collection<T> collection, Predicate<T> predicate)
	{
		// Create an empty result collection
		Collection<T> result = new ArrayList<T>();

		// For each element of the collection
		for (T element : collection)
		{
			// If the element respects the predicate
			if (predicate.apply(element))
			{
				// Add it to the result collection
				result.add(element);
			}
		}

		// Return the result collection
		return result;
	}

	/**
	 * Predicate interface. Defines a rule (the apply() method) to determine if an object matches.
	 * @param <T> T is the type of the object to test
	 */
	public interface Predicate<T>
	{
		/**
		 * Defines whether or not the object is correct.
		 * @param object the object to test
		 * @return true if the object is correct, false otherwise
		 */
		boolean apply(T object);
	}
	
	
	
	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	
	
	@Override
	public void repaint() {
		// Re-renders the in-memory list only; comments are refetched only through setInput.
		reload();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		// The two permission buttons are registered with their right keys; reload later reads
		// whether each one was enabled.
		parts2Control.add(new GuiPartToControl(ID,userRightControl,"global.comment.sourcing.validate",true,true));
		parts2Control.add(new GuiPartToControl(ID,salesRightControl,"global.comment.sales.edition",true,true));
		return parts2Control;
	}

	private boolean isSourcingPerspective(){
		boolean value = Boolean.TRUE;
		try{
			// Any failure in the workbench lookup, such as a missing active window or page, is
			// logged and leaves the result true.
			value = "com.belrorex.plugin.achat.perspective.Sourcing".equals(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId());
		}catch(Exception e){logger.error("",e);}
		return value;
	}
	
	@Override
	public synchronized List<Action> getActions() {
		// Built once and then reused; addComment and addSourcingComment are set in createContents,
		// so this must run after it.
		if(addActions == null) {
			//Create actions here if necessary
			addActions = new ArrayList<Action>();
			addActions.add(addComment);
			addActions.add(addSourcingComment);
		}		
		return addActions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// This view offers no selection provider or context menus; callers get null.
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts the same twelve input classes that setInput has branches for; any other object
		// is rejected.
		if(!(	daoClient instanceof CustProjectClient || 
				daoClient instanceof OmBuyOrderDetailClient ||
				daoClient instanceof OmBuyOrderClient || 
				daoClient instanceof CustAccountClient || 
				daoClient instanceof OmOrderClient || 
				daoClient instanceof OmInvoiceClient ||
				daoClient instanceof OmPostInvoiceDetailClient ||		
				daoClient instanceof CustAccountContactClient || 
				daoClient instanceof CustEventClient ||
				daoClient instanceof OmOrderReservationClient ||
				daoClient instanceof OmOrderReturnClient || 
				daoClient instanceof OmOrderCancellationClient)){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Uses the input's equals, so a different but equal object counts as the same input; with
		// no input, nothing matches.
		if(input != null && input.equals(daoClient)) return true;
		return false;
	}

	@Override
	public String getTitle() {
		return "Comments";
	}

	@Override
	public void requestFocus() {}

	private void reload(){	
		final StringBuffer buffer = new StringBuffer();
		// A null or empty list renders the bare page with no events.
		if(events != null && !events.isEmpty()){
			// Sorts events in place with the shared date comparator, so the filtered list keeps
			// that order afterwards.
			Collections.sort(events, ComparatorProvider.custEventClientByEventDate);
			for(CustEventClient e:events){
				buffer.append("\t\t<div id='event'>\n");
				buffer.append("\t\t\t<div id='eventTitle' class='blue'>\n");
				buffer.append("\t\t\t\t<div class='bg_blue'>\n");
				// A failing fetch in the title loses only the remaining title lines; the title
				// divs are still closed below.
				try{
					buffer.append("\t\t\t\t\t<p class='eventTitleLeft'>&nbsp;"+escapeHtml(e.getName())+"&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='eventTitleSmall'>"+escapeHtml(e.getEmpUserOwner().getLogin())+"&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='eventTitleSmall'>&nbsp;"+Convertion.dateFormatter_dd_MM_yyyy.format(e.getEventDate())+"&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='eventTitleRight'>&nbsp;"+escapeHtml(e.getLuEventType().getName())+"&nbsp;</p>\n");
					buffer.append("\t\t\t\t\t<p class='clear'></p>\n");
				}catch(FetchException fe){logger.error("",fe);}
				buffer.append("\t\t\t\t</div>\n");
				buffer.append("\t\t\t</div>\n");
				// Tracks whether the coloured body div was opened, so a later failure in the body
				// can still close the inner div and keep the markup nested.
				boolean bodyOpened = false;
				try{
					// Body colours by type: an order issue gets red with a bg_red inner div, a
					// cloud order issue gets blue with bg_blue, an account overview gets green
					// with bg_green, and any other type gets grey with bg_blue.
					if(e.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())){
						buffer.append("\t\t\t<div id='eventBody' class='red'>\n");
						buffer.append("\t\t\t\t<div class='bg_red'>\n");
					}else if(e.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentCloudOrderIssueEventType().getEventTypeId())){
							buffer.append("\t\t\t<div id='eventBody' class='blue'>\n");
							buffer.append("\t\t\t\t<div class='bg_blue'>\n");
					}
					else if(e.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentAccountOverView().getEventTypeId())){
						buffer.append("\t\t\t<div id='eventBody' class='green'>\n");
						buffer.append("\t\t\t\t<div class='bg_green'>\n");
					}else{
						buffer.append("\t\t\t<div id='eventBody' class='grey'>\n");
						buffer.append("\t\t\t\t<div class='bg_blue'>\n");
					}
					bodyOpened = true;
					// Text is escaped before line breaks become tags, so the added br tags
					// survive: 'a<b\r\nc' becomes 'a&lt;b<br />c'.
					buffer.append("\t\t\t\t\t<p class='eventDescription'>"+escapeHtml(e.getDescription() == null ? "" : e.getDescription()).replace("\n", "<br />").replace("\r", "")+""
							+ "<br /><br /><b>Author :"+escapeHtml(e.getCreatedByEmp().getLogin())+"</b>"+"</p>\n");
					// Issue events (order or cloud order) get Validate buttons; all other types
					// get an Edit button.
					if(e.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId()) || 
					   e.getLuEventType().getEventTypeId().equals(LuFactory.getInstance().getCommentCloudOrderIssueEventType().getEventTypeId())){
						//check right
						if(!e.isDone()){
							// Without the right registered for userRightControl, an open issue
							// shows To Be Done; with it, buttons are still added only when the
							// per-type permission allows.
							if(userRightControl.isEnabled()){	
								try{
									// The permission key is LuProductTypeClient's canonical name
									// plus "." plus the event type name. For a type named X, that
									// is "com.belrorex.data.lu.LuProductTypeClient.X".
									boolean allowed = UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName()+"."+e.getLuEventType().getName());
									if(allowed){
										// The event id goes into the onclick call, which reaches
										// the browser functions registered in createContents.
										buffer.append("<p class='action'><button onclick='validateComments("+e.getEventId()+")'>Validate</button>");
										buffer.append("<button style='margin-top:5px' onclick='validateAndCopyComments("+e.getEventId()+")'>V+Copy</button></p>");
									}
								}catch(Exception ex){logger.error("eventId:"+e.getEventId(),ex);}
							}else{
								buffer.append("\t\t\t\t\t<p class='action'>To Be Done</p>\n");
							}
						}else{
							buffer.append("\t\t\t\t\t<p class='action'>Done</p>\n");
						}
					}else{ //do not add edit if already done
						if(!e.isDone()){
							// An open non-issue event gets an Edit button only when the sales
							// right is enabled; without it, no action is shown.
							if(salesRightControl.isEnabled()){
								buffer.append("\t\t\t\t\t<p class='action'><button onclick='editComments("+e.getEventId()+")'>Edit</button></p>\n");
							}
						}else{
							buffer.append("\t\t\t\t\t<p class='action'>Done</p>\n");
						}
					}
					buffer.append("\t\t\t\t\t<p class='clear'></p>\n");
					buffer.append("\t\t\t\t</div>\n");
				}catch (FetchException fe) {
					logger.error("",fe);
					// Closes only the inner div opened above; the outer body div and the event div
					// are closed after this block.
					if(bodyOpened) buffer.append("\t\t\t\t</div>\n");
				}
				buffer.append("\t\t\t</div>\n");
				buffer.append("\t\t</div>\n");
			}
		}
		// The whole page is replaced on every reload.
		browser.setText(getHtml(buffer));
	}

	private String getHtml(StringBuffer body){
		// Wraps the event markup in a full HTML page whose inline styles define the ids and
		// classes that reload emits.
		final StringBuffer buffer = new StringBuffer();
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
		buffer.append("\t\t\t.bg_sky {\n");
		buffer.append("\t\t\t\tbackground:#00BFFF;\n");
		buffer.append("\t\t\t}\n");
		buffer.append("\t\t</style>\n");
		buffer.append("\t</head>\n");
		buffer.append("\t<body>\n");
		buffer.append(body);
		buffer.append("\t</body>\n");
		buffer.append("</html>\n");
		// The whole page is logged at debug level on every render.
		logger.debug(buffer);
		return buffer.toString();
	}

	// escape user text before inserting it in the page
	private static String escapeHtml(String text){
		// Null passes through as null. The ampersand is replaced first so the entities added by
		// the later replacements are not escaped again: '<b>' becomes '&lt;b&gt;'.
		if(text == null) return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Exposes a Java method to the page's JavaScript under a given name; createContents creates
	 * one instance per name, and function dispatches on that name.
	 */
	class CustomFunction extends BrowserFunction {
		
		Browser browser = null;
		String functionName = null;
		
        public CustomFunction(Browser browser, String name) {
            super(browser, name);
            this.browser = browser;
            this.functionName = name;
        }
        public Object function(Object[] args) {
            if (args.length == 0) {
                browser.execute("alert('Function "+functionName+" requires one argument - parent folder path');");
            }
            if(functionName.equals("validateComments") || functionName.equals("validateAndCopyComments")){
            	// Numbers from JavaScript arrive as Double, so the event id is cast and truncated
            	// to long.
            	long eventId = ((Double)args[0]).longValue();
            	try {
            		CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId, TAG);
            		EventDialog modifier = new EventDialog(Display.getCurrent().getActiveShell());
            		// The dialog opens on a freshly loaded event; whether the event is done
            		// afterwards decides the rest.
            		modifier.openClient(event);
            		// Only an event that is done after the dialog leads to the copy and the
            		// re-render.
            		if(event.isDone()){
            			//APPLY COPY
            			if(functionName.equals("validateAndCopyComments")){
            				// The copy variant writes the comment's description into the delivery
            				// address of the event's order and saves that address as the system
            				// user.
            				event.getOmOrder().getDeliveryAddresse().setComment(event.getDescription());
            				OmFactory.getInstance().saveOmAddresse(event.getOmOrder().getDeliveryAddresse(), UserContextSGS.getInstance().getSystemUserId(),0, CommentViewGui.this.TAG);
            			}
            			// reload re-renders the in-memory list without refetching it.
            			reload();
            		}
				} catch (Exception e) {
					logger.error("",e);
				}
            }
            // Edit opens the dialog on a freshly loaded event and always re-renders afterwards;
            // only a missing record is caught here.
            if(functionName.equals("editComments")){
            	long eventId = ((Double)args[0]).longValue();
            	try {
            		CustEventClient event = CustFactory.getInstance().loadCustEvent(eventId, TAG);
            		EventDialog modifier = new EventDialog(Display.getCurrent().getActiveShell());
            		modifier.openClient(event);
            		reload();
				} catch (RecordNotFoundException_Exception e) {
					logger.error("",e);
				}	
            }            
            // Nothing is returned to the JavaScript caller.
            return null;
        }
    }

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public boolean updateUi(Object event) {
		// Anything other than a DaoOperation is ignored; the method always returns true.
		if (!(event instanceof DaoOperation)) return true;
		DaoOperation operation = (DaoOperation) event;
		// Only operations on event records matter here.
		if (operation.getDaoClass().equals(CustEventClient.class.getCanonicalName())) {
			if (operation.getGuiOperation().equals( DaoOperationType.DAODELETE)) {
				//case delete
				boolean deleted  = false;
				// Searches the list currently shown, which may be filtered, so a deleted event
				// hidden by the type filter does not trigger a refresh.
				for(CustEventClient custEvent:this.events){
					if(custEvent.getEventId().equals(Convertion.toLong(operation.getDaoKey()))){
						deleted = true;
						break;
					}
				}
				if(deleted){
					// Refreshes by running setInput again with the same input, which reloads the
					// comments and keeps the combo choice.
					setInput(this.input);
				}
			}
			else if (operation.getGuiOperation().equals( DaoOperationType.DAOSAVE)) {
				// The saved event is reloaded under this view's tag and compared with the current
				// target.
				CustEventClient reloaded = (CustEventClient)operation.reloadDao(getClientTag());
				try{
					// Example: with type ACCOUNT and targetId 42, saving an event whose account id
					// is 42 reloads the view; an event of another account leaves it unchanged.
					if(targetId > 0 && reloaded != null){
						switch (type) {
						case PROJECT:
							if(reloaded.getCustProject().getProjectId().equals(targetId))
								setInput(this.input);
							break;
						case ACCOUNT:
							if(reloaded.getCustAccount().getAccountId().equals(targetId))
								setInput(this.input);
							break;
						case ORDER:
							if(reloaded.getOmOrder().getOrderId().equals(targetId))
								setInput(this.input);
							break;	
						case CONTACT:
							if(reloaded.getCustContact().getContactId().equals(targetId))
								setInput(this.input);
							break;
						default:
							break;
						}
					}
				}catch (Exception e) {
					// A failing owner lookup is logged and skips the refresh.
					logger.error("",e);
				}
				
			}
		}
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean saveAction() {
		// The view keeps no edit state: save reports false and no lock is ever taken.
		return false;
	}

	@Override
	public void cancelUpdateAction() {}

	@Override
	public boolean openLockEdit() {
		return false;
	}

	@Override
	public void closeLockEdit() {}

	@Override
	public boolean isLocking() {return false;}

	@Override
	public void setAccessToUncontrolledParts() {}

	@Override
	public void softRefresh() {
		// Same as repaint: a re-render without a fetch.
		reload();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {}
}
