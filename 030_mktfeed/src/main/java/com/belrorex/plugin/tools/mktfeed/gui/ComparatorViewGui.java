/*
 * Shows the comparator accounts as a one-column, headerless table and keeps that table current.
 * The constructor loads the accounts through the customer factory under this GUI's client tag.
 * createContents hands that list to a table viewer, then builds the actions and the context menu,
 * and repaint reloads the whole list and resets the viewer input. DAO operations reach the table's
 * updateTableViewer override, which repaints only for a changed account whose current category is
 * already fetched and has id 13. The add action is exposed as a GUI action, while the delete
 * action is reached through the context menu.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.table.TableViewerComet;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.lu.LuAccountCategoryClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.action.AddNewComparator;
import com.belrorex.plugin.tools.mktfeed.table.ComparatorLabelProvider;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ComparatorViewGui implements IGuiBelrorex {
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Canonical class name, returned as the GUI id and also used as the prefix of the controlled
     * table part id.
     */
    public static final String ID = ComparatorViewGui.class.getCanonicalName();
    // GUI data
    public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

    private Composite parent;
    private TableViewerComet tableViewer;

    // context menu
    private MenuManager menuMgr;

    // Actions that operate on the table
    private ViewerActionAbstract addNewComparator;
    private ViewerActionAbstract deleteComparator;

    /**
     * Replaced as a whole by the constructor and by repaint rather than edited in place, and the
     * viewer is handed each new list.
     */
    private List<CustAccountClient> comparatorsInput = new ArrayList<CustAccountClient>();

    /**
     * Loading happens at construction, so the list is ready before createContents gives it to the
     * viewer.
     */
    public ComparatorViewGui() {
	comparatorsInput = CustFactory.getInstance().loadComparators(getClientTag());
    }

    @Override
    public Control getControl() {
	return parent;
    }

    @Override
    public ClientTag getClientTag() {
	return tag;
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
    public void setInput(IClient input) {
	// The argument is ignored: any call, even with null, just reloads the comparator list from the
	// factory.
	repaint();
    }

    @Override
    public boolean inputNeedLocking() {
	return false;
    }

    @Override
    public void repaint() {
	// Needs createContents to have run first, since tableViewer is only assigned there; the
	// factory query uses the same client tag as the constructor.
	comparatorsInput = CustFactory.getInstance().loadComparators(getClientTag());
	tableViewer.setInput(comparatorsInput);
	tableViewer.refresh();
    }

    @Override
    public void createContents(Composite _parent) {
	this.parent = _parent;
	parent.setLayout(new FillLayout());

	tableViewer = new TableViewerComet(parent, SWT.BORDER) {
	    @Override
	    public boolean updateTableViewer(Object _event) {
		// Every branch of this override returns true, and only the category check further down
		// decides whether the list is reloaded; delete operations stop here without a reload.
		if (_event instanceof DaoOperation && ((DaoOperation) _event).getGuiOperation().equals(DaoOperationType.DAODELETE)) {
		    return true;
		}

		if (!(_event instanceof DaoOperation)) {
		    return true;
		}

		DaoOperation daoOp = (DaoOperation) _event;

		// Operations on any other DAO class are ignored, so only customer account changes can
		// cause a reload.
		if (!daoOp.getDaoClass().equals(CustAccountClient.class.getCanonicalName())) {
		    return true;
		}

		// The changed account is reloaded under this GUI's tag before its category is inspected.
		CustAccountClient comparator = (CustAccountClient) daoOp.reloadDao(tag);

		// If the account's current category was not fetched, no lookup is attempted and the table
		// is left as it is.
		if (!comparator.isCurrentCategoryFetched()) {
		    return true;
		}

		try {
		    LuAccountCategoryClient categ = comparator.getCurrentCategory();

		    // Only the Long value 13 triggers a full reload; an account with any other category
		    // leaves the table unchanged, and a fetch failure is only logged.
		    if (categ.getAccountCategoryId().equals(13L)) {
			ComparatorViewGui.this.repaint();
		    }
		} catch (FetchException e) {
		    logger.error("", e);
		}
		return true;
	    }
	};
	tableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
	tableViewer.setLabelProvider(new ComparatorLabelProvider());
	tableViewer.setInput(comparatorsInput);

	Table table = tableViewer.getTable();
	table.setHeaderVisible(false);
	table.setLinesVisible(false);

	final TableColumn c = new TableColumn(table, SWT.LEFT);

	table.addControlListener(new ControlListener() {

	    @Override
	    public void controlResized(ControlEvent e) {
		// Keeps the single column as wide as the table minus 4 pixels, so a 300-pixel-wide table
		// gives a 296-pixel column, and the one column fills the row after each resize.
		c.setWidth(table.getSize().x - 4);
	    }

	    @Override
	    public void controlMoved(ControlEvent e) {

	    }
	});

	createActions();
	createContextMenu();
    }

    // /////////////////////////////////////////
    // //////// CREATE ACTIONS /////////////////
    // /////////////////////////////////////////

    private void createActions() {
	addNewComparator = new AddNewComparator();
	// The delete action is looked up from the viewer-action extension point by its id and bound to
	// this table viewer; in this class it is placed only in the context menu.
	deleteComparator = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.mktfeed.action.ext.DeleteComparator", tableViewer);
    }

    private void createContextMenu() {
	menuMgr = new MenuManager();
	// With remove-all-when-shown, the menu is emptied before each display and the listener re-adds
	// the delete action every time it opens.
	menuMgr.setRemoveAllWhenShown(true);
	menuMgr.addMenuListener(new IMenuListener() {
	    public void menuAboutToShow(IMenuManager mgr) {
		mgr.add(deleteComparator);
	    }
	});
    }

    @Override
    public String getGuiId() {
	return ID;
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
	List<GuiPartToControl> part2Control = new ArrayList<GuiPartToControl>();
	// Registers the table viewer as the single controlled part, under the id formed from ID plus
	// ".comparatorViewer".
	part2Control.add(new GuiPartToControl(ID, tableViewer, ID + ".comparatorViewer", false, false));
	return part2Control;
    }

    @Override
    public List<Action> getActions() {
	List<Action> actions = new ArrayList<Action>();
	// Only the add action is offered here; deletion goes through the context menu.
	actions.add(addNewComparator);
	return actions;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	return tableViewer;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
	List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
	menus.add(new ContexteMenu(menuMgr, tableViewer));
	return menus;
    }

    @Override
    public boolean validateInput() {
	return false;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
	return false;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
	return false;
    }

    @Override
    public String getTitle() {
	return "Comparators";
    }

    @Override
    public void requestFocus() {
	// Focuses the table; this depends on createContents having assigned tableViewer.
	tableViewer.getControl().setFocus();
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
