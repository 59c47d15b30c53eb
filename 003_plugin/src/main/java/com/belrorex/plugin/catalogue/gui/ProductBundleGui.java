/*
 * Shows one product's bundle, with the product head drawn by a ProductDetailsGui on top and the
 * bundle components in an editable SqlTableViewer below. createContents builds the widgets, cell
 * editors, delete action, drag-and-drop operation and context menu, and it must run before
 * setInput, getInput or the lazy part, action and menu getters, which all use those objects.
 * setInput and softRefresh load the component list through CatFactory and push it to the table and
 * the head view. A DirtyControler observed through update makes the head view recompute its bundle
 * totals from that same list when this class's own parts turn dirty.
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
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.DeleteBundleComponentAction;
import com.belrorex.plugin.catalogue.tool.BundleComponentDndOperation;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.plugin.catalogue.tool.celleditor.BundlePartCellBeanEditor;
import com.belrorex.plugin.catalogue.tool.celleditor.BundleQtyCellBeanEditor;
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
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Acts as a GUI part for the part framework and also observes a DirtyControler, so table edits can
 * flow back into the head view.
 */
public class ProductBundleGui implements IGuiBelrorex, Observer, IDirtyObserver {

	private final Logger logger = Logger.getLogger(ProductBundleGui.class);
	public final static String ID = ProductBundleGui.class.getCanonicalName();
	/**
	 * Created lazily by getClientTag and then reused, so every factory load from this instance
	 * carries the same tag.
	 */
	private ClientTag clientTag = null;

	private CatProductLocalClient input;

	/**
	 * The table and computeBundleHead receive this same list object, so they always work on the
	 * same rows.
	 */
	private List<CatBundleClient> components;

	private ProductDetailsGui productGui;

	private List<GuiPartToControl> parts;
	private List<Action> actions;
	private List<ContexteMenu> menus;
	private MenuManager contextMenuMgr;

	private SqlTableViewer viewerBundleCompo;
	private Composite parent;
	private DeleteBundleComponentAction deleteBundleComponent;
	private BundleComponentDndOperation bundleComponentDnd;
	private DirtyControler dirtyC;
	private ICometPart lockManagerPart;
	private CellEditModif qtyEditor;
	private CellEditModif bunEditor;

