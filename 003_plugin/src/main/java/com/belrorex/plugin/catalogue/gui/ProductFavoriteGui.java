/*
 * Shows the current system user's favorite catalogue products in a table, with delete, clear,
 * open-detail and compare actions, a context menu, double-click to open details, and
 * drag-and-drop. createContents must run before the other accessors: it builds the viewer, loads
 * the favorites and creates the actions, and getActions, getSelectionProvider, getContexteMenus
 * and getGuiPartsToControl read those fields directly. updateUi listens for DAO events on
 * favorites and reloads the whole list when one concerns this user. The view takes no input client
 * and does no editing locks or saving.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.DaoClientProviderSGA;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.ClearFavorites;
import com.belrorex.plugin.catalogue.action.ext.DeleteFavorite;
import com.belrorex.plugin.catalogue.tool.ProductFavoriteDndOperation;
import com.belrorex.plugin.catalogue.tool.ProductTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProductFavoriteGui implements IGuiBelrorex , ICometPart {
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Used both as the GUI id and as the prefix of the controlled part id.
	 */
	public static final String ID = ProductFavoriteGui.class.getCanonicalName();

	private ArrayList<GuiPartToControl> parts;
	private ClientTag tag;
	private Composite parent;
	private SqlTableViewer linesViewer;
	private IDnDOperations productFavoriteDnd;
	private MenuManager contextMenuMgr;
	private ClearFavorites clearFav;
	private DeleteFavorite deletFav;
	private ViewerActionAbstract compareProduct;
	private ViewerActionAbstract openProductDetail;

	/**
	 * Created lazily once and then reused, so the drag-and-drop operation, favorite loading and
	 * reloadDao in updateUi all share one tag.
	 */
	@Override
	public ClientTag getClientTag() {
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	public ProductFavoriteGui() {
		super();
		
	}

	@Override
	public Control getControl() {
		return parent;
	}

	/**
	 * The view holds no input client: getInput gives null, setInput ignores its argument, and
	 * hasInput and isSameInput answer true whatever is passed.
	 */
	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public void setInput(IClient _input) {
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		
	}

	/**
	 * The order matters: the viewer must exist before loadFavorites sets its input, and the
	 * actions are attached to its table viewer afterwards.
	 */
	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		Composite body = parent;
		List<Class> allowed = new ArrayList<Class>();
		allowed.add(CatProductLocalClient.class);
		
		productFavoriteDnd = new ProductFavoriteDndOperation(getClientTag()); 
		
		linesViewer = new SqlTableViewer(body, "OrderLines",
				SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, 
				ProductTools.getProductFavDefinitionBeans(),
				null,	productFavoriteDnd);
		loadFavorites();
		deletFav = new DeleteFavorite();
		deletFav.addToViewer(linesViewer.getTableViewer());
		clearFav = new ClearFavorites();
		clearFav.addToViewer(linesViewer.getTableViewer());
		// Both viewer actions are looked up through the extension point by id; the double-click
		// listener and the context menu use whatever these calls return.
		compareProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.CompareProduct", linesViewer.getTableViewer());
		openProductDetail = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenProductDetail", linesViewer.getTableViewer());
		linesViewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				openProductDetail.run();
			}
		});
		createContextMenu();
		
	}

	/**
	 * Replaces the viewer's entire input with a freshly loaded list for the system user id rather
	 * than patching single rows.
	 */
	private void loadFavorites() {
		List<CatProductFavoriteClient> productFavorites =
				CatFactory.getInstance().loadCatProductFavoriteForUser(UserContextSGS.getInstance().getSystemUserId(), getClientTag());
		linesViewer.getTableViewer().setInput(productFavorites);
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// Because the menu is emptied before each showing, the listener below re-adds the four
		// actions every time; without this flag they would pile up as duplicates on each
		// right-click.
		contextMenuMgr.setRemoveAllWhenShown(true);
		
		contextMenuMgr.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(deletFav);
				mgr.add(clearFav);
				mgr.add(openProductDetail);
				mgr.add(compareProduct);
					
			}
		});
		
		
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	/**
	 * Built on the first call only, capturing linesViewer as it is then; a call before
	 * createContents would store a null viewer for good.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID,linesViewer, ID+".linesViewer", true));
		}
		return parts;
	}

	/**
	 * Returns a new list each call, holding the same action instances that the context menu shows.
	 */
	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(deletFav);
		actions.add(clearFav);
		actions.add(openProductDetail);
		actions.add(compareProduct);
		return actions;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return linesViewer.getTableViewer();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, linesViewer.getTableViewer()));
		return menus;
	}

	@Override
	public boolean validateInput() {
		return true;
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
		return "Favorites";
	}

	@Override
	public void requestFocus() {
		
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Answers true on every path. Events that are not DaoOperation, or that concern another DAO
	 * class, are ignored; of the favorite operations, only saves and deletes can trigger a reload.
	 */
	@Override
	public boolean updateUi(Object _event) {
		if (!(_event instanceof DaoOperation)) {
			return true;
		}
		DaoOperation dop = (DaoOperation)_event;
		if (dop.getDaoClass().equals(CatProductFavoriteClient.class.getCanonicalName())) {
			switch (dop.getGuiOperation()) {
				case DAOSAVE:
						// For a save, the favorite is reloaded with this view's tag and the list
						// is refreshed only when its owner is the current system user; any
						// exception on the way, such as a missing user, is logged and the list is
						// left as it was.
						CatProductFavoriteClient productFav = (CatProductFavoriteClient) dop.<CatProductFavoriteClient>reloadDao(getClientTag());
						try {
							if (productFav.getEmpUser().getUserId().equals(UserContextSGS.getInstance().getSystemUserId()) ) {
								loadFavorites();
							}
						} catch (Exception e) {
							logger.error("", e);
						}
					break;
				case DAODELETE:
					// For a delete, the list is reloaded only if the deleted key appears in the
					// current viewer input, which loadFavorites set to the favorites list.
					if (DaoClientProviderSGA.getInstance().listContainKey((List<IClient>) linesViewer.getTableViewer().getInput(),
							dop.getDaoKey())) {
						loadFavorites();
					}
					break;
	
				default:
					
			}
		}
		return true;
	}

	/**
	 * The view offers no dirty tracking or editing: saveAction and openLockEdit answer false, and
	 * the lock and cancel hooks do nothing.
	 */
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

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
