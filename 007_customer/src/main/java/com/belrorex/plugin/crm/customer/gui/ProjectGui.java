/*
 * Shows the projects of one customer account as a tree with a paging bar beneath it, with each
 * project's quote containers, orders and manufacturer quotes as child rows. createContents must
 * run first: it builds the viewer, the paging bar, the actions and the root node that every later
 * method uses. setInput stores the account, passes it to the root node and to six of the actions,
 * and recounts the projects. Pages of projects are loaded in navRecordChanged, when the paging bar
 * reports a change. Toggling the closed-project filter action's checked state triggers a recount
 * the same way.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.action.project.ToggleClosedFilterProjectAction;
import com.belrorex.plugin.crm.customer.tool.TreeProjectContentProvider;
import com.belrorex.plugin.crm.customer.tree.OpportunitiesTreeImpl;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProjectGui implements IGuiBelrorex, INavRecordChangedListener {
	private final Logger logger = Logger.getLogger(this.getClass());
	public final static String ID = ProjectGui.class.getCanonicalName();

	/**
	 * Content provider set on the viewer; it supplies the nodes under rootTree.
	 */
	private TreeProjectContentProvider contentProvider;
	/**
	 * Tree viewer that every action except newQuotationProject is bound to; getActions, the
	 * context menu and the controlled parts all share it.
	 */
	private TreeViewerControler viewer;
	/**
	 * Root node set as the viewer input; navRecordChanged rebuilds it and fills it with the
	 * current page of projects.
	 */
	private OpportunitiesTreeImpl rootTree;

	// Actions du menu contextuel
	private ViewerActionAbstract showAllProject;
	private ViewerActionAbstract newProject;
	private ViewerActionAbstract newQuotationProject;
	private ViewerActionAbstract newQuotation;
	private ViewerActionAbstract GiveBackOrder;
	private ViewerActionAbstract GiveBackProject;
	private ViewerActionAbstract newModifiableEvent;
	private ViewerActionAbstract newManufQuote;
	private ViewerActionAbstract editProject;
	private ViewerActionAbstract quickEditProject;
	private ViewerActionAbstract openOrder;
	private ViewerActionAbstract openManufQuote;

	private ViewerActionAbstract copyOrder;
	private ViewerActionAbstract pasteOrder;
	private ViewerActionAbstract newComment;
	private ViewerActionAbstract showComments;
	private ViewerActionAbstract viewOrderDeliveries;
	private MenuManager contextMenuMgr;

	/**
	 * Created lazily by getClientTag and reused, so every page load tags its loaded clients under
	 * the same name.
	 */
	private ClientTag clientTag = null;

	private Composite parent;
	/**
	 * Account whose projects are shown; null until setInput receives a non-null value.
	 */
	private CustAccountClient input;
	/**
	 * Paging bar below the tree; its first-record offset and page size drive each load.
	 */
	private NavRecord navRecord;

	public ProjectGui() {
	}

	/**
	 * Crée le contenu de la vue élément
	 * 
	 * @param _parent
	 */
	@Override
	public void createContents(Composite _parent) {
		// Kept so that getControl and repaint can act on the whole composite, not just the tree.
		parent = _parent;
		parent.setLayout(new FormLayout());
		// ProjectGui.ID is passed as the viewer's identifier, the same one used in
		// getGuiPartsToControl.
		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL, ProjectGui.ID);
		contentProvider = new TreeProjectContentProvider();
		viewer.setContentProvider(contentProvider);

		// Created before the form data is built, because the tree's bottom attachment refers to
		// it.
		navRecord = new NavRecord(parent, SWT.NONE);

		// The tree is pinned to the left, right and top edges of the parent.
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(0, 0);
		// The alignment is SWT.TOP, so the tree's bottom edge is attached to the
		// top edge of the paging bar. The tree then fills whatever height the bar leaves free.
		fd_arbre.bottom = new FormAttachment(navRecord, 0, SWT.TOP);

		// Only the bottom and right edges are attached, so the paging bar keeps its preferred size
		// in the bottom-right corner.
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);

		viewer.getTree().setLayoutData(fd_arbre);

		navRecord.setLayoutData(fd_navRecord);
		// From here on, each change in the paging bar calls navRecordChanged on this view.
		navRecord.addNavRecordChangedListener(this);

		// Les actions.
		createActions();

		// Built after createActions and after the listener above is registered; navRecordChanged
		// only touches rootTree once an input has been set.
		rootTree = new OpportunitiesTreeImpl(null, navRecord);
		viewer.setInput(rootTree);

		// Icons are chosen by the class of the row's node object; any other class, or null, gets
		// no icon.
		ITreeListObjectViewerColorProvider colorP = new TreeListObjectViewerColorAdapter() {
			@Override
			public Image getImage(Object nodeObject) {
				if (nodeObject == null)
					return null;
				if (nodeObject instanceof CustProjectClient)
					return ImagesResourcesManager.getImage("icons/SMALL/PROJECT_SMALL.png");
				if (nodeObject instanceof OmOrderClient)
					return ImagesResourcesManager.getImage("icons/SMALL/QUOTATION_SMALL.png");
				if (nodeObject instanceof OmProjectContainerClient)
					return ImagesResourcesManager.getImage("icons/SMALL/QUOTATIONS_SMALL.png");
				if (nodeObject instanceof OmQuoteClient)
					return ImagesResourcesManager.getImage("icons/SMALL/MANUFACTURER_SMALL.png");
				return null;
			}
		};

		// Ajout des colonnes
		TreeListObjectColumnBuilder.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "Name", "Name", 250, colorP, null)//
				.addSubElement(OmProjectContainerClient.class, "Name")//
				.addSubElement(OmOrderClient.class, "NameV")//
				.addSubElement(OmQuoteClient.class, "Name");
		// The amount column formats project, container and order values as euros, but shows a
		// reference text for manufacturer quotes.
		TreeListObjectColumnBuilder//
				.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "LongEstimatedValue", "Amount", 100, null,
						Convertion.decimalEuroFormatter)//
				.addSubElement(OmProjectContainerClient.class, SWT.LEFT, "Value", "", Convertion.decimalEuroFormatter)//
				.addSubElement(OmOrderClient.class, SWT.LEFT, "CustomerPrice", "", Convertion.decimalEuroFormatter)
				.addSubElement(OmQuoteClient.class, "ManufacturerInternalQuoteRef");
		// Container rows get a null property here, while order and manufacturer quote rows show
		// their own dates in the same dd/MM/yyyy format.
		TreeListObjectColumnBuilder//
				.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "EstimatedDate", "Date", 130, null,
						Convertion.dateFormatter_dd_MM_yyyy)//
				.addSubElement(OmProjectContainerClient.class, null)
				.addSubElement(OmOrderClient.class, SWT.LEFT, "BookDate", "", Convertion.dateFormatter_dd_MM_yyyy)//
				.addSubElement(OmQuoteClient.class, SWT.LEFT, "QuoteValidDate", "", Convertion.dateFormatter_dd_MM_yyyy);
		// No sub-element is declared for manufacturer quotes in this column or in the ones that
		// follow.
		TreeListObjectColumnBuilder.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "LuProjectStatut.Name", "Status", 80)//
				.addSubElement(OmProjectContainerClient.class, null)//
				.addSubElement(OmOrderClient.class, "CurrentStatut.Name");
		// Opportunitie Prob.
		TreeListObjectColumnBuilder//
				.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "ProbPercent", "Prob.", 80)
				.addSubElement(OmProjectContainerClient.class, null)//
				.addSubElement(OmOrderClient.class, "DocRef");
		// The last two columns only hold project data; container and order rows are given null
		// properties.
		TreeListObjectColumnBuilder//
				.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "LobString", "LOB", 100) //
				.addSubElement(OmProjectContainerClient.class, null)//
				.addSubElement(OmOrderClient.class, null);
		TreeListObjectColumnBuilder//
				.addColumn(viewer, CustProjectClient.class, SWT.LEFT, "ExternalLeadRef", "Lead Ref", 150)//
				.addSubElement(OmProjectContainerClient.class, null)//
				.addSubElement(OmOrderClient.class, null);

		// Cree le menu contextuel
		createContextMenu();

		// Listeners
		// Openning listener
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Takes the first selected element and reads its wrapped node object to decide
				// which action to run.
				ITreeObject selObj = (ITreeObject) ((IStructuredSelection) event.getSelection()).getFirstElement();
				Object selected = selObj.getNodeObject();

				// Double-click runs the same action as the matching context menu entry: project
				// editor, manufacturer quote or order; other node types do nothing.
				if (selected instanceof CustProjectClient) {
					editProject.run();
				}
				else if (selected instanceof OmQuoteClient) {
					openManufQuote.run();
				} else if (selected instanceof OmOrderClient) {
					openOrder.run();
				}
			}
		});

	}

	/**
	 * Crée les actions de l'élément
	 */
	private void createActions() {
		// Each action is looked up by identifier in the same extension point and bound to the
		// viewer, so it can read the tree selection.
		showAllProject = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.project.ToggleClosedFilterProjectAction", viewer);

		newProject = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewProjectAction", viewer);

		// Same identifier as newQuotation but built with no viewer; it only receives the account
		// through setInput and is offered only through getActions.
		newQuotationProject = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.NewQuotation", null);

		newQuotation = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.NewQuotation", viewer);

		GiveBackOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.GiveBackOrderAction", viewer);

		GiveBackProject = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.GiveBackProjectAction", viewer);

		newManufQuote = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.NewManufQuoteAction", viewer);

		editProject = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.OpenProject", viewer);

		quickEditProject = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.QuickEditProjectAction", viewer);

		openOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.OpenOrder", viewer);

		openManufQuote = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.OpenManufQuote", viewer);

		copyOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.CopyOrderAction", viewer);

		pasteOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.order.quotation.action.ext.PasteOrderAction", viewer);

		viewOrderDeliveries = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries", viewer);

		newComment = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.NewCommentAction", viewer);
		showComments = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.OpenCommentsAction", viewer);

		newModifiableEvent = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.event.action.ext.EditEvent", viewer);

		// Cet observer permet juste de reseter nav record quand la propriété
		// checked change.
		showAllProject.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Every property change is logged, but only the checked state of the closed-filter
				// action matters.
				logger.debug(event);
				if (event.getSource() instanceof ToggleClosedFilterProjectAction) {
					if (event.getProperty().equals("checked")) {
						// Showing or hiding closed projects changes how many exist, so the paging
						// bar's total is recounted with the new filter state.
						resetNavTotalRecords();
					}
				}
			}
		});
	}

	/**
	 * Crée le menu contextuel pour la list d'arbre.
	 */
	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, JFace empties the menu before each display, so the
		// listener below rebuilds the full list every time.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				// Items are added in the same order on every display; separators split them into
				// create, open, copy/paste, comment and delivery groups.
				mgr.add(newModifiableEvent);
				mgr.add(newQuotation);
				mgr.add(GiveBackOrder);
				mgr.add(newManufQuote);
				mgr.add(new Separator());
				mgr.add(editProject);
				mgr.add(GiveBackProject);
				mgr.add(quickEditProject);

				mgr.add(openOrder);
				mgr.add(openManufQuote);

				mgr.add(new Separator());
				mgr.add(copyOrder);
				mgr.add(pasteOrder);
				mgr.add(new Separator());

				mgr.add(newComment);
				mgr.add(showComments);

				mgr.add(new Separator());
				mgr.add(viewOrderDeliveries);

			}
		});
	}

	/**
	 * Retourne les actions (objets ViewerActionAbstract) de la vue.
	 * 
	 * @return une liste d'actions préalablement définies.
	 */
	@Override
	public List<Action> getActions() {
		// These six actions are exposed outside the tree, unlike the selection-based ones that
		// only appear in the context menu.
		List<Action> actions = new ArrayList<Action>();
		actions.add(showAllProject);
		actions.add(newProject);
		actions.add(newQuotationProject);
		actions.add(newModifiableEvent);
		actions.add(GiveBackOrder);
		actions.add(newManufQuote);
		return actions;
	}

	@Override
	public ClientTag getClientTag() {
		// The first call creates the tag keyed on this class; later calls return the same
		// instance.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// A single context menu, attached to the tree viewer.
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public Control getControl() {
		// Returns the parent composite that holds both the tree and the paging bar.
		return parent;
	}

	@Override
	public String getGuiId() {
		return ProjectGui.ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The viewer is registered as the only controlled part, under the view ID plus the suffix
		// ".viewer".
		parts.add(new GuiPartToControl(ProjectGui.ID, viewer, ProjectGui.ID + ".viewer", false));
		return parts;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public String getTitle() {
		return "Projects";
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Uses the account's equals; with no input, every candidate counts as different.
		if (this.input != null) {
			if (this.input.equals(daoClient)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only customer accounts are accepted, which matches the cast in setInput.
		if (daoClient instanceof CustAccountClient) {
			return true;
		}
		return false;
	}

	@Override
	public void repaint() {
		// After refreshing, every node is expanded, so each project's children are visible without
		// clicking.
		viewer.refresh();
		viewer.expandAll();
		parent.layout();
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void setInput(IClient _input) {
		// A non-null input must be a CustAccountClient, otherwise the cast throws
		// ClassCastException.
		if (_input != null) {
			// Only these six actions and the root node are told about the account; the other
			// actions work from the tree selection.
			input = (CustAccountClient) _input;
			showAllProject.setInput(input);
			newProject.setInput(input);
			newQuotation.setInput(input);
			GiveBackOrder.setInput(input);
			GiveBackProject.setInput(input);
			newQuotationProject.setInput(input);
			rootTree.setInput(input);
		} else {
			// The null branch clears the same six actions and the root node, so none keeps the
			// previous account.
			input = null;
			showAllProject.setInput(null);
			newProject.setInput(null);
			newQuotation.setInput(null);
			GiveBackProject.setInput(null);
			newQuotationProject.setInput(null);
			GiveBackOrder.setInput(null);
			rootTree.setInput(null);
		}

		// Recount in both branches, so the paging bar's total follows the new account, or becomes
		// -1 when there is none.
		this.resetNavTotalRecords();

	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		// A negative first-record offset means there is no valid page, so nothing is loaded.
		if (navRecord.getFirstRecord() >= 0) {
			if (this.getInput() != null) {
				// Releases the pooled clients tagged by the previous page before the new page is
				// loaded under the same tag.
				ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
				// The root node is rebuilt before the new page's projects are added, so projects
				// from the previous page do not remain in the tree.
				rootTree.rebuildTree();
				// The page is read from the paging bar: with an offset of 40 and 20 records per
				// page, the factory is asked for the 20 projects starting at offset 40, with
				// closed ones included only when the filter action is checked.
				List<CustProjectClient> projets = CustFactory.getInstance().loadAllCustProject(((CustAccountClient) this.getInput()).getAccountId(), showAllProject.isChecked(), navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage(), this.getClientTag());
				rootTree.addNodeList2Tree(projets);
				this.repaint();

			}
		}
	}

	public void resetNavTotalRecords() {
		// Stays at -1 when there is no account, and is set on the paging bar that way.
		int records = -1;
		if (input != null) {
			// The count uses the same filter flag as the page load, so the total matches what the
			// pages can show.
			records = CustFactory.getInstance().countAllCustProject(input.getAccountId(), showAllProject.isChecked());
		}
		navRecord.setTotalRecord(records);

	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
		// Only the root node is rebuilt; unlike navRecordChanged, no projects are reloaded and the
		// viewer is not repainted.
		rootTree.rebuildTree();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

}
