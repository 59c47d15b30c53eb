/*
 * Editing view for a bundle product, with header details from a ProductDetailsGui and a table of
 * the bundle's component rows below it. setInput turns a product, local product, stock or
 * bundle-row client into a product id, loads the local product and its components through
 * CatFactory, and hands them to the table, header, delete action and drag-and-drop handler.
 * createContents must run before any input, parts, actions or menus are requested, because those
 * methods dereference the widgets and helpers it creates. When the dirty controller reports a
 * change on this view's own part, the header recomputes its bundle figures from the current
 * component list.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.UnilineTextCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.DeleteBundleComponentAction;
import com.belrorex.plugin.catalogue.tool.BundleComponentDndOperation;
import com.belrorex.plugin.catalogue.tool.BundleQtyCellBeanEditor;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BundleGui implements IGuiBelrorex, Observer, IDirtyObserver{
	private final Logger logger = Logger.getLogger(BundleGui.class);
	
	public static final String ID= BundleGui.class.getCanonicalName();
	
	/**
	 * Created lazily by getClientTag and reused for every CatFactory load made by this view.
	 */
	private ClientTag clientTag=null;
	
	/**
	 * The loaded local product. setInput and softRefresh assign it, and getInput overwrites it
	 * with the header's current input.
	 */
	private CatProductLocalClient input;
	
	/**
	 * Component rows of the current input. This same list is the table's input and the data passed
	 * to computeBundleHead.
	 */
	private List<CatBundleClient> components;
	
	private ProductDetailsGui productGui;


	/** List of parts that can be controlled */
	private List<GuiPartToControl> parts;
	
	/** List of actions provided */
	private List<Action> actions;
	
	/** Context menus for bundles */
	private List<ContexteMenu> menus;
	
	/** The context menu for bundles */
	private MenuManager contextMenuMgr;
	
	private SqlTableViewer viewerBundleCompo;
	
	private Composite parent;
	
	private DeleteBundleComponentAction deleteBundleComponent;
	
	private BundleComponentDndOperation bundleComponentDnd;
	
	private DirtyControler dirtyC;
	
	/**
	 * May be null when the no-argument constructor is used. It is shared with the quantity editor
	 * and the delete action.
	 */
	private ICometPart lockManagerPart;	
	
	private CellEditModif qtyEditor;

	
	public BundleGui() {
		this(null);
	}
	
	public BundleGui(ICometPart _lockManagerPart){
		this.lockManagerPart=_lockManagerPart;
	}
	
	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		if(clientTag==null){
			clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	/**
	 * Reads the input back from the header view, so the result follows whatever the header holds.
	 * This requires createContents to have run.
	 */
	@Override
	public IClient getInput() {
		if(productGui.getInput()!=null){
			input=(CatProductLocalClient)productGui.getInput();
		}else{
			input=null;
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	/**
	 * The type checks are separate ifs rather than else-ifs, so a client matching several types
	 * takes the id from the last match. A bundle row uses its head's product id. A client of none
	 * of these types leaves productId at 0, and 0 is then loaded. Components are looked up by the
	 * id of the loaded local product, not by the incoming id.
	 */
	@Override
	public void setInput(IClient _input) {
		try{
			
			if(_input!=null){
				long productId=0;
				if(_input instanceof CatProductClient){
					productId=((CatProductClient)_input).getProductId();
				}
				if(_input instanceof CatProductLocalClient){
					productId=((CatProductLocalClient)_input).getProductLocalId();
				}

				if(_input instanceof CatStockClient){
					productId=((CatStockClient)_input).getCatProduct().getProductId();
				}
				if(_input instanceof CatBundleClient){
					productId=((CatBundleClient)_input).getHead().getProductId();
				}
				input = CatFactory.getInstance().loadCatProductLocal(productId,getClientTag());
				components=CatFactory.getInstance().loadCatBundle4Head(input.getProductLocalId(), getClientTag());
			}else{
				input=null;
				components=null;
			}
			// Null components clear the table. The delete action is handed the viewer's dirty
			// state, and the drag-and-drop handler gets the new input together with the delete
			// action.
			viewerBundleCompo.getTableViewer().setInput(components);
			productGui.setInput(input);
			deleteBundleComponent.setDirtyState(viewerBundleCompo.getDirtyState());
			bundleComponentDnd.setInput(input,deleteBundleComponent);
		}catch(Exception e){
			logger.error("",e);
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
	}

	/**
	 * Lays out a header composite at the top and a component composite directly under it, then
	 * builds the header view, the component table, the key handling and the context menu into
	 * them.
	 */
	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GuiUtils.setFormNoMarginLayout(parent);
		GuiUtils.maximiseComposite(parent);
		Composite bundleHeadComposite = new Composite(parent,SWT.NONE);
		Composite bundleCompoComposite = new Composite(parent,SWT.NONE);
		GuiUtils.setFormNoMarginLayout(bundleHeadComposite);
		GuiUtils.setFormNoMarginLayout(bundleCompoComposite);
		GuiUtils.stackUnderComposite(bundleHeadComposite, null, 0);
		GuiUtils.stackUnderComposite(bundleCompoComposite, bundleHeadComposite, -1);
		bundleHeadComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		bundleCompoComposite.setBackgroundMode(SWT.INHERIT_FORCE);
	
		// The header is created before the table, because getGuiPartsToControl and getActions
		// later read from it.
		productGui=new ProductDetailsGui(true);
		productGui.createContents(bundleHeadComposite);
		
		deleteBundleComponent=new DeleteBundleComponentAction();
		
		// Quantity edits go through a bean editor that shares the lock manager, and the delete
		// action is registered as the editor's locking enabler.
		qtyEditor=new CellEditModif(new UnilineTextCellEditor(),new BundleQtyCellBeanEditor(lockManagerPart));
		qtyEditor.setLockingEnabler(deleteBundleComponent);

		List<ColumnDefinitionBean> _columnBeans=new ArrayList<ColumnDefinitionBean>();

		// Every column except Qty reads a nested field of the row's component product, for example
		// component, luSubscriptionPeriod and name for Period. Qty is the only editable column and
		// reads the bundle row itself.
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.LEFT, StringUtil.stackUFields("component","productId"),"ProdId", 80, null, null, null, null,GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.LEFT, StringUtil.stackUFields("component","manufacturerRef"),"ManufRef",150, null, null, null, null,GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.LEFT, StringUtil.stackUFields("component","name"),"Name",300, null, null, null, null,GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.RIGHT, StringUtil.upFirstChar("qty"),"Qty", 50, null, null, qtyEditor, null,GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.RIGHT, StringUtil.stackUFields("component","publicPrice"),"Public Price",80, null, Convertion.decimalFormatter, null, null,GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.CENTER, StringUtil.stackUFields("component","subscription"),"",20, null, null,null, null,GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, SWT.LEFT, StringUtil.stackUFields("component","luSubscriptionPeriod","name"),"Period",80, null, null,null, null,GroupOperationType.NOOP));
		
		bundleComponentDnd=new BundleComponentDndOperation();
		
		// The drag-and-drop operation is passed into the viewer here and gets its input later, in
		// setInput.
		viewerBundleCompo=new SqlTableViewer(bundleCompoComposite,"BundleParts",SWT.BORDER|SWT.FULL_SELECTION|SWT.MULTI|SWT.V_SCROLL, _columnBeans,null,bundleComponentDnd);
		
		viewerBundleCompo.getTableViewer().getControl().addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				logger.debug("Key:"+e.keyCode);
				// Keys are ignored unless the delete action has a comet part and that part is
				// locking, so without a lock Delete does nothing.
				if((e.keyCode==SWT.DEL||e.keyCode==SWT.BS||e.keyCode==SWT.INSERT)&&deleteBundleComponent.getCometPart()!=null&&deleteBundleComponent.getCometPart().isLocking()){
					switch (e.keyCode) {
					case SWT.DEL://fall through
					case SWT.BS:
						deleteBundleComponent.run();
						break;
					// Insert only logs and then falls into default, which does nothing.
					case SWT.INSERT:
						logger.info("InsertLine");
					default:
						break;
					}
				}
			
			}
		});
		// The delete action's comet part is set after the key listener is added, but the listener
		// reads it only when a key is released, so the order is harmless.
		deleteBundleComponent.addToViewer(viewerBundleCompo.getViewer());
		
		deleteBundleComponent.setCometPart(lockManagerPart);
		
		contextMenuMgr=new MenuManager();
		// The menu is emptied each time it opens, and the listener adds the delete action back, so
		// the action appears exactly once.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(deleteBundleComponent);
			}
		});
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		/** if parts are null, create them */
		if(parts==null){
			parts=new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, viewerBundleCompo, ID+".viewerBundleCompo",true));
			parts.addAll(productGui.getGuiPartsToControl());
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// Only the header's actions are collected. The list is cached on first call, so an empty
		// result at that point stays empty.
		if(actions==null){
			actions =new ArrayList<Action>();
			if(productGui.getActions()!=null&&!productGui.getActions().isEmpty()){
				actions.addAll(productGui.getActions());
			}
		}
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// Built once, with a single menu bound to the component table.
		if(menus==null){
			menus=new ArrayList<ContexteMenu>();
			menus.add(new ContexteMenu(contextMenuMgr, viewerBundleCompo.getViewer()));
		}
		return menus;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	/**
	 * A product-based client is accepted only when its id is greater than 1 and the product is
	 * flagged as a bundle, so id 1 is rejected. A bundle row needs only a head id above 1. An
	 * exception, such as a missing product, is logged and yields false, as does any other client
	 * type.
	 */
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		try{
			if(daoClient instanceof CatProductLocalClient){
				if(((CatProductLocalClient)daoClient).getProductLocalId()>1&&((CatProductLocalClient)daoClient).getCatProduct().isBundle()){
					return true;
				}else{
					return false;
				}
			}
			if(daoClient instanceof CatProductClient){
				if(((CatProductClient)daoClient).getProductId()>1&&((CatProductClient)daoClient).isBundle()){
					return true;
				}else{
					return false;
				}
			}
			if(daoClient instanceof CatStockClient){
				if(((CatStockClient)daoClient).getCatProduct().getProductId()>1&&((CatStockClient)daoClient).getCatProduct().isBundle()){
					return true;
				}else{
					return false;
				}
			}
			if(daoClient instanceof CatBundleClient){
				if(((CatBundleClient)daoClient).getHead().getProductId()>1){
					return true;
				}
				return false;
			}
		}catch(Exception e){
			logger.error("",e);
		}
		return false;
	}

	/**
	 * Compares the argument against the field input, whose value setInput, softRefresh and
	 * getInput keep changing. The argument must not be null.
	 */
	@Override
	public boolean isSameInput(IClient daoClient) {
		return daoClient.equals(input);
	}

	@Override
	public String getTitle() {
		return "Bundle Detail";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		productGui.setAccessToUncontrolledParts();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		productGui.setAccessReadOnlyToUncontrolledParts();
	}

	/**
	 * Reloads the product and its components using the current local id. Unlike setInput, it does
	 * not update the delete action or the drag-and-drop handler.
	 */
	@Override
	public void softRefresh() {
		try{
			if(input!=null){
				input = CatFactory.getInstance().loadCatProductLocal(input.getProductLocalId(),getClientTag());
				components=CatFactory.getInstance().loadCatBundle4Head(input.getProductLocalId(), getClientTag());
			}else{
				input=null;
				components=null;
			}
			viewerBundleCompo.getTableViewer().setInput(components);
			productGui.setInput(input);
		}catch(Exception e){
			logger.error("",e);
		}
	}

	public List<CatBundleClient> getComponents() {
		return components;
	}

	/**
	 * Removes this view from any earlier controller first, so that notifications from it stop. The
	 * new controller must not be null.
	 */
	@Override
	public void setDirtyControler(DirtyControler _dirtyControler) {
		if(dirtyC!=null){
			dirtyC.deleteObserver(this);
		}
		dirtyC = _dirtyControler;
		dirtyC.addObserver(this);
	}

	@Override
	public DirtyControler getDirtyControler() {
		return dirtyC;
	}

	/**
	 * Reacts only when the argument is a GuiPartToControl whose gui id equals ID, and the
	 * observable is a dirty DirtyControler. In that case the header recomputes from the component
	 * list.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if(arg==null||!(arg instanceof GuiPartToControl)){
			return;
		}
		GuiPartToControl part =(GuiPartToControl)arg;
		if ( o instanceof DirtyControler
				&& ((DirtyControler) o).isDirty() && part.getGuiId().equals(ID)) {
			productGui.computeBundleHead(components);
		}
	}
}
