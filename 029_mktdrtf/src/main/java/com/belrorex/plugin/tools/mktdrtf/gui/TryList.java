/*
 * Shows the DRTF records of one DRTF group as a tree viewer inside a form-layout composite, and
 * answers the IGuiBelrorex host's questions about id, control, input, controlled parts, context
 * menus and actions. createContents must run first: it builds the root tree, the viewer and its
 * four columns, binds the root as viewer input, then creates the actions, the context menu and the
 * cell editors. Later input changes go through setInput, which casts the client to a group,
 * rebuilds the shared root tree in place and calls repaint to refresh the viewer and re-lay the
 * parent.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.action.AddDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.EditDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.SelectMarcomEventAction;
import com.belrorex.plugin.tools.mktdrtf.tool.DrtfBookTree;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * DRTF Book Viewer
 */
public class TryList implements IGuiBelrorex {

	/**
	 * Created only in createContents, so repaint, getContexteMenus and getGuiPartsToControl throw
	 * NullPointerException if called before it.
	 */
	private TreeViewerControler viewer;
	/**
	 * Bound once as the viewer input; setInput and softRefresh rebuild this same object instead of
	 * giving the viewer a new input.
	 */
	private DrtfBookTree rootTreePhoneBook;
	/**
	 * Serves as the viewer id, the GUI id and the prefix of the controlled-part key.
	 */
	public static final String ID = TryList.class.getCanonicalName();
	/**
	 * One tag per instance, created from the runtime class; getClienTag and getClientTag both
	 * return it.
	 */
	public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
	

	private static final Logger logger = Logger.getLogger(TryList.class);
	private MenuManager contextMenuMgr;

	private Composite parent;
	private MarketMarcomDrtfGroupClient input;
	
	private AddDrtfAction addNewDrtfAction;
	
	private SelectMarcomEventAction selectMarcomEventAction;
	private EditDrtfAction editDrtfAction;
	
	private ViewerActionAbstract addMarketMedia;
	private ViewerActionAbstract addMarketSource;
	
	private MarketMarcomDrtfGroupClient gSelection;

	/**
	 * Filled on the first getActions call and then returned as the same list.
	 */
	private ArrayList<Action> actions;

	private ArrayList<ContexteMenu> cmenu;

	private SqlTableViewer linesViewer;

	public void createContents(Composite parentComposite) {
		this.parent = parentComposite;
				
		this.parent.setLayout(new FormLayout());
		GuiUtils.expandForm(this.parent);
		rootTreePhoneBook = new DrtfBookTree("DrtfBooks");
		// Scroll bars in both directions, whole-row selection and a border.
		viewer = new TreeViewerControler(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, ID);
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());

		GuiUtils.expandForm(viewer.getControl());

		// The third argument is the field key built by StringUtil from the field name; the last
		// two are the header text and width.
		TreeListObjectColumnBuilder.addColumn(viewer, MarketMarcomDrtfClient.class, SWT.LEFT,
				StringUtil.upFirstChar("marcomDrtfId"), "ID", 90);

		TreeListObjectColumnBuilder.addColumn(viewer, MarketMarcomDrtfClient.class, SWT.LEFT,
				StringUtil.upFirstChar("name"), "Name", 200);
		TreeListObjectColumnBuilder.addColumn(viewer, MarketMarcomDrtfClient.class, SWT.LEFT,
				StringUtil.upFirstChar("description"), "Description", 200);

		// Key built by StringUtil.stackUFields from the related event and its published phone
		// number, so the column reads through the event.
		TreeListObjectColumnBuilder.addColumn(viewer, MarketMarcomDrtfClient.class, SWT.LEFT,
				StringUtil.stackUFields("marketMarcomEvent", "publishedPhoneNumber"), "Phone", 100);

		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		viewer.setInput(rootTreePhoneBook);

		viewer.setComparator(ViewerComparatorProvider.custPhoneBook);

		// createActions needs the viewer, because two actions are attached to it with addToViewer.
		createActions();
		createContextMenu();

