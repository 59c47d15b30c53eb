/*
 * Lays out a stats input view: a "Filter :" label and a combo on one row, with a table spanning
 * both columns below. createContents builds these widgets and an empty context menu manager, and
 * the table serves as the selection provider and is paired with that menu. setInput only calls
 * repaint, which does nothing. The table's update hook returns false for every pushed event, so
 * nothing here gives content to the combo or the table.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.table.TableViewerComet;
import com.belrorex.data.market.MarketComparatorStatClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class StatsInputViewGui implements IGuiBelrorex {
    @SuppressWarnings("unused")
    private final Logger logger = Logger.getLogger(getClass());
    public static final String ID = StatsInputViewGui.class.getCanonicalName();
    // GUI data
    public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

    private Composite parent;
    private TableViewerComet tableViewer;

    // context menu
    private MenuManager menuMgr;

    private List<MarketComparatorStatClient> comparatorsInput = new ArrayList<MarketComparatorStatClient>();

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
	repaint();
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
	this.parent = _parent;
	// FillLayout lets the single container fill the parent, and the container's two-column grid,
	// whose columns may differ in width, holds the other widgets.
	parent.setLayout(new FillLayout());

	Composite container = new Composite(parent, SWT.NONE);
	container.setLayout(new GridLayout(2, false));

	Label lblFilter = new Label(container, SWT.NONE);
	// The label is right-aligned and vertically centred in the first column and does not grab
	// extra space.
	lblFilter.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
	lblFilter.setText("Filter :");

	ComboViewer comboViewer = new ComboViewer(container, SWT.NONE);
	Combo combo = comboViewer.getCombo();
	// The combo grabs the spare horizontal space of the second column.
	combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

	tableViewer = new TableViewerComet(container, SWT.BORDER | SWT.FULL_SELECTION) {
	    @Override
	    public boolean updateTableViewer(Object _event) {
		// Returns false for every event, whereas the comparator view's override returns true in
		// all cases.
		return false;
	    }
	};
	Table table = tableViewer.getTable();
	// Spans both grid columns and grabs space in both directions, so the table takes all the
	// height below the filter row.
	table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

	createContextMenu();
    }

    @Override
    public String getGuiId() {
	return ID;
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
	// Returns an empty list, not null, so this view registers no controlled parts.
	return new ArrayList<GuiPartToControl>();
    }

    @Override
    public List<Action> getActions() {
	return null;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	return tableViewer;
    }

    private void createContextMenu() {
	menuMgr = new MenuManager();
	// No menu listener is added, so the menu stays empty each time it is shown.
	menuMgr.setRemoveAllWhenShown(true);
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
	return "Stats Input";
    }

    @Override
    public void requestFocus() {
	// Depends on createContents having run, since tableViewer is assigned there.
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
