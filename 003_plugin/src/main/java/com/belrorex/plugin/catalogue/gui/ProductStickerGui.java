/*
 * Shows the stickers attached to one product local in an editable table on the left, the full
 * sticker list on the right, and the product details in a header on top. setInput resolves the
 * product through ProductTools, loads its stickers, and hands the same product to the header, the
 * table and the drag-and-drop helper; softRefresh does the same reload through CatFactory.
 * updateUi reacts to sticker save and delete events by reloading the whole list or one object.
 * createContents must run before setInput, softRefresh, updateUi or getGuiPartsToControl, because
 * they all use the widgets and helpers it builds.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.common.tools.DaoClientProviderSGA;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductStickerDnD;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.plugin.catalogue.tool.celleditor.ProductStickerValidStartDateCellBeanEditor;
import com.belrorex.plugin.catalogue.tool.celleditor.ProductStickerValidStopDateCellBeanEditor;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.dao.cat.CatProductStickerFields;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class provide a Gui to manage stickers associate with
 * a CatProductLocal.
 * 
 */
public class ProductStickerGui   implements IGuiBelrorex, ICometPart {

	private final Logger logger = Logger.getLogger(ProductStickerGui.class);

	public static final String ID=ProductStickerGui.class.getCanonicalName();

	/**
	 * Created lazily by getClientTag and then reused for every ProductTools lookup and CatFactory
	 * load, so all objects this GUI loads share one tag.
	 */
	private ClientTag clientTag=null;

	/* CatProductLocal associate with this Gui.*/
	private CatProductLocalClient input;

	/* Stickers associate with the product local.*/
	private List<CatProductStickerClient> stickers;

	private List<GuiPartToControl> parts;

	private List<ContexteMenu> menus;

	/* Viewer of all sticker of the product local.*/
	private SqlTableViewer viewerStickers;

	private Composite parent;

	private ICometPart lockManagerPart;

	private StickersGui stickersGui;

	private ProductDetailsGui productGui;
	private ArrayList<ViewerActionAbstract> actions;

	private ProductStickerDnD productStickerDnd;

