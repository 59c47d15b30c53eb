/*
 * Shows the comments attached to a business object as a scrollable list, with a comment type
 * filter above it. setInput maps the given client to a target kind and id and loads that target's
 * comments under this view's pool tag. It keeps the full list in tmpEvents. The type combo's
 * listener filters tmpEvents into events, and repaint rebuilds one CommentComposit per event.
 * updateUi answers comment deletes and saves by calling setInput again with the current input.
 * createContents must run before setInput, which uses the combo and the two add actions built
 * there.
 */
package com.belrorex.plugin.crm.event.gui.comment.test;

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
import com.belrorex.common.utils.gui.GuiUtils;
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
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmPostInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Collection;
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
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * Vue gestion des commentaires.
 *
 */
public class CommentViewGui_new implements IGuiBelrorex,ICometPart{
	
	//logger
	private final Logger logger=Logger.getLogger(this.getClass());
	
	// gui fields
	private static final String ID = CommentViewGui_new.class.getCanonicalName();
	
	// tag workspace de chargement
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	
	// data
	private List<CustEventClient> events = new ArrayList<CustEventClient>();
	/**
	 * Full comment list from the last setInput; events holds the filtered subset that repaint
	 * draws, so a filter change never loses comments hidden by an earlier one.
	 */
	private List<CustEventClient> tmpEvents = new ArrayList<CustEventClient>();
	
	
	// composites fields
	private List<Action> addActions=null;
	private ViewerActionAbstract addComment;
	private ViewerActionAbstract addSourcingComment;
	private IClient input; 
	private Composite parent;
	private ComboControler cmbType; 
	/**
	 * Combo selection saved at the start of setInput and restored at its end, so the chosen filter
	 * type survives an input change.
	 */
	private ISelection cmbTypeSelection;
	private Button userRightControl;
	private Button salesRightControl;
	private Label lblEventType;
	
	private Composite header;
	private ScrolledComposite scrolledBody;
	private Composite body;
	/**
	 * -1 means no target; only a positive id makes setInput load comments.
	 */
	private Long targetId = new Long(-1L);
	/**
	 * Kind of target the comments were loaded for. setInput does not reset it, so an input that
	 * sets no kind keeps the previous one.
	 */
	private EnumCommentType type;
	 
	// liste containers
	List<CommentComposit> cpComments = new ArrayList<CommentComposit>(); 
	
