/*
 * Builds an SWT editor for one site template and its publications. The panel shows the template's
 * fields, a filterable and sortable tree of its publications, and a sash holding a publication
 * detail editor and a feed editor that the template picks. createContents must run first; setInput
 * then reloads the template by id, rebuilds the publication tree and feed area, and may preselect
 * the publication given to the constructor. Picking a tree row validates the current detail,
 * writes it back, shows the new publication and re-registers this panel with the shared
 * DirtyControler, keeping any earlier dirty state. getInput gathers the title, detail and feed
 * edits into the loaded template.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.DirtyStateImpl;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.GuiPartsRightSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.action.SetPublicationsDatesAction;
import com.belrorex.plugin.web.tplproduit.tool.TemplateUtil;
import com.belrorex.plugin.web.tplproduit.tree.PublicationTreeColorProvider;
import com.belrorex.plugin.web.tplproduit.tree.TemplatePublicationsTreeImpl;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class TemplatePublicationsGui implements IGuiBelrorex {

	/**
	 * Serves as the GUI id, as the tree viewer id and as the prefix of every part key, so rights
	 * and dirty tracking find these parts under this class name.
	 */
	public final static String ID = TemplatePublicationsGui.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(TemplatePublicationsGui.class);

	protected Composite parent;

	/**
	 * Holds the template that setInput loaded, not the object passed in. It is null before
	 * setInput and after a failed load, and the rebuild methods return early while it is null.
	 */
	private SiteTemplateClient input = null;

	private ClientTag clientTag = null;

	/**
	 * Creates the tag lazily, once per instance, keyed by this class; setInput passes it to
	 * loadSiteTemplate so each load is tagged for this panel.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	private DirtyControler dirtyC;

	private GuiPartToControl plusPart;

	/**
	 * Holds the type id of input and is null whenever input is null. designPublicationsGroup
	 * compares it with string constants to choose columns and read-only state, so setInput sets it
	 * before rebuilding.
	 */
	private String templateType;

	/**
	 * Holds the tree node whose publication the detail shows. The selection listener uses it to
	 * ignore a repeated selection and to restore the selection when validation fails.
	 */
	private ITreeObject selectedTree;

	/**
	 * Starts as the publication given to the constructor, which setInput preselects. The selection
	 * listener replaces it on each accepted selection.
	 */
	private SitePublicationClient selectedPub;

	private Group templateGroup;

	private Text templateId;

	private Text templateStyleId;

	private Text templateTypeId;

	private Text templateTitle;

	private Group publicationsGroup;

	private Button showDeleted;

	private Button showPubliable;

	private Button showOld;

	private Button setDates;

	private Button plus;

	private FilterAction filterDeletedAction;

	private FilterAction filterNonPubliableAction;

	private FilterAction filterOldAction;

	private SetPublicationsDatesAction setPubDateAction;

	private TemplatePublicationsTreeImpl rootPublicationsTree;

	private TreeViewerControler viewerPublicationsTree;

	private SashForm sashFormMain;

	private Composite publicationDetailComposite;

	private TemplatePublicationsDetailGui publicationDetailGui;

	private Group feedGroup;

	private IGuiBelrorex feedGui;

	private Composite feedComposite;

	/**
	 * Only stores its arguments; no widget exists until createContents runs.
	 */
	public TemplatePublicationsGui(SitePublicationClient _selectedPub, DirtyControler _dirtyC) {
		selectedPub = _selectedPub;
		dirtyC = _dirtyC;
	}

	/**
	 * Stacks the template group at the top, the publications group under it and the sash in the
	 * remaining space. input is still null here, so designPublicationsGroup leaves its group empty
	 * and designFeedGroup only creates the empty feed composite; setInput fills both later.
	 */
	public void createContents(Composite _parent) {
		parent = new Composite(_parent, SWT.NONE);
		parent.getShell().setImage(ImagesResourcesManager.getImage("icons/SMALL/PUB_SMALL.png"));

		GuiUtils.setFormLayoutAndData(null, parent, null, -1, -1);

		templateGroup = new Group(parent, SWT.NONE);
		templateGroup.setText("Template");
		FormData fd_templateGroup = new FormData();
		fd_templateGroup.top = new FormAttachment(0, 0);
		fd_templateGroup.left = new FormAttachment(0, 0);
		fd_templateGroup.right = new FormAttachment(100, 0);
		templateGroup.setLayoutData(fd_templateGroup);
		FormLayout templateGroupLayout = new FormLayout();
		templateGroupLayout.spacing = 2;
		templateGroupLayout.marginWidth = 5;
		templateGroupLayout.marginHeight = 5;
		templateGroup.setLayout(templateGroupLayout);
		// Disabling the group makes the four template fields display-only.
		templateGroup.setEnabled(false);

		publicationsGroup = new Group(parent, SWT.NONE);
		publicationsGroup.setText("Publications");
		FormData fd_publicationsGroup = new FormData();
		fd_publicationsGroup.left = new FormAttachment(templateGroup, 0, SWT.LEFT);
		fd_publicationsGroup.right = new FormAttachment(templateGroup, 0, SWT.RIGHT);
		fd_publicationsGroup.width = 900;
		fd_publicationsGroup.top = new FormAttachment(templateGroup, 0, SWT.BOTTOM);

		publicationsGroup.setLayoutData(fd_publicationsGroup);
		FormLayout publicationsGroupLayout = new FormLayout();
		publicationsGroupLayout.spacing = 2;
		publicationsGroupLayout.marginWidth = 5;
		publicationsGroupLayout.marginHeight = 5;
		publicationsGroup.setLayout(publicationsGroupLayout);

		// SashForm defaults to horizontal, so the detail composite sits on the left and the feed
		// group on the right, in creation order.
		sashFormMain = new SashForm(parent, SWT.BORDER);
		FormData fd_sashForm = new FormData();
		fd_sashForm.top = new FormAttachment(publicationsGroup, 0, SWT.BOTTOM);
		fd_sashForm.left = new FormAttachment(publicationsGroup, 0, SWT.LEFT);
		fd_sashForm.right = new FormAttachment(100, 0);
		fd_sashForm.bottom = new FormAttachment(100, 0);
		sashFormMain.setLayoutData(fd_sashForm);

		publicationDetailComposite = new Composite(sashFormMain, SWT.NONE);
		GuiUtils.setFormLayoutAndData(null, publicationDetailComposite, null, -1, -1);
		publicationDetailComposite.setLayout(new FormLayout());

		feedGroup = new Group(sashFormMain, SWT.NONE);
		feedGroup.setText("Feed Selection");
		feedGroup.setLayout(new FormLayout());
		GuiUtils.setFormLayoutAndData(null, feedGroup, null, -1, -1);

		// Must come before the design methods, because designPublicationsGroup reads the filter
		// actions' images and tooltips.
		createActions();

		designTemplateGroup(templateGroup);
		designPublicationsGroup(publicationsGroup);
		designPublicationDetailGroup(publicationDetailComposite);
		designFeedGroup(feedGroup);
	}

	/**
	 * Clears the old feed controls, or creates the feed composite on the first call, so each new
	 * feed GUI is built into the same container. With no template it only resets the title.
	 */
	private void designFeedGroup(Group _group) {
		if (_group != null) {
			if (feedComposite != null) {
				for (Control controle : feedComposite.getChildren()) {
					controle.dispose();
				}
			} else {
				feedComposite = new Composite(_group, SWT.NONE);
				GuiUtils.setFormLayoutAndData(null, feedComposite, null, -1, -1);
			}
		}

		if (input == null) {
			_group.setText("Feed Selection");
			return;
		} else {
			// A failure while reading the type id is only logged; the feed GUI is still built.
			try {
				_group.setText(new StringBuilder("Feed ")
				.append(input.getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId()).append(" Selection").toString());
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		// TemplateUtil chooses the feed editor from the template. When it returns null, the feed
		// area stays empty and getInput, validateInput and repaint skip the feed GUI.
		feedGui = TemplateUtil.getPublicationGui(input);
		if (feedGui != null) {
			feedGui.createContents(feedComposite);
			feedGui.setInput(input);
		}

	}

	/**
	 * standardPositionField places each field below the one passed as its last argument, which
	 * chains name, style, type and title down the group.
	 */
	private void designTemplateGroup(Group _group) {
		templateId = new Text(_group, SWT.BORDER);
		templateId.setToolTipText("The template name where this publication would be displayed");

		templateStyleId = new Text(_group, SWT.BORDER);

		templateTypeId = new Text(_group, SWT.BORDER);

		templateTitle = new Text(_group, SWT.BORDER);

		GuiUtils.standardPositionField(_group, "Template Name :", templateId, null);
		GuiUtils.standardPositionField(_group, "Style :", templateStyleId, templateId);
		GuiUtils.standardPositionField(_group, "Type :", templateTypeId, templateStyleId);
		GuiUtils.standardPositionField(_group, "Title :", templateTitle, templateTypeId);

	}

	/**
	 * Rebuilds the whole publications group on each call by disposing its children, and returns at
	 * once while there is no template. The root tree is created only on the first call; later
	 * rebuilds reuse it, rebuilt from the current template, and register its part once.
	 */
	private void designPublicationsGroup(Group _group) {
		if (input == null || _group == null) {
			return;
		}
		for (Control controle : _group.getChildren()) {
			controle.dispose();
		}
		plus = new Button(_group, SWT.PUSH);
		plus.setImage(ImagesResourcesManager.getImage("icons/SMALL/ADD_SMALL.png"));
		plus.setToolTipText(new StringBuilder("Add a blank ").append(TemplateUtil.getHumanReadableFeedName(input)).append(" publication").toString());

		// plusPart is reset first, so a failed lookup leaves it null and getGuiPartsToControl
		// skips it. On FetchException the method returns and the group holds only the plus button.
		plusPart = null;
		try {
			// The key ends with the template type id. For a type "rss" it becomes ID +
			// ".plus.rss", so the add button can be controlled per template type.
			plusPart = new GuiPartToControl(ID, plus, new StringBuilder(ID).append(".plus").append('.').append(
					input.getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId()).toString());

		} catch (FetchException e) {
			logger.error("", e);
			return;
		}
		FormData fd_plus = new FormData();
		fd_plus.top = new FormAttachment(0, 0);
		fd_plus.right = new FormAttachment(100, 0);
		plus.setLayoutData(fd_plus);
		// The button is read-only for product and apptree templates. In that case no listener is
		// attached below, so clicking it does nothing.
		plusPart.setReadOnly(templateType.equals("produit.product") || templateType.equals("produit.apptree"));

		if (!plusPart.isReadOnly()) {
			plus.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Creates a new publication through TemplateUtil for this template and pastes
					// it under the root node; repaint then refreshes the tree.
					final IClient feed = TemplateUtil.createVolatileFeed(input);
					if (feed != null) {
						final ITreeObject feedTree = new TreeObject(feed);
						viewerPublicationsTree.pasteNode(rootPublicationsTree, feedTree, 1);
						repaint();

					}
				}
			});
		}

		// The delete button sits under the add button. Only nodes holding a SitePublicationClient
		// are collected, and each name is added after a newline to build the confirmation message.
		Button moins = new Button(_group, SWT.PUSH);
		moins.setImage(ImagesResourcesManager.getImage("icons/SMALL/DELETE_SMALL.png"));
		moins.setToolTipText("Delete selected publication(s)");
		FormData fd_moins = new FormData();
		fd_moins.top = new FormAttachment(plus, 0, SWT.BOTTOM);
		fd_moins.right = new FormAttachment(100, 0);
		moins.setLayoutData(fd_moins);
		moins.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (viewerPublicationsTree.getSelection().isEmpty()) {
					return;
				}
				String publications = "";
				List<ITreeObject> nodes2delete = new ArrayList<ITreeObject>();
				for (Object selection : ((IStructuredSelection)viewerPublicationsTree.getSelection()).toArray()) {
					if (((ITreeObject)selection).getNodeObject() instanceof SitePublicationClient) {
						publications = new StringBuilder(publications).append("\n").append(((ITreeObject)selection).getName()).toString();
						nodes2delete.add((ITreeObject)selection);
					}
				}
				// When the user cancels, nothing is deleted.
				if (MessageDialog.openConfirm( 
						Display.getDefault().getActiveShell(),"Delete Confirmation",
				"Do you really want to delete selected publication :" + publications + " ?")) {
					for (ITreeObject node2delete : nodes2delete) {
						viewerPublicationsTree.deleteNode(node2delete);
					}
				} else {
					return;
				}

			}
		});

		// The three filter buttons stack under the delete button. Each click runs its FilterAction
		// and then reloads the button image from the action, so the icon follows the action's
		// state.
		showDeleted = new Button(_group, SWT.PUSH);
		showDeleted.setImage(ImagesResourcesManager.getImage(filterDeletedAction.getImageDescriptor()));
		showDeleted.setToolTipText(filterDeletedAction.getToolTipText());
		FormData fd_showDeleted = new FormData();
		fd_showDeleted.top = new FormAttachment(moins, 0, SWT.BOTTOM);
		fd_showDeleted.right = new FormAttachment(100, 0);
		showDeleted.setLayoutData(fd_showDeleted);

		showDeleted.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				filterDeletedAction.run();
				showDeleted.setImage(ImagesResourcesManager.getImage(filterDeletedAction.getImageDescriptor()));
			}
		});

		showPubliable = new Button(_group, SWT.PUSH);
		showPubliable.setImage(ImagesResourcesManager.getImage(filterNonPubliableAction.getImageDescriptor()));
		showPubliable.setToolTipText(filterNonPubliableAction.getToolTipText());
		FormData fd_showPubliable = new FormData();
		fd_showPubliable.top = new FormAttachment(showDeleted, 0, SWT.BOTTOM);
		fd_showPubliable.right = new FormAttachment(100, 0);
		showPubliable.setLayoutData(fd_showPubliable);

		showPubliable.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				filterNonPubliableAction.run();
				showPubliable.setImage(ImagesResourcesManager.getImage(filterNonPubliableAction.getImageDescriptor()));
			}
		});

		showOld = new Button(_group, SWT.PUSH);
		showOld.setImage(ImagesResourcesManager.getImage(filterOldAction.getImageDescriptor()));
		showOld.setToolTipText(filterOldAction.getToolTipText());
		FormData fd_showOld = new FormData();
		fd_showOld.top = new FormAttachment(showPubliable, 0, SWT.BOTTOM);
		fd_showOld.right = new FormAttachment(100, 0);
		showOld.setLayoutData(fd_showOld);

		showOld.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				filterOldAction.run();
				showOld.setImage(ImagesResourcesManager.getImage(filterOldAction.getImageDescriptor()));
			}
		});

		// The viewer is created again on every rebuild, because the old one was disposed with the
		// group's children.
		PublicationTreeColorProvider color = new PublicationTreeColorProvider();
		viewerPublicationsTree = new TreeViewerControler(_group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION, ID);
		viewerPublicationsTree.setContentProvider(BelrorexContentProviderSGA.getInstance());

		// The root tree and its dirty part are made only once. DirtyStateImpl ties edits in the
		// tree to dirtyC, and the contains check keeps a single entry in parts.
		if (rootPublicationsTree == null) {
			rootPublicationsTree = new TemplatePublicationsTreeImpl(input);
			final GuiPartToControl rootPubTreePart = new GuiPartToControl(ID, rootPublicationsTree,
					new StringBuilder(ID).append('.').append("rootPublicationsTree").toString(), true, false);
			rootPublicationsTree.setDirtyState(new DirtyStateImpl(dirtyC, rootPubTreePart));
			if (parts == null) {
				parts = new ArrayList<GuiPartToControl>();
			}
			if (!parts.contains(rootPubTreePart)) {
				parts.add(rootPubTreePart);
			}
		} else {
			// Later templates reuse the same root and rebuild its content from the new input.
			rootPublicationsTree.rebuiltTree(input);
		}
		viewerPublicationsTree.setInput(rootPublicationsTree);
		// Four columns are shared by all types; each type then adds its own, found by property
		// path. For example, "flash" adds three columns (name, height and width) and "html" adds
		// one. Date columns use the shared dd_MM_yyyy formatter.
		final DateFormat dateF = Convertion.dateFormatter_dd_MM_yyyy;
		TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "Name", "Pub Name", 250, color, null);
		TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "StartDate", "Start", 100, color, dateF);
		TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "EndDate", "Stop", 100, color, dateF);
		TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "Publiable", "Publiable", 100, color, null);
		if (templateType.equals("flash")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubFlash.Name", "Name", 250, color, null);
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubFlash.Height", "Height", 50, color, null);
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubFlash.Width", "Width", 50, color, null);
		}
		if (templateType.equals("html")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubHtml.Name", "Html Name", 250, color, null);
		}
		if (templateType.equals("menu")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubMenu.Name", "Menu Name", 250, color, null);
		}
		if (templateType.equals("rss")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubRss.Name", "Rss Name", 250, color, null);
		}
		if (templateType.equals("produit.apptree")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "CatAppTree.Name", "AppTree Name", 250, color, null);
		}
		if (templateType.equals("produit.hql")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "SitePubHql.Name", "Hql Name", 250, color, null);
		}
		if (templateType.equals("produit.product")) {
			TreeListObjectColumnBuilder.addColumn(viewerPublicationsTree, SitePublicationClient.class, SWT.LEFT, "CatProductLocal.CatProduct.Name", "Product  Name", 250, color, null);
		}
		// Keeps the detail editor in step with the tree selection and keeps the dirty controller
		// consistent across switches.
		viewerPublicationsTree.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()) {
					final ITreeObject newSelectedTree = (ITreeObject)((IStructuredSelection) event.getSelection()).getFirstElement();
					// Reselecting the same node returns early. That stops a second write-back and
					// dirty reset, and it ends the loop when the listener restores the old
					// selection below.
					if (newSelectedTree.equals(selectedTree)) {
						return;
					}
					// the current detail must be valid before switching to another publication
					if (publicationDetailGui.validateInput()) {
						// Captured before the switch. dirtyC is cleared and this GUI is registered
						// again; a clean panel is cleaned again, while a dirty one marks the root
						// tree dirty so pending edits stay flagged.
						final boolean wasDirty = dirtyC.isDirty();
						// The return value is discarded; the call writes the detail fields into
						// the previously shown publication before the input changes.
						publicationDetailGui.getInput();
						selectedPub = (SitePublicationClient) newSelectedTree.getNodeObject();
						publicationDetailGui.setInput(selectedPub);
						selectedTree = newSelectedTree;
						if (!wasDirty) {
							dirtyC.clear();
							dirtyC.registerGui(TemplatePublicationsGui.this);
							dirtyC.clean();
						} else {
							dirtyC.clear();
							dirtyC.registerGui(TemplatePublicationsGui.this);
							((IDirtyControled) rootPublicationsTree).getDirtyState().dirty();
						}
						// Applies access rights to the detail editor now that it shows the new
						// publication.
						GuiPartsRightSGS.getInstance().setAccess(publicationDetailGui);
						// If the current filters hide this publication, clearing the selection
						// runs this listener again through the empty branch, which clears the
						// detail and makes it read-only.
						if (!TemplateUtil.isPubDisplayable(selectedPub, filterDeletedAction.isFiltering(), filterNonPubliableAction.isFiltering(),
								filterOldAction.isFiltering())) {
							viewerPublicationsTree.setSelection(StructuredSelection.EMPTY);
						}
					} else {
						// When validation fails, the old node is selected again. The listener runs
						// again and returns at the equality check, so the invalid detail stays on
						// screen for correction.
						if (selectedTree != null) {
							viewerPublicationsTree.setSelection(new StructuredSelection(selectedTree));
						} else {
							viewerPublicationsTree.setSelection(StructuredSelection.EMPTY);	
						}
					}
				} else {
					// With nothing selected, the detail is emptied and set read-only. Dirty state
					// is kept the same way as when switching.
					publicationDetailGui.setInput(null);
					selectedTree = null;
					GuiPartsRightSGS.getInstance().setReadOnly(publicationDetailGui);
					final boolean wasDirty = dirtyC.isDirty();
					if (!wasDirty) {
						dirtyC.clear();
						dirtyC.registerGui(TemplatePublicationsGui.this);
						dirtyC.clean();
					} else {
						dirtyC.clear();
						dirtyC.registerGui(TemplatePublicationsGui.this);
						((IDirtyControled) rootPublicationsTree).getDirtyState().dirty();
					}

				}
			}
		});

		// Casts every element's node object to SitePublicationClient and keeps only those that
		// pass all three filters in their current state.
		viewerPublicationsTree.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return TemplateUtil.isPubDisplayable((SitePublicationClient) ((ITreeObject) element).getNodeObject(), 
						filterDeletedAction.isFiltering(),
						filterNonPubliableAction.isFiltering(),
						filterOldAction.isFiltering());
			}
		});

		// Sorts by ascending ordering: orderings 3 and 7 give 3 - 7 = -4, so the first one comes
		// first.
		viewerPublicationsTree.setComparator(new ViewerComparator() {

			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				final SitePublicationClient o1 = (SitePublicationClient) ((TreeObject) e1).getNodeObject();
				final SitePublicationClient o2 = (SitePublicationClient) ((TreeObject) e2).getNodeObject();
				return o1.getOrdering().intValue() - o2.getOrdering().intValue();
			}
		});

		// The tree spans from the left edge to the add button's left side, with a size hint of 500
		// by 200.
		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0, 0);
		fd_treeViewer.left = new FormAttachment(0, 0);
		fd_treeViewer.height = 200;
		fd_treeViewer.width = 500;
		fd_treeViewer.right = new FormAttachment(plus, 0, SWT.LEFT);
		viewerPublicationsTree.getTree().setLayoutData(fd_treeViewer);

		viewerPublicationsTree.getTree().setHeaderVisible(true);
		viewerPublicationsTree.getTree().setLinesVisible(true);
		// Refreshing before expandAll makes the filter and sort apply, and then every node is
		// shown open.
		viewerPublicationsTree.refresh();
		viewerPublicationsTree.expandAll();

		// A new date action is bound to each new viewer. Its button goes under the
		// old-publications filter and runs the action.
		setPubDateAction = new SetPublicationsDatesAction();
		setPubDateAction.addToViewer(viewerPublicationsTree);

		setDates = new Button(_group, SWT.PUSH);
		setDates.setImage(ImagesResourcesManager.getImage(setPubDateAction.getImageDescriptor()));
		setDates.setToolTipText(setPubDateAction.getToolTipText());
		FormData fd_setDates = new FormData();
		fd_setDates.top = new FormAttachment(showOld, 0, SWT.BOTTOM);
		fd_setDates.right = new FormAttachment(100, 0);
		setDates.setLayoutData(fd_setDates);

		setDates.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setPubDateAction.run();
			}
		});
	}

	/**
	 * The detail editor shares this panel's DirtyControler, so its edits mark the same editor
	 * dirty.
	 */
	private void designPublicationDetailGroup(Composite _composite) {
		publicationDetailGui = new TemplatePublicationsDetailGui(dirtyC);
		publicationDetailGui.createContents(_composite);
	}

	/**
	 * No actions, context menus or selection provider are offered; each of these returns null.
	 */
	public List<Action> getActions() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Created lazily, either by designPublicationsGroup or by getGuiPartsToControl, depending on
	 * which runs first.
	 */
	private ArrayList<GuiPartToControl> parts;

	private GuiPartToControl templateIdPart;

	private GuiPartToControl publicationDetailGuiPart;

	/**
	 * Adds the template id part and the detail part once each, and the current plus part when the
	 * list does not already contain it. The root tree part is added by designPublicationsGroup.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
		}
		if (templateIdPart == null) {
			templateIdPart = new GuiPartToControl(ID, templateId, new StringBuilder(ID).append('.').append("templateId").toString());
			parts.add(templateIdPart);
		}
		if (publicationDetailGuiPart == null) {
			publicationDetailGuiPart = new GuiPartToControl(ID, publicationDetailGui, new StringBuilder(ID).append('.').append("publicationDetailGui")
					.toString());
			parts.add(publicationDetailGuiPart);
		}
		if (plusPart != null) {
			if (!parts.contains(plusPart)) {
				parts.add(plusPart);
			}
		}
		return parts;
	}

	/**
	 * Copies the title field into the loaded template, then lets the detail and feed editors write
	 * their edits. It returns the same object each time, or null before a template is set.
	 */
	public IClient getInput() {
		if (input == null) {
			return null;
		}
		this.input.setTitle(templateTitle.getText());
		if (publicationDetailGui != null) {
			publicationDetailGui.getInput();
		}
		if (feedGui != null) {
			feedGui.getInput();
		}
		return input;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	/**
	 * Always asks for locking and reports every input as the same.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(IClient daoClient) {
		return true;
	}

	/**
	 * Accepts only SitePublicationClient instances.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SitePublicationClient;
	}

	/**
	 * Refreshes the tree and feed, then lays out from the inner groups out to the shell so size
	 * changes reach the window. The layout calls are unguarded, so createContents must have run.
	 */
	public void repaint() {
		if (viewerPublicationsTree != null) {
			viewerPublicationsTree.refresh();
		}
		if (feedGui != null) {
			feedGui.repaint();
		}
		publicationDetailGui.repaint();
		templateGroup.layout();
		publicationsGroup.layout();
		publicationDetailComposite.layout();
		feedGroup.layout();
		sashFormMain.layout();
		parent.layout();
		parent.getShell().layout();
	}

	/**
	 * Clears the four fields first, so stale values do not remain after a null input or a failed
	 * load. The template is reloaded by id rather than used as passed, and templateType is set
	 * before the groups are rebuilt.
	 */
	public void setInput(IClient _input) {
		templateId.setText("");
		templateStyleId.setText("");
		templateTitle.setText("");
		templateTypeId.setText("");

		if (_input == null) {
			input = null;
			templateType = null;
		} else {
			try {
				this.input = SiteFactory.getInstance().loadSiteTemplate(((SiteTemplateClient) _input).getTemplateId(), getClientTag());
				templateType = input.getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId();
				templateId.setText(input.getTemplateId());
				templateStyleId.setText(input.getSiteTemplateStyle().getTemplateStyleId());
				templateTypeId.setText(templateType);
				templateTitle.setText(input.getTitle());

				designPublicationsGroup(publicationsGroup);
				designFeedGroup(this.feedGroup);

				// Selecting the first node that matches selectedPub fires the selection listener,
				// which fills the detail editor.
				if (selectedPub != null) {
					final List<ITreeObject> pubTrees = rootPublicationsTree.getTreeObject(selectedPub);
					if (pubTrees != null
							&& pubTrees.size() > 0) {
						viewerPublicationsTree.setSelection(new StructuredSelection(pubTrees.get(0)));
					}
				}
			} catch (FetchException e) {
				logger.error(new StringBuilder("templateId:").append(((SiteTemplateClient) _input).getTemplateId()).toString(), e);
				input = null;
				templateType = null;
			} catch (RecordNotFoundException_Exception e) {
				logger.error(new StringBuilder("templateId:").append(((SiteTemplateClient) _input).getTemplateId()).toString(), e);
				input = null;
				templateType = null;
			}
		}
		repaint();
	}

	/**
	 * Non-short-circuit & makes both editors validate even when the first one fails; the result is
	 * true only if both pass.
	 */
	public boolean validateInput() {
		boolean valid = true;
		if (publicationDetailGui != null) {
			valid = valid & publicationDetailGui.validateInput();
		}
		if (feedGui != null) {
			valid = valid & feedGui.validateInput();
		}
		return valid;
	}

	public Control getControl() {
		return parent;
	}

	/**
	 * Each filter is built with this GUI, an initial flag of true, a label and two icons. The
	 * buttons show whichever icon getImageDescriptor returns after each run.
	 */
	private void createActions() {

		filterDeletedAction = new FilterAction(this, true, "Deleted Publication", ImagesResourcesManager
				.getImageDescriptor("icons/SMALL/PUBDELETED_SMALL.png"), ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBDELETEDKO_SMALL.png"));
		filterNonPubliableAction = new FilterAction(this, true, "Publiable Publication", ImagesResourcesManager
				.getImageDescriptor("icons/SMALL/PUBPUBLIABLE_SMALL.png"), ImagesResourcesManager.getImageDescriptor("icons/SMALL/PUBPUBLIABLEKO_SMALL.png"));
		filterOldAction = new FilterAction(this, true, "Old Publication", ImagesResourcesManager
				.getImageDescriptor("icons/SMALL/PUBOLD_SMALL.png"), ImagesResourcesManager
				.getImageDescriptor("icons/SMALL/PUBOLDKO_SMALL.png"));
	}

	/**
	 * Appends the type field text. For a type "rss" the title is "Template Publications rss".
	 */
	public String getTitle() {
		if (input == null) {
			return "Template Publications";
		} else {
			return new StringBuilder("Template Publications ").append(templateTypeId.getText()).toString();
		}
	}

	/**
	 * Focus, access to uncontrolled parts and soft refresh do nothing in this panel.
	 */
	public void requestFocus() {
	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {
	}

	public void setAccessReadOnlyToUncontrolledParts() {
	}

	public void softRefresh() {
	}
}
