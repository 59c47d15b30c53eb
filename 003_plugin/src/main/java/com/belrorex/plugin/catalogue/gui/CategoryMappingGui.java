/*
 * Shows a filterable tree for category mapping whose supplier nodes are always visible and whose
 * supplier category nodes appear only when flagged as new and matching the typed text.
 * createContents places a text field above the tree, installs the filter and re-runs it on every
 * key release. The open action comes from an extension point and is bound to the tree viewer, and
 * getActions and the context menu both hand out that one instance. The tree viewer also serves as
 * the selection provider, so the view's selection is the tree's selection.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tree.TreeSupplierNewCategoryMappingImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class CategoryMappingGui implements IGuiBelrorex {
	
	public static final String ID = CategoryMappingGui.class.getCanonicalName();
	/**
	 * Shared by the filter, key listener, open action, context menu and selection provider, all
	 * wired up in createContents.
	 */
	TreeViewerControler viewerSupplierCategory;
	private TreeSupplierNewCategoryMappingImpl rootSupplierCategoryTree;
	private Composite parent;
	private ClientTag clientTag;
	/**
	 * The filter reads this field each time it runs, so it always uses the text currently typed.
	 */
	Text filtre;
	private ViewerActionAbstract openSupplierCategory;
	private MenuManager contextMenuMgr;
	
	public CategoryMappingGui()
	{
		this.clientTag=null;
		
	}
	

	@Override
	public ClientTag getClientTag() {
		if(clientTag==null)
			clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	@Override
	public void createContents(Composite parentComposite) {
		parent=parentComposite;
		parent.setLayout(new FormLayout());
		filtre = new Text(parent, SWT.BORDER);
		// The field is pinned to the top with a fixed 24-pixel height across the full width; the
		// tree is attached to its left, right and bottom edges and to the parent's bottom, so the
		// tree takes all remaining height.
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100,0);
		fd_filtre.bottom = new FormAttachment(0,24);
		fd_filtre.top = new FormAttachment(0,0);
		fd_filtre.left = new FormAttachment(0,0);
		filtre.setLayoutData(fd_filtre);
		
		// Built with this view's client tag and must exist before setInput below.
		rootSupplierCategoryTree = new TreeSupplierNewCategoryMappingImpl(getClientTag());
		viewerSupplierCategory = new TreeViewerControler(parent, SWT.BORDER | SWT.V_SCROLL
		        | SWT.MULTI, ID);
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(filtre, 0, SWT.LEFT);
		fd_arbre.right = new FormAttachment(filtre, 0, SWT.RIGHT);
		fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		fd_arbre.bottom = new FormAttachment(100,0);
		viewerSupplierCategory.getTree().setLayoutData(fd_arbre);
		viewerSupplierCategory.setLabelProvider(new WorkbenchLabelProvider());
		viewerSupplierCategory.setContentProvider(new BaseWorkbenchContentProvider());
		viewerSupplierCategory.setInput(rootSupplierCategoryTree);
		viewerSupplierCategory.setComparator(new TreeObjectComparator());
		viewerSupplierCategory.expandToLevel(2);
		viewerSupplierCategory.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// The inner else pairs with the inner if: supplier nodes are kept, category nodes
				// go through the checks below, and any other node type reaches the final return
				// false. Supplier nodes must be kept because a viewer filter that rejects a parent
				// also hides its children.
				if((((ITreeObject)element).getNodeObject() instanceof CatSupplierClient)||(((ITreeObject)element).getNodeObject() instanceof CatSupplierCategoryClient))
					if(((ITreeObject)element).getNodeObject() instanceof CatSupplierClient)
						return true;
				else
				{
					CatSupplierCategoryClient mapManufSup=(CatSupplierCategoryClient)((ITreeObject)element).getNodeObject();
					// Categories not flagged as new stay hidden whatever the filter text is.
					if( !mapManufSup.isNewCategory())
						return false;
					try{
						// The typed text is used as a regular expression wrapped in .* on both
						// sides, with both sides upper-cased, so it acts as a case-insensitive
						// contains; typing ab gives .*AB.*, which matches a description Cable as
						// CABLE. Metacharacters keep their regex meaning, so an unbalanced (
						// throws and the node is hidden.
						if(mapManufSup.getDescription().toUpperCase().matches(".*"+filtre.getText().toUpperCase()+".*")|| mapManufSup.getSupplierCategory().toUpperCase().matches(".*"+filtre.getText().toUpperCase()+".*"))
							return true;
					}
					catch (PatternSyntaxException e) {
						// an invalid pattern in the filter matches no category
						return false;
					}
						
				}
				return false;
			}
		});
		
		// The viewer does not watch the field itself; refreshing on each key release re-runs the
		// filter against the new text.
		filtre.addListener(SWT.KeyUp,new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				viewerSupplierCategory.refresh();
			}
		});
		// Looked up by extension point id and action id and bound to this viewer; getActions and
		// the context menu read this field, so they depend on createContents having run.
		openSupplierCategory=ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSupplierCategory", viewerSupplierCategory);
		createContextMenu();
	}

	@Override
	public List<Action> getActions() {
		// A new list on each call, holding only the open action.
		List<Action> actions= new ArrayList<Action>();
		actions.add(openSupplierCategory);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus =new ArrayList<ContexteMenu>();
		// Pairs the menu manager with the tree viewer; a new ContexteMenu is built on each call.
		menus.add(new ContexteMenu(contextMenuMgr,viewerSupplierCategory));
		return menus;
	}

	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each display and the listener below refills it, so the open
		// action appears once each time rather than piling up.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(openSupplierCategory);
				
			}
		});
	}
	@Override
	public String getGuiId() {
		return ID;
	}
	

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerSupplierCategory;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public void repaint() {
		// parent is set only in createContents, so this and getControl depend on that method
		// having run first.
		parent.layout();	
	}

	@Override
	public void setInput(IClient input) {
		
	}

	@Override
	public boolean validateInput() {
		return false;
	}
	@Override
	public boolean hasInput() {
		return false;
	}
	@Override
	public Control getControl() {
		return parent;
	}
	@Override
	public String getTitle() {
		return "Category Mapping";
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
	public void softRefresh() {
		
		
	}
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
		
	}
}