	/**
	 * The StickersGui is only instantiated here; its widgets are created later, when
	 * createContents reaches designStickers.
	 */
	public ProductStickerGui(ICometPart lockManager){
		lockManagerPart=lockManager;
		stickersGui=new StickersGui();
	}

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		if(clientTag==null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {

	}

	@Override
	public void createContents(Composite container) {
		// The header is stacked first and the sticker area is attached beneath it, so the two fill
		// the container vertically in that order.
		parent = container;
		GuiUtils.setFormMarginNoLayout(parent);
		GuiUtils.maximiseComposite(parent);

		Composite productHeadComposite = new Composite(parent, SWT.NONE);
		Composite productSTickersComposite = new Composite(parent,SWT.NONE);

		GuiUtils.setFormMarginNoLayout(productHeadComposite);
		GuiUtils.setFormMarginNoLayout(productSTickersComposite);

		GuiUtils.stackUnderComposite(productHeadComposite, null, 0);
		GuiUtils.stackUnderComposite(productSTickersComposite, productHeadComposite, -1);

		// INHERIT_DEFAULT makes children that use the default background take the composite's
		// background instead.
		productHeadComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		productSTickersComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		designHead(productHeadComposite);
		designProductAndStickers(productSTickersComposite);

	}

	/*
	 * Create the main part of the Gui where stickers are displayed
	 * and manipulated.*/
	private void designProductAndStickers(Composite composite) {

		GuiUtils.setFormMarginNoLayout(composite);

		Composite productStickerComposite=new Composite(composite, SWT.NONE);
		Composite stickersComposite=new Composite(composite, SWT.NONE);

		GuiUtils.standardPositionDualField(composite, productStickerComposite, stickersComposite, null, -1, -1);

		// This composite has no right attachment, so its width follows its preferred size; the
		// sticker list is attached to its right edge and stretches to the container's right edge.
		FormData fd_product = new FormData();
		fd_product.top = new FormAttachment(0);
		fd_product.left = new FormAttachment(0);
		fd_product.bottom  = new FormAttachment(100,0);

		productStickerComposite.setLayoutData(fd_product);

		FormData fd_sticker = new FormData();
		fd_sticker.top = new FormAttachment(0);
		fd_sticker.left = new FormAttachment(productStickerComposite,0,SWT.RIGHT);
		fd_sticker.right = new FormAttachment(100,0);
		fd_sticker.bottom  = new FormAttachment(100,0);

		stickersComposite.setLayoutData(fd_sticker);

		designProductStickers(productStickerComposite);
		designStickers(stickersComposite);
	}

	/*
	 * Create the right side of the main Gui where the complete list
	 * of stickers are displayed.*/
	private void designStickers(Composite composite){

		stickersGui.createContents(composite);
	}

	/*
	 * Create the left side of the main Gui where the list
	 * of stickers associate with the product are displayd*/
	private void designProductStickers(Composite composite) {

		GuiUtils.setFormMarginNoLayout(composite);

		// The list is rebuilt on each call and holds only the delete action, which supplies the
		// button bar and the viewer bindings below.
		actions=new ArrayList<ViewerActionAbstract>();

		// Loaded from the viewerAction extension point; declared final so the key listener at the
		// end of this method can call it.
		final ViewerActionAbstract delete = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.DeleteCatProductStickerAction",null);

		actions.add(delete);

		// May return null, which the table's right attachment below handles.
		Button  firstButton = GuiUtils.createRightViewerActionBar(
				composite, actions);

		// Each date column pairs a DateCellEditor with the product-sticker bean editor for that
		// field, so dates can be edited in place in the table.
		CellEditModif validStartDateCEM = new CellEditModif(
				new DateCellEditor(),
				new ProductStickerValidStartDateCellBeanEditor());

		CellEditModif validStopDateCEM = new CellEditModif(
				new DateCellEditor(),
				new ProductStickerValidStopDateCellBeanEditor());

		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();

		// The name is read through the nested catSticker field path; this column passes null where
		// the date columns pass a formatter and a cell editor.
		_columnBeans.add(new ColumnDefinitionBean(CatProductStickerFields.class,
				SWT.LEFT, StringUtil.stackUFields(new String[]{"catSticker","name"}),
				"Name",120,null,null,null,null,GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatProductStickerFields.class,
				SWT.LEFT, StringUtil.upFirstChar("validStartDate"),
				"Valid Start",80,null,Convertion.dateFormatter_dd_MM_yyyy,validStartDateCEM,null,GroupOperationType.NOOP));


		_columnBeans.add(new ColumnDefinitionBean(CatProductStickerFields.class,
				SWT.LEFT, StringUtil.upFirstChar("validStopDate"),
				"Valid Stop",80,null,Convertion.dateFormatter_dd_MM_yyyy,validStopDateCEM,null,GroupOperationType.NOOP));

		// The helper is given to the viewer now but receives its product only later, in setInput
		// or softRefresh.
		productStickerDnd = new ProductStickerDnD();
		viewerStickers = new SqlTableViewer(composite,"ProductStickers", 
				SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION, _columnBeans, null, productStickerDnd);

		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0,0);
		// With no button bar the table reaches the right edge; otherwise it stops at the left side
		// of the first button.
		if(firstButton==null){
			fd_treeViewer.right = new FormAttachment(100, 0);
		}else{
			fd_treeViewer.right = new FormAttachment(firstButton,0,SWT.LEFT);
		}
		fd_treeViewer.left = new FormAttachment(0,0);
		fd_treeViewer.bottom  = new FormAttachment(100,0);

		viewerStickers.getTableViewer().getTable().setLayoutData(fd_treeViewer);

		// Only actions whose isAllowed returns true are bound to the viewer's selection.
		for(ViewerActionAbstract currentAction:actions){
			if(currentAction.isAllowed()){
				currentAction.addToViewer(viewerStickers.getViewer());
			}
		}

		viewerStickers.getTableViewer().getControl().
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				logger.debug("Key:"+e.keyCode);
				// Delete and Backspace both run the delete action, while Insert only writes a log
				// line.
				if(e.keyCode == SWT.DEL || e.keyCode==SWT.BS || e.keyCode==SWT.INSERT) {
					switch(e.keyCode) {
					case SWT.DEL:
					case SWT.BS:
						delete.run();
						break;
					case SWT.INSERT:
						logger.info("InsertLine");
						break;
					}
				}
			}
		});

	}


	/*
	 * Crate the top of the main Gui where the product 
	 * detail are displed.*/
	private void designHead(Composite productHeadComposite) {

		productGui = new ProductDetailsGui(false);
		productGui.createContents(productHeadComposite);

	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built once on the first call and then cached, so it keeps the viewer that exists at that
		// moment; it also appends the parts of the right-side StickersGui.
		if(parts==null){
			parts=new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID,viewerStickers,
					ID+".viewerBundleCompo",false));
			parts.addAll(stickersGui.getGuiPartsToControl());
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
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
	public void setInput(IClient newInput) {
		// For a null or volatile product no database load is made and the table shows an empty
		// list; otherwise the product's stickers are loaded by its local id.
		input=ProductTools.getProduct(newInput, getClientTag());
		if(input == null || input.isVolatile())
			stickers =new ArrayList<CatProductStickerClient>();
		else 
			stickers = CatFactory.getInstance().loadAllCatProductSticker4Product(input.getProductLocalId(),getClientTag());

		// The table, the header and the drag-and-drop helper all receive the same product, so
		// drops are attached to the product being shown.
		viewerStickers.getTableViewer().setInput(stickers);
		productGui.setInput(input);
		productStickerDnd.setProductLocal(input);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return ProductTools.isValidCandidateInput(daoClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return daoClient.equals(input);
	}

	@Override
	public String getTitle() {
		return "Sticker";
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
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
		// Reloads both the product and its stickers by local id; any exception is logged and the
		// remaining updates are skipped, so the widgets may keep their previous data.
		try{
			if(input!=null){
				input = CatFactory.getInstance().loadCatProductLocal(input.getProductLocalId(),getClientTag());
				stickers = CatFactory.getInstance().loadAllCatProductSticker4Product(input.getProductLocalId(),getClientTag());
			}else{
				input=null;
				stickers=null;
			}

			viewerStickers.getTableViewer().setInput(stickers);
			productGui.setInput(input);
			productStickerDnd.setProductLocal(input);
		}catch (Exception e) {
			logger.error("",e);
		}
	}

	/**
	 * Return the complete list of 
	 * {@link CatProductStickerClient} associate with the product */
	public List<CatProductStickerClient> getComponents() {
		return stickers;
	}

	/**
	 * Always returns true. Events that are not a DaoOperation, or that arrive before an input is
	 * set, are ignored, and only CatProductStickerClient operations are handled.
	 */
	public boolean updateUi(Object event) {
		if(!(event instanceof DaoOperation) || input==null)return true;
		DaoOperation dop =(DaoOperation) event;
		if(dop.getDaoClass().equals(CatProductStickerClient.class.getCanonicalName())){
			switch(dop.getGuiOperation()){
			case DAOSAVE:
				try {
					// If the saved sticker is not shown yet, the list is reloaded only when the
					// first ':'-separated part of its key equals the product's key; for example,
					// key "P1:S9" with product key "P1" reloads the list. A sticker that is
					// already shown is refreshed in place through reloadDao.
					if(!DaoClientProviderSGA.getInstance().listContainKey((List<IClient>)viewerStickers.getTableViewer().getInput(), dop.getDaoKey())){
						if(dop.getDaoKey().split(":")[0].equals(input.getKey())){
							stickers=CatFactory.getInstance().loadAllCatProductSticker4Product(input.getProductLocalId(),getClientTag());
							viewerStickers.getTableViewer().setInput(stickers);
						}
					}else{
						dop.reloadDao(getClientTag());
					}
				} catch (Exception e) {
					logger.error("",e);
				}
				break;
			case DAODELETE:
				// A delete reloads the list only when the deleted key is among the rows currently
				// displayed.
				if(DaoClientProviderSGA.getInstance().listContainKey((List)viewerStickers.getTableViewer().getInput(), dop.getDaoKey())){
					stickers=CatFactory.getInstance().loadAllCatProductSticker4Product(input.getProductLocalId(),getClientTag());
					viewerStickers.getTableViewer().setInput(stickers);
				}
				break;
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

}
