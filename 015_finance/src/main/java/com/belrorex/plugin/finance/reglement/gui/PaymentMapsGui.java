/*
 * Shows a list of payment map clients in a table whose columns read nested properties of each map,
 * its received payment, deposit, bank and order. The list must be given through setPmaps before
 * createContents runs, since createContents builds the viewer, binds the list and prepares the
 * context menu. Methods that use linesViewer need createContents to have run. Most IGuiBelrorex
 * methods return fixed values: this view takes no IClient input and always reports itself writable
 * and valid.
 */
package com.belrorex.plugin.finance.reglement.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.CopyValueAction;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.UnilineTextCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.celleditor.PMapAmountUsedCellBeanEditor;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PaymentMapsGui implements IGuiBelrorex {

	private final Logger logger = Logger.getLogger(this.getClass());
	public final static String ID = PaymentMapsGui.class.getCanonicalName();
	/**
	 * Built on the first getGuiPartsToControl call and reused after that.
	 */
	private ArrayList<GuiPartToControl> parts;
	private ClientTag tag;
	private Composite parent;
	private SqlTableViewer linesViewer;
	private DirtyControler dirtyC;
	/**
	 * Built in createContents; getContexteMenus attaches it to the table viewer.
	 */
	private MenuManager contextMenuMgr;
	private CellEditModif nameEditor;
	private CellEditModif qtyEditor;
	private CellEditModif marginEditor;
	private CellEditModif priceEditor;
	private CellEditModif costEditor;
	/**
	 * Actions listed under "Copy Fields ..." each time the menu opens; the shown code adds none.
	 */
	private List<CopyValueAction> copies = new ArrayList<CopyValueAction>();
	/**
	 * Read only once, by createContents, so a later setPmaps does not change what the table shows.
	 */
	List<OmPaymentMapClient> pmaps;

	public void setPmaps(List<OmPaymentMapClient> _pmaps) {
		pmaps = _pmaps;
	}

	/**
	 * Creates the pool tag on first use and returns the same tag after that.
	 */
	public ClientTag getClientTag() {
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	@Override
	public Control getControl() {
		// The composite given to createContents, or null before it runs.
		return parent;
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
	public void setInput(IClient _input) {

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
		parent = _parent;
		// body is the parent itself, so the table is placed directly in the composite received.
		Composite body = parent;
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		// Each column bean takes the row class, the alignment, a property path given as property
		// names from the payment map outward, the header title, the width, an optional formatter
		// and an optional cell editor.
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] {
				"omPaymentReceived", "omGroupDeposit", "groupDepositId" }), "DepositId", 70, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omPaymentReceived",
				"luBank", "name" }), "Bank", 150, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omPaymentReceived",
				"dateTransaction" }), "Date", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omPaymentReceived",
				"luPaymentMode", "name" }), "Mode", 70, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "DocRef" }),
				"DocRef", 70, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder",
				"custAccountBusiness", "name" }), "Account", 150, null, null, null, null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "totalPriceTtc" }),
				"TTC", 70, null, Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
		// Left Due gets a default CellEditModif. Payment, the only column reading a field of the
		// map itself, gets a single-line text editor paired with PMapAmountUsedCellBeanEditor.
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "omOrder", "amountDue" }), "Left Due",
				70, null, Convertion.decimalFormatter, new CellEditModif(), null, GroupOperationType.NOOP));
		_columnBeans.add(new ColumnDefinitionBean(OmPaymentMapClient.class, SWT.LEFT, StringUtil.upFirstChar("amountUsed"), "Payment", 70, null,
				Convertion.decimalFormatter, new CellEditModif(new UnilineTextCellEditor(), new PMapAmountUsedCellBeanEditor()), null, GroupOperationType.NOOP));
		linesViewer = new SqlTableViewer(body, "OrderLines", SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI, _columnBeans, null, null);
		// Bound after the viewer exists; a null pmaps gives the viewer null input.
		linesViewer.getTableViewer().setInput(pmaps);
		createContextMenu();
	}

	private void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before every display, so the listener rebuilds the copy submenu each
		// time instead of adding duplicates.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				MenuManager copyFields = new MenuManager("Copy Fields ...", null);
				mgr.add(copyFields);
				for (ViewerActionAbstract action : copies) {
					copyFields.add(action);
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
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			// Captures linesViewer on the first call, so calling this before createContents caches
			// a null viewer.
			parts.add(new GuiPartToControl(ID, linesViewer, ID + ".linesViewer", true));
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Throws NullPointerException if createContents has not run.
		return linesViewer.getTableViewer();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// A new list is built on each call, holding one menu bound to the table viewer.
		final List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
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
		// Always true, while isValidCandidateInput is always false, so whatever IClient is offered
		// counts as the same and none counts as a candidate.
		return true;
	}

	@Override
	public String getTitle() {
		return "Payments";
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
