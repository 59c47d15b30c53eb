/*
 * Shows every sticker held by the shared ComboDaoDataCatStickerSGA singleton in a five-column
 * table, with delete, add and edit actions loaded through ExtensionPointManager. createContents
 * must run first. It builds the action bar, the table, its layout and its key bindings, and it
 * registers this object as an observer of the singleton, so update reloads the table whenever the
 * singleton notifies. The registration is dropped when the table is disposed. The view takes no
 * outside input: setInput does nothing and the input queries report none.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.combos.ComboDaoDataCatStickerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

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

public class StickersGui implements IGuiBelrorex, Observer{
	private final Logger logger = Logger.getLogger(StickersGui.class);
	
	public static final String ID = StickersGui.class.getCanonicalName();
	/**
	 * Created on the first getClientTag call and reused after that, so each instance keeps a
	 * single tag.
	 */
	private ClientTag clientTag = null;
	private CatProductLocalClient input;
	private List<GuiPartToControl> parts;
	private List<ContexteMenu> menus;
	/**
	 * Stays null until createContents runs. update, softRefresh and getGuiPartsToControl all use
	 * it, so none of them may be called before then.
	 */
	private SqlTableViewer viewerStickers;
	private Composite parent;
	private ArrayList<ViewerActionAbstract> actions;
	private DirtyControler dirtyC;
	
	@Override
	public Control getControl() {
		return null;
	}
	

	@Override
	public ClientTag getClientTag() {
		if(clientTag==null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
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
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		
	}
	

	@Override
	public void createContents(Composite _parent) {
		parent=_parent;
		GuiUtils.setFormMarginNoLayout(parent);
		
		// The order added below is the order handed to the action bar and the order the attach
		// loop walks: delete, add, edit.
		actions = new ArrayList<ViewerActionAbstract>();
		final ViewerActionAbstract delete =  ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.DeleteCatStickerAction",
				null);
		final ViewerActionAbstract add =  ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.AddSticker",
				null);
		final ViewerActionAbstract edit =  ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",
				"com.belrorex.plugin.catalogue.action.ext.EditSticker",
				null);
		actions.add(delete);
		actions.add(add);
		actions.add(edit);
		
		// Holds the bar's first button, or null. The layout code further down handles both cases.
		Button firstButton=	GuiUtils.createRightViewerActionBar(parent,actions);
		
		
		// Each column reads the CatStickerClient property named by the upFirstChar result and
		// shows it under the given header and width.
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		_columnBeans.add(new ColumnDefinitionBean(CatStickerClient.class,
				SWT.LEFT, StringUtil.upFirstChar("name"), "Name", 120, null,
				null, null, null,
				GroupOperationType.NOOP));
		
		_columnBeans.add(new ColumnDefinitionBean(CatStickerClient.class,
				SWT.LEFT, StringUtil.upFirstChar("cssName"), "Css", 150, null,
				null, null, null,
				GroupOperationType.NOOP));
		
		_columnBeans.add(new ColumnDefinitionBean(CatStickerClient.class,
				SWT.LEFT, StringUtil.upFirstChar("pricing"), "Price", 50, null,
				null, null, null,
				GroupOperationType.NOOP));
		
		_columnBeans.add(new ColumnDefinitionBean(CatStickerClient.class,
				SWT.LEFT, StringUtil.upFirstChar("spec"), "Spec", 50, null,
				null, null, null,
				GroupOperationType.NOOP));
		
		_columnBeans.add(new ColumnDefinitionBean(CatStickerClient.class,
				SWT.LEFT, StringUtil.upFirstChar("priority"), "Prio", 50, null,
				null, null, null,
				GroupOperationType.NOOP));
		viewerStickers=new SqlTableViewer(parent, "Stickers", SWT.BORDER | SWT.FULL_SELECTION|SWT.MULTI|SWT.V_SCROLL, _columnBeans, null, new SampleDnD(null));
		// Initial fill; later fills come from update and softRefresh.
		viewerStickers.getTableViewer().setInput(ComboDaoDataCatStickerSGA.getInstance().getAllDaoObjects());
		ComboDaoDataCatStickerSGA.getInstance().addObserver(this);
		// Without this, the singleton would keep calling update on this object after the table is
		// gone, and update would touch a disposed viewer.
		viewerStickers.getTableViewer().getControl().addListener(SWT.Dispose, e -> ComboDaoDataCatStickerSGA.getInstance().deleteObserver(this));
		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0);
		// With no button, the table's right edge is pinned to the parent's full width. Otherwise
		// it stops at the first button's left side, so the table does not cover the bar.
		if(firstButton==null){
			fd_treeViewer.right = new FormAttachment(100,0);
		}else{
			fd_treeViewer.right = new FormAttachment(firstButton,0,SWT.LEFT);
		}
		fd_treeViewer.left = new FormAttachment(0);
		fd_treeViewer.bottom = new FormAttachment(100);
		viewerStickers.getTableViewer().getTable().setLayoutData(fd_treeViewer);
		
		// An action is attached to the viewer only when its isAllowed check passes.
		for(ViewerActionAbstract currentAction:actions){
			if(currentAction.isAllowed()){
				currentAction.addToViewer(viewerStickers.getViewer());
			}
		}
		// Attaches edit once more, outside the isAllowed check above.
		edit.addToViewer(viewerStickers.getViewer());
		viewerStickers.getTableViewer().getControl().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Backspace and Delete run the delete action. Insert, keypad plus and '=' run the
				// add action. Any other key is only logged with its code.
				switch (e.keyCode) {
				case SWT.BS:
				case SWT.DEL:
					delete.run();
					break;
				case SWT.INSERT:
				case SWT.KEYPAD_ADD:
				case '=':
					add.run();
					break;
				default:
					logger.info("KCode="+e.keyCode);
				}

			}
		});
	
	}
	
	

	@Override
	public String getGuiId() {
		return ID;
	}
	
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// The list is built on the first call and cached. A call made before createContents would
		// cache a part holding a null viewer.
		if(parts==null){
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID,viewerStickers,ID+".viewerStickers",false));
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
	public void setInput(IClient _input) {
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return true;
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
		return false;
	}
	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}


	@Override
	public void softRefresh() {
		// The singleton reloads its data first, so the setInput below receives the reloaded list.
		ComboDaoDataCatStickerSGA.getInstance().reloadDaoData();
		viewerStickers.getTableViewer().setInput(ComboDaoDataCatStickerSGA.getInstance().getAllDaoObjects());
		
	}


	@Override
	public void update(Observable o, Object arg) {
		// Ignores both arguments and re-reads the whole list from the singleton on each
		// notification, then redraws the table.
		viewerStickers.getTableViewer().setInput(ComboDaoDataCatStickerSGA.getInstance().getAllDaoObjects());
		viewerStickers.refresh();
		
	}
	
	
	
}