	/**
	 * Only stores the lock manager part here; the cell editors and the delete action receive it
	 * later in createContents.
	 */
	public ProductBundleGui(ICometPart _lockManagerPart) {
		lockManagerPart = _lockManagerPart;

	}

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		// The head view is the source of truth, so the cached input is overwritten on every call
		// and is null whenever the head view has no input.
		if (productGui.getInput() != null) {
			input = (CatProductLocalClient) productGui.getInput();
		} else {
			input = null;
		}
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
	public void createContents(Composite _parent) {
		parent = _parent;
		GuiUtils.setFormMarginNoLayout(parent);
		GuiUtils.maximiseComposite(parent);

		Composite bundleHeadComposite = new Composite(parent, SWT.NONE);
		Composite bundleCompoComposite = new Composite(parent, SWT.NONE);

		GuiUtils.setFormMarginNoLayout(bundleHeadComposite);
		GuiUtils.setFormMarginNoLayout(bundleCompoComposite);

		// The head composite is stacked at the top and the component composite below it, which
		// gives the head/table split of the page.
		GuiUtils.stackUnderComposite(bundleHeadComposite, null, 0);
		GuiUtils.stackUnderComposite(bundleCompoComposite, bundleHeadComposite, -1);

		bundleHeadComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		bundleCompoComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		productGui = new ProductDetailsGui(false);
		productGui.createContents(bundleHeadComposite);

		// The delete action must exist before the cell editors, because each editor takes it as
		// its locking enabler.
		deleteBundleComponent = new DeleteBundleComponentAction();

		// engien bundle component modification

		qtyEditor = new CellEditModif(new UnilineTextCellEditor(), new BundleQtyCellBeanEditor(lockManagerPart));
		qtyEditor.setLockingEnabler(deleteBundleComponent);

		qtyEditor = new CellEditModif(new UnilineTextCellEditor(), new BundleQtyCellBeanEditor(lockManagerPart));
		qtyEditor.setLockingEnabler(deleteBundleComponent);

		// A checkbox editor, used for the boolean Part column.
		bunEditor = new CellEditModif(new CheckboxCellEditor(), new BundlePartCellBeanEditor(lockManagerPart));
		bunEditor.setLockingEnabler(deleteBundleComponent);

		// Each column reads its value through a field path; the stacked paths, such as component
		// then productId, reach through each CatBundleClient to its component product.
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.LEFT, // style
				StringUtil.stackUFields(new String[] { "component", "productId" }), // data
				"ProdId", // label
				80, // px
				null, // eventCooker
				null, // dataProvider
				null, // editor
				null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.LEFT, // style
				StringUtil.stackUFields(new String[] { "component", "manufacturerRef" }), // data
				"ManufRef", // label
				150, // px
				null, // eventCooker
				null, // dataProvider
				null, // editor
				null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.LEFT, // style
				StringUtil.stackUFields(new String[] { "component", "name" }), // data
				"Name", // label
				300, // px
				null, // eventCooker
				null, // dataProvider
				null, // editor
				null, GroupOperationType.NOOP));

		// Unlike the other columns, this one reads qty from the bundle row itself, which makes it
		// the per-bundle quantity that qtyEditor edits.
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.RIGHT, // style
				StringUtil.upFirstChar("qty"), // data
				"Qty", // label
				50, // px
				null, // eventCooker
				null, // dataProvider
				qtyEditor, // editor
				null, GroupOperationType.NOOP));

		// The decimal formatter is passed as the data provider, so prices are shown formatted.
		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.RIGHT, // style
				StringUtil.stackUFields(new String[] { "component", "publicPrice" }), // data
				"Public Price", // label
				80, // px
				null, // eventCooker
				Convertion.decimalFormatter, // dataProvider
				null, // editor
				null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.CENTER, // style
				StringUtil.stackUFields(new String[] { "component", "subscription" }), // data
				"Sub", // label
				30, // px
				null, // eventCooker
				null, // dataProvider
				null, // editor
				null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.LEFT, // style
				StringUtil.stackUFields(new String[] { "component", "luSubscriptionPeriod", "name" }), // data
				"Period", // label
				80, // px
				null, // eventCooker
				null, // dataProvider
				null, // editor
				null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.CENTER, // style
				StringUtil.stackUFields(new String[] { "component", "bundlePart" }), // data
				"Part", // label
				30, // px
				null, // eventCooker
				null, // dataProvider
				bunEditor, // editor
				null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(CatBundleClient.class, // classId
				SWT.CENTER, // style
				StringUtil.stackUFields(new String[] { "component", "ressourceConsomation" }), // data
				"Res", // label
				30, // px
				null, // eventCooker
				null,
				bunEditor, // editor
				null, GroupOperationType.NOOP));

		// Created before the viewer because the viewer takes it as its drag-and-drop handler; it
		// gets its product and delete action only later, in setInput.
		bundleComponentDnd = new BundleComponentDndOperation();

		viewerBundleCompo = new SqlTableViewer(bundleCompoComposite, // parent
				"BundleParts", // tableName
				(SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL), // style
				_columnBeans, // columnsDefinition
				null, // actions
				bundleComponentDnd);

		// Delete/Backspace removes the selected components while the part is locked
		viewerBundleCompo.getTableViewer().getControl().addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				logger.debug("Key:" + e.keyCode);

				// Keys act only while the lock part reports locking; outside that, Delete and
				// Backspace do nothing, and Insert only writes a log entry.
				if ((e.keyCode == SWT.DEL || e.keyCode == SWT.BS || e.keyCode == SWT.INSERT)
						&& deleteBundleComponent.getCometPart().isLocking()) {

					switch (e.keyCode) {

					case SWT.DEL:
					case SWT.BS:
						deleteBundleComponent.run();
						break;

					case SWT.INSERT:
						logger.info("InsertLine");
						break;
					}
				}
			}
		});
		// The delete action is attached to the viewer first and then given the lock part, whose
		// isLocking state the key listener checks.
		deleteBundleComponent.addToViewer(viewerBundleCompo.getViewer());
		deleteBundleComponent.setCometPart(lockManagerPart);

		contextMenuMgr = new MenuManager();
		// The menu is cleared on each show and the listener adds the delete action again, so it
		// appears exactly once each time.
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
		// Built on first call and cached; the table is registered with ID as its GUI id, which is
		// the id that update later compares against.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, viewerBundleCompo, ID + ".viewerBundleCompo", true));

			parts.addAll(productGui.getGuiPartsToControl());
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		if (actions == null) {
			actions = new ArrayList<Action>();
			// Only the head view supplies actions, and the list is fixed on the first call, so
			// later changes in the head view are not picked up.
			if (productGui.getActions() != null && !productGui.getActions().isEmpty()) {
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
		if (menus == null) {
			menus = new ArrayList<ContexteMenu>();
			// Binds the delete-only context menu to the component table viewer.
			menus.add(new ContexteMenu(contextMenuMgr, viewerBundleCompo.getViewer()));

		}
		return menus;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void setInput(IClient _input) {
		// For a null or volatile product, no load is made and the table shows an empty list.
		input = ProductTools.getProduct(_input, getClientTag());
		if (input == null || input.isVolatile()) {
			components = new ArrayList<CatBundleClient>();
		} else {
			components = CatFactory.getInstance().loadCatBundle4Head(input.getProductLocalId(), getClientTag());
		}
		viewerBundleCompo.getTableViewer().setInput(components);
		productGui.setInput(input);

		// The delete action receives the viewer's dirty state again on each new input, so its
		// changes are tracked against the current table.
		deleteBundleComponent.setDirtyState(viewerBundleCompo.getDirtyState());

		// Gives the drag-and-drop operation the new product and the delete action, so dropped
		// components go to the current bundle.
		bundleComponentDnd.setInput(input, deleteBundleComponent);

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
		return "Bundle";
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
		productGui.setAccessReadOnlyToUncontrolledParts();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		productGui.setAccessReadOnlyToUncontrolledParts();
	}

	@Override
	public void softRefresh() {
		try {
			if (input != null) {
				// Reloads both the product and its components by local id, so edits made elsewhere
				// show up; if any load throws, the exception is logged, and whatever was assigned
				// before the failure stays while the table and head view keep what they last
				// showed.
				input = CatFactory.getInstance().loadCatProductLocal(input.getProductLocalId(), getClientTag());
				components = CatFactory.getInstance().loadCatBundle4Head(input.getProductLocalId(), getClientTag());
			} else {
				input = null;
				components = new ArrayList<CatBundleClient>();
			}
			viewerBundleCompo.getTableViewer().setInput(components);
			productGui.setInput(input);

		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Never returns null; when no input has been set yet, the fallback is a fresh list that is not
	 * stored, so anything added to it is lost.
	 */
	public List<CatBundleClient> getComponents() {
		if (components != null) {
			return components;
		} else {
			return new ArrayList<CatBundleClient>();
		}

	}

	@Override
	public void setDirtyControler(DirtyControler _dirtyControler) {
		// Detaches from the previous controller first, so notifications come from a single
		// controller; the new controller must not be null.
		if (dirtyC != null) {
			dirtyC.deleteObserver(this);
		}
		dirtyC = _dirtyControler;
		dirtyC.addObserver(this);
	}

	@Override
	public DirtyControler getDirtyControler() {
		return dirtyC;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only notifications that carry a GuiPartToControl are handled.
		if (arg == null || !(arg instanceof GuiPartToControl)) {
			return;
		}
		GuiPartToControl part = (GuiPartToControl) arg;
		if (o instanceof DirtyControler && ((DirtyControler) o).isDirty()) {

			// Only parts registered under this class's ID, such as the component table, trigger
			// the head view's bundle recomputation, and only while the controller reports dirty.
			if (part.getGuiId().equals(ID)) {
				productGui.computeBundleHead(components);
			}
		}
	}

}