	/**
	 * Builds a fixed-height header with the type combo and its label, then a vertically scrolling
	 * white body below it, and looks up the two add-comment actions.
	 */
	public void createContents(Composite _parent) {
		parent = _parent;
		PlatformUI.getWorkbench().getProgressService();
		parent.setLayout(new FormLayout());
		
		header = new Composite(parent, SWT.NONE);
		header.setLayout(new FormLayout());
		FormData fd_header = new FormData();
		// The header takes a fixed 30 pixels from the top; the scrolled body is attached under it
		// and fills the rest.
		fd_header.bottom = new FormAttachment(0,30);
		fd_header.top = new FormAttachment(0);
		fd_header.left = new FormAttachment(0);
		fd_header.right = new FormAttachment(100);
		header.setLayoutData(fd_header);

		cmbType = new ComboControler(header, ComboDaoDataLuEventTypeCommentsSGA.getInstance());
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(0,2);
		fd_combo.right = new FormAttachment(100);
		cmbType.getCombo().setLayoutData(fd_combo);
		// Names are compared upper-cased, so the order ignores case: "alpha" sorts before "Beta".
		cmbType.getComboViewer().setSorter(new ViewerSorter(){
			@Override
			public int compare(Viewer viewer, Object o1, Object o2) {
				return  ((LuEventTypeClient)o1).getName().toUpperCase().compareTo(
						 ((LuEventTypeClient)o2).getName().toUpperCase()
						);
			}
		});
		//default type
		cmbType.getComboViewer().setSelection(new StructuredSelection(cmbType.getComboViewer().getElementAt(0)));
		cmbType.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent _event) {
				logger.debug("");
				final LuEventTypeClient eventType = (LuEventTypeClient) ((IStructuredSelection)_event.getSelection()).getFirstElement();
				Predicate<CustEventClient> validPersonPredicate = new Predicate<CustEventClient>() {
					  @Override
					  public boolean apply(CustEventClient event) {
						  boolean b = Boolean.FALSE;
						  try {
							  // The entry whose id equals the default id acts as "all types" and
							  // accepts every event; otherwise an event must have the same type
							  // id. A FetchException is logged and the event is left out.
							  if(eventType.getEventTypeId()==IDefaultParams.BDD_DEFAULT_LONG_ID)
								  b = Boolean.TRUE;
							  else
								  b = event.getLuEventType().getEventTypeId().equals(eventType.getEventTypeId());
						  } catch (FetchException e) {
							  logger.error("",e);
						  }
						  return b;							
					  }
				};
				// Filters from tmpEvents rather than events, then redraws the whole list.
				events=new ArrayList<CustEventClient>(filter(tmpEvents,validPersonPredicate));
				repaint();
			}
		});
		
		lblEventType = new Label(header, SWT.NONE);
		FormData fd_lblEventType = new FormData();
		// Label's bottom sits 5 pixels above the combo's bottom, and its right edge 4 pixels left
		// of the combo.
		fd_lblEventType.bottom = new FormAttachment(cmbType.getCombo(),-5,SWT.BOTTOM);
		fd_lblEventType.right = new FormAttachment(cmbType.getCombo(),-4);
		lblEventType.setLayoutData(fd_lblEventType);
		lblEventType.setText("Type Comment :");
		
		scrolledBody = new ScrolledComposite(parent, SWT.V_SCROLL);
		FormData fd_scrolledBody = new FormData();
		fd_scrolledBody.top = new FormAttachment(header);
		fd_scrolledBody.left = new FormAttachment(0);
		fd_scrolledBody.right = new FormAttachment(100);
		fd_scrolledBody.bottom = new FormAttachment(100);
		scrolledBody.setLayoutData(fd_scrolledBody);
		scrolledBody.setExpandHorizontal(true);
		scrolledBody.setExpandVertical(true);
		// Scroll bars show only when the body's minimum size exceeds the visible area; repaint
		// sets that minimum.
		scrolledBody.setAlwaysShowScrollBars(false);
		
		
		body = new Composite(scrolledBody, SWT.NONE);
		// fond herite par les composites enfants
		body.setBackground(GuiUtils.getColor(SWT.COLOR_WHITE));
		// INHERIT_FORCE makes every child comment widget paint on the white background too.
		body.setBackgroundMode(SWT.INHERIT_FORCE);
		
		// Stacks comment widgets top to bottom with 5 pixels of spacing and margin.
		FillLayout fl_body = new FillLayout(SWT.VERTICAL);
		fl_body.spacing = 5;fl_body.marginWidth = 5;fl_body.marginHeight=5;
		body.setLayout(fl_body);
		body.addListener (SWT.FocusOut,  new Listener () {
			public void handleEvent (Event e) {
				// On focus loss the body is resized to the visible width, with its height computed
				// for that width.
				int width  = scrolledBody.getClientArea().width;
				body.setSize(body.computeSize(width, SWT.DEFAULT));
			}
		});
		scrolledBody.setContent(body);
		scrolledBody.layout(true, true);
 		// Both actions come from the extension point registry. setInput hands them the current
 		// input, and getActions exposes them.
 		addComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.event.action.ext.NewCommentAction", null);
 		addSourcingComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.crm.event.action.ext.NewCommentSourcingAction", null);
 
	}
	public Control getControl() {
		return parent;
	}
	public ClientTag getClientTag() {
		return TAG;
	}

	/*---------------------------------------------------------------------------*
	 |
	 |   ICometPart methods
	 |
	 *---------------------------------------------------------------------------*/
	public IClient getInput() {
		return input;
	}
	/**
	 * True once setInput has been given a non-null client.
	 */
	public boolean hasInput() {
		if(input!=null)
			return true;
		return false;
	}
	/**
	 * Clears the old widgets and data, resolves the new input to a target, loads its comments and
	 * restores the filter selection.
	 */
	public void setInput(IClient _input) {
		for(CommentComposit cp:cpComments){
			cp.dispose();
		}
		cpComments.clear();
		// Read before anything is cleared, and put back at the end of this method.
		cmbTypeSelection =  cmbType.getComboViewer().getSelection();
		input = _input;
		addComment.setInput(_input);
		addSourcingComment.setInput(_input);
		events = new ArrayList<CustEventClient>();
		tmpEvents = new ArrayList<CustEventClient>();
		// on cleane les clients du tag de chargement
		ClientPoolTagger.getInstance().clearClientTag(TAG.getName());
		// Reset so that an input matching no branch, or one that fails, loads nothing.
		targetId = new Long(-1L);
		if(_input instanceof CustProjectClient){
			type  = EnumCommentType.PROJECT;
			targetId = ((CustProjectClient) _input).getProjectId();
		}else if(_input instanceof CustAccountClient){
			type  = EnumCommentType.ACCOUNT;
			targetId = ((CustAccountClient) _input).getAccountId();
		}else if(_input instanceof OmOrderClient){
			type  = EnumCommentType.ORDER;
			try {
				// A volatile order sets the type and leaves no target. The reloaded
				// order replaces only the local parameter; the input field keeps the caller's
				// object.
				if(!_input.isVolatile()){
					targetId = ((OmOrderClient) _input).getOrderId();
					_input = OmFactory.getInstance().loadOmOrder(targetId, TAG);	
				}
			} catch (Exception e) {
				logger.error("",e);
			}
		}else if(_input instanceof OmInvoiceClient){
			//2 case
			// facture standart charger les commments de la commande
			// facture libre charger les commments de l'account
			try {
				// A standard invoice shows its order's comments. A free invoice, whose order id
				// equals the default id, shows the business account's comments. A volatile invoice
				// matches neither branch, so type stays as it was and no target is set.
				if(!_input.isVolatile() && !((OmInvoiceClient) _input).getOmOrder().getOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) ){
					type  = EnumCommentType.ORDER;
					targetId = ((OmInvoiceClient) _input).getOmOrder().getOrderId();
					OmFactory.getInstance().loadOmOrder(targetId, TAG);
				}else if(!_input.isVolatile()){
					try {
						targetId = ((OmInvoiceClient) _input).getOmOrder().getCustAccountBusiness().getAccountId();
						type  = EnumCommentType.ACCOUNT;
					} catch (FetchException e) {
						logger.error("",e);
					}
				}
			} catch (Exception e) {
				logger.error("",e);
			}
		}else if(_input instanceof OmPostInvoiceDetailClient){
			try {
				type  = EnumCommentType.ACCOUNT;
				targetId = ((OmPostInvoiceDetailClient) _input).getOmInvoice().getCustAccountInvoice().getAccountId();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else if(_input instanceof CustAccountContactClient){
			try {
				type  = EnumCommentType.CONTACT;
				targetId = ((CustAccountContactClient) _input).getCustContact().getContactId();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else if(_input instanceof OmBuyOrderDetailClient){
			try {
				type  = EnumCommentType.ORDER;
				targetId = ((OmBuyOrderDetailClient) _input).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else if(_input instanceof OmBuyOrderClient){
			try {
				// The buy order is reloaded under this view's tag. Comments come from the order of
				// its first detail line; with no details, type is not touched and no target is set.
				OmBuyOrderClient bo = OmFactory.getInstance().loadOmBuyOrder((((OmBuyOrderClient) _input).getBuyOrderId()), getClientTag());
				// A null buy order, null details or an empty detail list leave the target unset.
				if(bo!=null && bo.getOmBuyOrderDetails()!=null && !bo.getOmBuyOrderDetails().isEmpty() ){
					type  = EnumCommentType.ORDER;
					targetId = bo.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId();
				}
			} catch (Exception e) {
				logger.error("",e);
			}
		}else if(_input instanceof OmOrderReservationClient){
			try {
				type  = EnumCommentType.ORDER;
				targetId =  ((OmOrderReservationClient) _input).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else if(_input instanceof OmOrderReturnClient){
			try {
				type  = EnumCommentType.ORDER;
				targetId =  ((OmOrderReturnClient) _input).getOmOrder().getOrderId();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else if(_input instanceof CustEventClient){
			try {
				type  = EnumCommentType.ACCOUNT;
				targetId =  ((CustEventClient) _input).getCustAccount().getAccountId();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}
		// Comments are loaded only for a positive id; the initial -1 gives an empty list. An input
		// that matches no branch leaves type as the previous call set it, and no target.
		if(targetId > 0){
			// Loads by the kind's database string and the id, for example "order" with id 42,
			// under this view's tag.
			events = CustFactory.getInstance().loadComments(type.getValue4Db(),targetId,TAG);
		}else{
			events = new ArrayList<CustEventClient>();
		}
		// Separate copy, so the filtered list can be replaced without touching the full one.
		tmpEvents = new ArrayList<CustEventClient>(events);
		// on reaffiche la derniere selection dans le combo type
		cmbType.getComboViewer().setSelection(cmbTypeSelection);
	}
	/**
	 * Returns a new list of the elements the predicate accepts, in their original order; an empty
	 * collection gives an empty list.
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
	/**
	 * Test used by filter for each element.
	 */
	public interface Predicate<T> { boolean apply(T type); } 
	/**
	 * Always false: this view never asks for its input to be locked.
	 */
	public boolean inputNeedLocking(){
		return false;
	}
	/**
	 * Disposes the current comment widgets, adds one per entry of events in order, and resizes the
	 * scroll area. A comment whose setInput fails is logged and its widget stays.
	 */
	public void repaint(){
		for(CommentComposit cp:cpComments){
			cp.dispose();
		}
		cpComments.clear();
		for(CustEventClient event:events){
			CommentComposit cpComment = new CommentComposit(body);
			cpComments.add(cpComment);
			try {
				cpComment.setInput(event);
			} catch (FetchException e) {
				logger.error("",e);
			}
		}
		scrolledBody.layout(true, true);
		// The minimum size is the body's preferred size, so a vertical scroll bar appears once the
		// comments are taller than the visible area.
		scrolledBody.setMinSize(body.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}


	
	/*---------------------------------------------------------------------------*
	|
	|   IGuiBelrorex methods
	|
	*---------------------------------------------------------------------------*/
	public String getGuiId() {
		return ID;
	}
	/**
	 * Pairs each right-controlled button with its right key for the view's access checks.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts2Control = new ArrayList<GuiPartToControl>();
		parts2Control.add(new GuiPartToControl(ID, userRightControl, "global.comment.sourcing.validate", true, true));
		parts2Control.add(new GuiPartToControl(ID, salesRightControl, "global.comment.sales.edition", true, true));
		return parts2Control;
	}
	/**
	 * True when the active perspective id matches the sourcing id. If any step of the lookup
	 * throws, it logs and returns true.
	 */
	private boolean isSourcingPerspective(){
		boolean value = true;
		try {
			if( !"com.belrorex.plugin.achat.perspective.Sourcing".equals(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId()) ){
				value = false;
			}
		} catch (Exception e) {
			logger.error("",e);
		}
		return value;
	}

	/**
	 * Builds the list once and returns the same list afterwards. Raw casts let the viewer actions
	 * go into a list typed as Action.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized List<Action> getActions() {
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
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}
	public boolean validateInput() {
		return true;
	}
	/**
	 * Accepts exactly the client types that setInput has a branch for.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CustProjectClient || daoClient instanceof OmBuyOrderDetailClient ||
				daoClient instanceof OmBuyOrderClient||daoClient instanceof CustAccountClient||
				daoClient instanceof OmOrderClient||daoClient instanceof OmInvoiceClient||
				daoClient instanceof OmPostInvoiceDetailClient||daoClient instanceof CustAccountContactClient||
				daoClient instanceof CustEventClient || daoClient instanceof OmOrderReservationClient ||
				daoClient instanceof OmOrderReturnClient)
			return true;
		return false;
	}
	/**
	 * Compares by equals with the current input; with no input it is always false.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (input != null && input.equals(daoClient))
			return true;
		return false;
	}
	public String getTitle() {
		return "Comments";
	}
	public void softRefresh() {
	}
	public void requestFocus() {
	}
	public boolean isWritable() {
		return true;
	}
	/**
	 * Reloads the view when a comment shown here is deleted, or when a saved comment belongs to
	 * the displayed target. Every event reports as handled.
	 */
	public boolean updateUi(Object event) {
		
		// Events that are not DaoOperations are reported as handled.
		if(!(event instanceof DaoOperation)){
			return true;
		}
		DaoOperation _event = (DaoOperation)event;
		if(_event.getDaoClass().equals(CustEventClient.class.getCanonicalName())){
			
			if (_event.getGuiOperation().equals(DaoOperationType.DAODELETE)){
				
				boolean deleted = false;
				// Looks only in events, the filtered list, so deleting a comment hidden by the
				// type filter causes no reload.
				for(CustEventClient custEvent:events){
					if(custEvent.getEventId().equals(Convertion.toLong(_event.getDaoKey()))){
						deleted = true;
						break;
					}
				}
				if(deleted)
					setInput(getInput());
				
			}else if (_event.getGuiOperation().equals(DaoOperationType.DAOSAVE)){
				// The saved comment is reloaded under this view's tag before its target is
				// compared.
				CustEventClient reloaded = (CustEventClient) _event.reloadDao(getClientTag());
				try {
					// on recharge si le commentaire sauve concerne la cible affichee
					if(targetId>0L && reloaded!=null){
						switch (type) {
							case PROJECT: if(reloaded.getCustProject().getProjectId().equals(targetId))setInput(getInput());break;
							case ACCOUNT: if(reloaded.getCustAccount().getAccountId().equals(targetId))setInput(getInput());break;
							case ORDER  : if(reloaded.getOmOrder().getOrderId().equals(targetId))setInput(getInput());break;
							case CONTACT: if(reloaded.getCustContact().getContactId().equals(targetId))setInput(getInput());break;
							default: break;
						}
					}
				} catch (Exception e) {
					logger.error("",e);
				}
			}
		}
		return true;
	}
	public DirtyControler getDirtyControler() {
		return null;
	}
	public boolean saveAction() {
		return false;
	}
	public void cancelUpdateAction() {
		
	}
	public boolean openLockEdit(){
		// return false par defaut
		return false;
	}
	
	public void closeLockEdit(){
		
	}
	
	public boolean isLocking(){
		// return false par defaut
		return false;
	}
	public void setAccessToUncontrolledParts() {
		
	}
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
}