		buildCellEditors();
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing, so the listener adds its items again every time
		// without duplicating them.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(selectMarcomEventAction);
				mgr.add(new Separator());
				mgr.add(editDrtfAction);
			}
		});
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Each call returns a new one-element list pairing the shared menu manager with the
		// viewer.
		ContexteMenu menu = new ContexteMenu(contextMenuMgr, viewer);
		menus.add(menu);
		return menus;
	}

	public void setInput(IClient newInput) {
		// Reset first so that a null client clears the tree; a non-null client that is not a group
		// client throws ClassCastException.
		this.input = null;
		if (newInput != null) {
			this.input = (MarketMarcomDrtfGroupClient) newInput;
		}
		rootTreePhoneBook.rebuiltTree(this.input);
		repaint();
	}

	private void createActions() {		
		addNewDrtfAction = new AddDrtfAction();
		editDrtfAction = new EditDrtfAction();
		// Only the edit and select actions are attached to the viewer; the add action gets its
		// group later through setInput in reloadTable.
		editDrtfAction.addToViewer(viewer);		
		
		selectMarcomEventAction = new SelectMarcomEventAction();
		selectMarcomEventAction.addToViewer(viewer);
		
		
		// Both actions are looked up by extension point id and action class name, with null as the
		// third argument.
		addMarketMedia = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.mktdrtf.action.AddMarketMediaAction", null);
		addMarketSource = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.mktdrtf.action.AddMarketSourceAction", null);	
	}

	public String getGuiId() {
		return ID;
	}

	public Control getControl() {
		return parent;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// Registers the viewer under the key ID + ".viewer" with the flag false.
		parts.add(new GuiPartToControl(ID, this.viewer, ID + ".viewer", false));
		return parts;
	}

	public IClient getInput() {
		return this.input;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean hasInput() {
		return true;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public ClientTag getClienTag() {
		return this.tag;
	}

	/**
	 * Two group clients are the same when their group ids are equal by equals; a null on either
	 * side gives false, and a non-group daoClient throws ClassCastException, so
	 * isValidCandidateInput is the type check.
	 */
	public boolean isSameInput(IClient daoClient) {
		boolean same = false;

		if (daoClient != null && input != null
				&& ((MarketMarcomDrtfGroupClient) daoClient).getMarcomDrtfGroupId().equals(this.input.getMarcomDrtfGroupId())) {
			same = true;
		}
		return same;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof MarketMarcomDrtfGroupClient);
	}

	public void requestFocus() {
	}

	public boolean validateInput() {
		return true;
	}

	public String getTitle() {
		return "Drtf List";
	}

	public void repaint() {
		// Refreshes the viewer from the rebuilt tree, then lays out the parent composite.
		viewer.refresh();
		this.parent.layout();
	}

	private void buildCellEditors() {
		// These property names must match the strings tested in getValue, and their order must
		// match the editors array and the columns added in createContents.
		String[] COLUMN_NAMES = new String[] { "Id", "Name", "Description", "Phone" };
		viewer.setColumnProperties(COLUMN_NAMES);
		Tree tree = viewer.getTree();

		CellEditor[] editors = new CellEditor[4];
		editors[0] = new TextCellEditor(tree, SWT.NONE);
		editors[1] = new TextCellEditor(tree, SWT.NONE);
		editors[2] = new TextCellEditor(tree, SWT.NONE);
		editors[3] = new TextCellEditor(tree, SWT.NONE);

		viewer.setCellEditors(editors);

		viewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				// Every element and property is editable.
				return true;
			}

			// Finds the client from a tree object, or from a TreeItem whose data is a tree object,
			// then picks the value by property name; for example "Phone" reads the related event's
			// published number, and an unknown property gives null.
			public Object getValue(Object element, String property) {
				MarketMarcomDrtfClient client = null;
				if (element instanceof ITreeObject) {
					client = (MarketMarcomDrtfClient) ((ITreeObject) element).getNodeObject();
				}
				if (element instanceof TreeItem) {
					client = (MarketMarcomDrtfClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();
				}
				
				if (client == null) {
					return null;
				}
				try{
					if (property.equals("Id")) {
						return client.getMarcomDrtfId();
					} else if (property.equals("Name")) {
						return client.getName();
					} else if (property.equals("Phone")) {
						return client.getMarketMarcomEvent().getPublishedPhoneNumber();
					} else if (property.equals("Description")) {
						return client.getDescription();
					} else if (property.equals("Start")) {
						return client.getMarketMarcomEvent().getEventDate();
					} else if (property.equals("Stop")) {
						return client.getMarketMarcomEvent().getEndDate();
					}
				}catch(FetchException e){
					logger.error("Unable to load the related event for property " + property, e);
					return "";
				}
				return null;
			}

			// Finds the client the same way as getValue and returns at once when there is none.
			public void modify(Object element, String property, Object value) {
				MarketMarcomDrtfClient phone = null;
				if (element instanceof ITreeObject) {
					phone = (MarketMarcomDrtfClient) ((ITreeObject) element).getNodeObject();
				}
				if (element instanceof TreeItem) {
					phone = (MarketMarcomDrtfClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();
				}
				if (phone == null) {
					return;
				}

			}

		});

	}

	public boolean isWritable() {
		return true;
	}

	public void softRefresh() {
		// Rebuilds the tree through basicRebuild, keeping the current input; unlike setInput, it
		// does not call repaint.
		rootTreePhoneBook.basicRebuild();

	}

	public void setAccessToUncontrolledParts() {}

	public void setAccessReadOnlyToUncontrolledParts() {}
	
	private void reloadTable() {
		// Loads the DRTF records of gSelection's group through MarketFactory with this view's tag
		// and shows them in linesViewer, then passes the group to the add action; gSelection and
		// linesViewer must be set first.
		this.linesViewer.getTableViewer().setInput(MarketFactory.getInstance().loadMarcomDrtf4GroupDrtf(gSelection.getMarcomDrtfGroupId(), null, null,getClientTag()));
		addNewDrtfAction.setInput(gSelection);
	}

	@Override
	public ClientTag getClientTag() {
		return this.tag;
	}
	
	/**
	 * Built once, in this order: add, add media, add source, select event, edit; if called before
	 * createActions, the cached list keeps nulls.
	 */
	public List<Action> getActions(){
		if(actions == null){
			actions = new ArrayList<Action>();
			actions.add(this.addNewDrtfAction);					
			actions.add(this.addMarketMedia);
			actions.add(this.addMarketSource);
			
			actions.add(this.selectMarcomEventAction);
			actions.add(this.editDrtfAction);
		}
		
		return actions;
	}

}
