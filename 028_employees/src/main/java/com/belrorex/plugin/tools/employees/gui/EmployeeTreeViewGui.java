/*
 * Builds a searchable employee tree panel: a field-choice combo, a text box and a Search button
 * along the top, and a tree viewer filling the rest. The tree content is the shared
 * EmployeeTreeImplSGA instance, which setInput rebuilds from the current input, such as a team or
 * a search client. A search builds that client from the combo selection and the typed text.
 * Double-clicks and the context menu use the action looked up for EditUserAction. For this reason
 * createContents must run before anything that touches the viewer or that action.
 */
package com.belrorex.plugin.tools.employees.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataSearchEmpSGA;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.tool.SearchEmpUserClient;
import com.belrorex.plugin.tools.employees.tree.EmployeeTreeImplSGA;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class EmployeeTreeViewGui implements IGuiBelrorex {

	public static final String ID = EmployeeTreeViewGui.class.getCanonicalName();
	
	private final Logger logger = Logger.getLogger(this.getClass());

	private Composite parent;
	private TreeViewerControler viewer;
	private Text searchBox;
	private Button btnSearch;
	private ComboControler cmbChoice;
	/**
	 * Shared tree model from EmployeeTreeImplSGA.getInstance(); setInput rebuilds it in place
	 * instead of replacing it.
	 */
	private EmployeeTreeImplSGA empsInput;
	private IClient input;
	private List<String> choiceInput = new ArrayList<>();

	/**
	 * Set by createActions. It stays null until createContents has run, and the double-click
	 * listener, getActions and the context menu depend on it.
	 */
	private ViewerActionAbstract editUserAction;

	private List<ContexteMenu> menus;



	public EmployeeTreeViewGui() {
	}



	/**
	 * The search box's FormData is attached to the combo and the button, and the tree's FormData
	 * to the search box, so those controls are created before their attachments are set.
	 */
	public void createContents(Composite _parent) {
		this.parent = _parent;
		parent.setLayout(new FormLayout());

		/* 
		 * Top
		 */
		this.searchBox = new Text(parent, SWT.BORDER);
		FormData fd_searchBox = new FormData();
		searchBox.setLayoutData(fd_searchBox);
		cmbChoice = new ComboControler(_parent,ComboDaoDataSearchEmpSGA.getInstance());
		// The search box shares the combo's top and bottom edges and starts 4 pixels right of it.
		fd_searchBox.bottom = new FormAttachment(cmbChoice.getCombo(), 0, SWT.BOTTOM);
		fd_searchBox.top = new FormAttachment(cmbChoice.getCombo(), 0, SWT.TOP);
		fd_searchBox.left = new FormAttachment(cmbChoice.getCombo(), 4, SWT.DEFAULT);
		FormData fd_cmbFields = new FormData();
		fd_cmbFields.left = new FormAttachment(0, 5);
		fd_cmbFields.top = new FormAttachment(0, 7);
		cmbChoice.getCombo().setLayoutData(fd_cmbFields);
		
		btnSearch = new Button(_parent, SWT.NONE);
		// The box ends 5 pixels left of the Search button, which is pinned 5 pixels from the right
		// edge.
		fd_searchBox.right = new FormAttachment(btnSearch, -5, SWT.LEFT);
		FormData fd_btnSearch = new FormData();
		fd_btnSearch.right = new FormAttachment(100, -5);
		fd_btnSearch.bottom = new FormAttachment(cmbChoice.getCombo(), 0, SWT.BOTTOM);
		fd_btnSearch.top = new FormAttachment(searchBox, 0, SWT.TOP);
		btnSearch.setLayoutData(fd_btnSearch);
		btnSearch.setText("Search");


		/*
		 * Bottom
		 */
		viewer = new TreeViewerControler(parent, 
				SWT.BORDER | SWT.V_SCROLL,
				ID);
		FormData fd_tree = new FormData();


		// The tree starts 5 pixels below the search box and fills the rest of the area with
		// 5-pixel margins.
		fd_tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100, -5);
		fd_tree.right = new FormAttachment(100, -5);
		fd_tree.left = new FormAttachment(0, 5);
		viewer.getTree().setLayoutData(fd_tree);
		
		// Set both content and label providers
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		
		// Set the tree input
		empsInput = EmployeeTreeImplSGA.getInstance();
		// Tags the shared tree with a tag created for this class before the tree becomes the
		// viewer input.
		empsInput.setClientTag(getClientTag());
		viewer.setInput(empsInput);
		viewer.expandToLevel(2);
		
		// Search button is the default button
		parent.getShell().setDefaultButton(btnSearch);
		
		
		// Listeners and actions are set up last, once the viewer exists. The double-click listener
		// reads editUserAction, which createActions assigns right after this call.
		setListener();
		createActions();
		
	}

	private void setListener() {
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Does nothing until a choice is selected in the combo.
				if ( cmbChoice.getSelection() == null ) {
					return;
				}
				// Build a search and rebuild the tree from it
				SearchEmpUserClient searchEmpUserClient = new SearchEmpUserClient(
						((StringIClient)cmbChoice.getSelection()).getName(),
						searchBox.getText());
				// The combo selection is cast to StringIClient; its name and the typed text make
				// up the search client.
				EmployeeTreeViewGui.this.setInput(searchEmpUserClient);
				EmployeeTreeViewGui.this.viewer.refresh();
				// The box is cleared after each search, while the tree keeps showing the results
				// for the previous text.
				searchBox.setText("");
			}
		});		
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				if ( editUserAction.isEnabled()) {
					editUserAction.run();
				}
			}
		});
	}

	private void createActions() {
		// Looks the action up by extension point id and the EditUserAction class name, bound to
		// this viewer.
		this.editUserAction = ExtensionPointManager.
				getViewerOpener("com.belrorex.common.viewerAction",
								"com.belrorex.plugin.tools.employees.action.ext.EditUserAction",
								viewer);
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(editUserAction);
		return actions;
	}

	@Override
	public ClientTag getClientTag() {
		// Calls createClientTag with this class every time; no tag is stored here.
		return ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// The list and its menu manager are created once and returned on later calls.
		if ( this.menus == null ) {
			this.menus = new ArrayList<>();
			final MenuManager contextMenuMgr = new MenuManager();
			// Because all items are removed before each showing, the listener adds the edit action
			// again every time the menu opens.
			contextMenuMgr.setRemoveAllWhenShown(true);
			contextMenuMgr.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager mgr) {
					mgr.add(editUserAction);
				}
			});				
			menus.add( new ContexteMenu(contextMenuMgr,this.viewer) );
		}
		return menus;
	}


	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<>();
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public boolean hasInput() {
		// A search client counts as no input, the same as null; any other client counts as input.
		if ( input == null ) {
			return false;
		} else {
			if ( input instanceof SearchEmpUserClient ) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Teams match by team id and search clients by key; null on either side or differing types
		// give false. For example, two separate EmpTeamClient objects with equal getTeamId()
		// match.
		if ( daoClient != null && input != null ) {
			if ( daoClient instanceof EmpTeamClient && input instanceof EmpTeamClient) {
				if ( ((EmpTeamClient)daoClient).getTeamId().equals( ((EmpTeamClient)input).getTeamId() ) ) {
					return true;
				}
			} else {
				if ( daoClient instanceof SearchEmpUserClient && input instanceof SearchEmpUserClient) {
					if ( ((SearchEmpUserClient)daoClient).getKey().equals( ((SearchEmpUserClient)input).getKey() ) ) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only teams pass as candidate input, although setInput also accepts search clients.
		if( daoClient instanceof EmpTeamClient ) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void repaint() {
		viewer.refresh();
	}

	@Override
	public void requestFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setInput(IClient _input) {
		if ( _input != null ) {
			if ( _input instanceof EmpTeamClient ) {
				this.input = _input;
			} else {
				this.input = _input;
			}
		} else {
			this.input = null;
		}
		// Rebuilds the shared tree from the new input, null included. The viewer is not refreshed
		// here; the search listener calls refresh after this.
		empsInput.rebuiltTree(input);
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void softRefresh() {
	}


}
