/*
 * Combines an order-lines part and a totals footer in one tab, stacked in a vertical sash with 75
 * percent above and 25 percent below, and passes most calls on to both. createContents must run
 * before setInput, which hands the same order to both parts. Queries combine the two parts:
 * validation needs both valid, writability needs either writable, and the lists of parts, actions
 * and menus hold the lines' entries followed by the footer's.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * First tab of the order: its lines above, the totals (footer) below.
 */
public class OrderTab1Gui implements IGuiBelrorex {

	public static final String ID = OrderTab1Gui.class.getCanonicalName();

	private OmOrderClient input;
	private ClientTag tag;
	private Composite parent;
	private final OrderDetailGui details;
	private final OrderFooterGui footer;
	private List<GuiPartToControl> parts;

	/**
	 * The comet part and sync engine go only to the lines part; the footer is built without them.
	 */
	public OrderTab1Gui(SyncFieldEngine syncFieldEngine, ICometPart cometPart) {
		details = new OrderDetailGui(cometPart, syncFieldEngine);
		footer = new OrderFooterGui();
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GuiUtils.setFormMarginNoLayout(parent);
		GuiUtils.maximiseComposite(parent);
		// The sash's two children receive the parts in order: child 0 gets the lines and child 1
		// the footer.
		SashForm sash = GuiUtils.createSash(parent, new int[] { 75, 25 }, SWT.VERTICAL, null, -1, -1);
		details.createContents((Composite) sash.getChildren()[0]);
		footer.createContents((Composite) sash.getChildren()[1]);
	}

	@Override
	public IClient getInput() {
		if (input != null) {
			input = (OmOrderClient) details.getInput();
			input = (OmOrderClient) footer.getInput();
		}
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		input = (OmOrderClient) _input;
		details.setInput(input);
		footer.setInput(input);
	}

	@Override
	public boolean hasInput() {
		// Reports an input even before setInput has been called.
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient client) {
		return client instanceof OmOrderClient;
	}

	@Override
	public boolean isSameInput(IClient client) {
		return input != null && input.equals(client);
	}

	@Override
	public boolean inputNeedLocking() {
		// Locking is always asked for, whichever mode the lines part is in.
		return true;
	}

	@Override
	public boolean validateInput() {
		// Stops at the first failure, so the footer is not validated when the lines fail.
		return details.validateInput() && footer.validateInput();
	}

	@Override
	public void repaint() {
		details.repaint();
		footer.repaint();
	}

	@Override
	public void requestFocus() {
		// Focus goes to the lines table.
		details.requestFocus();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public String getTitle() {
		return "Order";
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Selections come from the lines table only.
		return details.getSelectionProvider();
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built on the first call and then reused; the children's lists are copied at that moment,
		// so the first call should come after createContents.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.addAll(details.getGuiPartsToControl());
			parts.addAll(footer.getGuiPartsToControl());
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>(details.getActions());
		// A null footer list is skipped, while the lines part always returns a new list.
		if (footer.getActions() != null) {
			actions.addAll(footer.getActions());
		}
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>(details.getContexteMenus());
		if (footer.getContexteMenus() != null) {
			menus.addAll(footer.getContexteMenus());
		}
		return menus;
	}

	@Override
	public boolean isWritable() {
		return details.isWritable() || footer.isWritable();
	}

	@Override
	public void setAccessToUncontrolledParts() {
		// Only the footer has uncontrolled parts to switch.
		footer.setAccessToUncontrolledParts();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		footer.setAccessReadOnlyToUncontrolledParts();
	}

	@Override
	public void softRefresh() {
		// The lines are fully repainted, while the footer is only soft-refreshed.
		details.repaint();
		footer.softRefresh();
	}
}
