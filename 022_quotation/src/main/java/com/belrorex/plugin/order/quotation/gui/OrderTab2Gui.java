/*
 * Builds and drives one editor tab for an order client. The tab has a full header part above a
 * sash of address panes: delivery, billing, and a third mailing-address pane when the
 * "pdf.invoice.displaydeliveryaddress" parameter is not "true". The tab holds only the order
 * reference. setInput, repaint, validateInput and getGuiPartsToControl forward to each part in a
 * fixed order, and every mailing step re-checks the same parameter. createContents must run before
 * the parts can draw, and setInput also hands the order to the actions that are viewer actions.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class OrderTab2Gui implements IGuiBelrorex {

	private final Logger logger = Logger.getLogger(OrderTab2Gui.class);

	public static final String ID=OrderTab2Gui.class.getCanonicalName();
	private OmOrderClient input;
	/**
	 * Built on the first call of getGuiPartsToControl and reused on later calls.
	 */
	private ArrayList<GuiPartToControl> parts;
	/**
	 * Created lazily by getClientTag and kept for the life of this instance.
	 */
	private ClientTag tag;
	/**
	 * The composite given to createContents, which getControl also returns, so it is null until
	 * createContents has run.
	 */
	private Composite parent;

	private OrderHeaderFullGui headerFull;
	private OrderDeliveryAddressGui addressDelivery;
	private OrderBillingAddressGui addressBilling;
	private OrderBillingMailingAddressGui addressMailing;
	/**
	 * Only the header part receives this engine; the address parts are built without it.
	 */
	private SyncFieldEngine syncFieldEngine;
	private List<Action> actions;

	/**
	 * Every part is created here, before any widget exists. The mailing part is created only when
	 * isMailingShown is true; otherwise it stays null.
	 */
	public OrderTab2Gui(SyncFieldEngine _syncFieldEngine) {
		syncFieldEngine = _syncFieldEngine;
		headerFull = new OrderHeaderFullGui(syncFieldEngine);
		addressBilling = new OrderBillingAddressGui();
		addressDelivery = new OrderDeliveryAddressGui();
		if(isMailingShown()){//deliveryAddress internal is not displayed
			addressMailing = new OrderBillingMailingAddressGui();
		}
		
		// The action list comes from OrderEditorUtils, and setInput later feeds the order to those
		// actions that are viewer actions.
		actions = OrderEditorUtils.getActions(actions);
	}

	/**
	 * True when the mailing-address part is shown: the "pdf.invoice.displaydeliveryaddress"
	 * parameter is not "true", a missing parameter included.
	 */
	private static boolean isMailingShown() {
		return !"true".equals(ParameterPool.getInstance().getStringParam("pdf.invoice.displaydeliveryaddress"));
	}

	@Override
	public ClientTag getClientTag() {
		// The tag is made on the first request, and the same tag is returned afterwards.
		if (tag == null) {
			tag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}
	
	public Control getControl() {
		return parent;
	}

	@Override
	public IClient getInput() {
		// When an order is set, it is replaced by each part's input in turn. The value returned is
		// therefore the last part read: the mailing part when it is shown, else the delivery part.
		if (input != null) {
			input=(OmOrderClient) headerFull.getInput();
			input=(OmOrderClient) addressBilling.getInput();
			input=(OmOrderClient) addressDelivery.getInput();
			if(isMailingShown()){//deliveryAddress internal is not displayed
				input = (OmOrderClient) addressMailing.getInput();
			}
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public void setInput(IClient _input) {
		// Resetting first means a null argument clears the order in every part and every viewer
		// action, rather than leaving the previous order in place.
		input = null;
		if (_input != null) {
			input = (OmOrderClient) _input;
		}
		headerFull.setInput(input);
		addressBilling.setInput(input);
		addressDelivery.setInput(input);
		if(isMailingShown()){//deliveryAddress internal is not displayed
			addressMailing.setInput(input);
		}
		// Only ViewerActionAbstract actions receive the order; other actions are left as they are.
		for (Action action : actions) {
			if (action instanceof ViewerActionAbstract)
				((ViewerActionAbstract)action).setInput(input);
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
		headerFull.repaint();
		addressBilling.repaint();
		addressDelivery.repaint();
		if(isMailingShown()){//deliveryAddress internal is not displayed
			addressMailing.repaint();
		}
	}

	public void createContents(Composite _parent) {
		parent = _parent;
		Composite body = parent;
		GuiUtils.setFormMarginNoLayout(body);
		GuiUtils.maximiseComposite(body);
		Composite headerFullComposite = new Composite(parent, SWT.NONE);
		GuiUtils.setFormMarginNoLayout(headerFullComposite);
		GuiUtils.standardPositionField(parent, null, headerFullComposite, null);
		headerFull.createContents(headerFullComposite);

		// create sash
		int[] weight=null;
		// With mailing shown the sash gets three equal panes (33, 33, 33); otherwise it gets two
		// halves (50, 50).
		if(isMailingShown()){//deliveryAddress internal is not displayed
			weight=new int[]{33, 33, 33};
		}
		else{
			weight=new int[]{50, 50};
		}
		SashForm sashAddress = GuiUtils.createSash(parent, weight, SWT.NONE, headerFullComposite, -1, -1);

		// Sash children are taken by index in weight order: 0 holds delivery, 1 holds billing, and
		// 2 holds mailing when shown. Each part draws into its own Group, whose title comes from
		// the part.
		Composite leftAddress  = (Composite) sashAddress.getChildren()[0];
		Group leftGroup=new Group(leftAddress, SWT.NONE);
		addressDelivery.createContents(leftGroup);
		leftGroup.setText(addressDelivery.getTitle());

		Composite rightAddress = (Composite) sashAddress.getChildren()[1];
		Group rightGroup=new Group(rightAddress, SWT.NONE);
		addressBilling.createContents(rightGroup);
		rightGroup.setText(addressBilling.getTitle());

		if(isMailingShown()){//deliveryAddress internal is not displayed
			Composite rightRightAddress = (Composite) sashAddress.getChildren()[2];
			Group rightRightGroup=new Group(rightRightAddress, SWT.NONE);
			addressMailing.createContents(rightRightGroup);
			rightRightGroup.setText(addressMailing.getTitle());
		}
	}

	public String  getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// The list is built once, with ids made from the tab ID plus a suffix for each part, e.g.
		// ID + ".addressBilling".
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, headerFull, ID+".headerFull"));
			parts.add(new GuiPartToControl(ID, addressBilling, ID+".addressBilling"));
			parts.add(new GuiPartToControl(ID, addressDelivery, ID+".addressDelivery"));
			if(isMailingShown()){//deliveryAddress internal is not displayed
				parts.add(new GuiPartToControl(ID, addressMailing, ID+".addressMailing"));				
			}
		}
		return parts;
	}

	public List<Action> getActions() {
		return actions;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public boolean validateInput() {

		// Parts are checked in order: header, billing, delivery, then mailing. The first part that
		// fails ends the check, and the later parts are not validated.
		if (!headerFull.validateInput()){
			return false;
		}
		if (!addressBilling.validateInput()){
			return false;
		}
		if (!addressDelivery.validateInput()){
			return false;
		}
		if(isMailingShown()){//deliveryAddress internal is not displayed
			if (!addressMailing.validateInput()){
				return false;
			}
		}
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {

		// Only order clients are accepted as input.
		if (daoClient instanceof OmOrderClient)
			return true;
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		// Equality is left to the current order's equals; with no order set, the answer is false.
		if (input != null && input.equals(daoClient))
			return true;
		return false;
	}

	public String getTitle() {
		return "Order Full Header";
	}

	public void requestFocus() {

	}

	@Override
	public boolean isWritable() {
		boolean mailWrite=true;
		if(isMailingShown()){//deliveryAddress internal is not displayed
			mailWrite=addressMailing.isWritable();
		}
		if (  (input != null && !input.isWip() && (headerFull.isWritable() || addressBilling.isWritable() || addressDelivery.isWritable()))  || mailWrite ) {
			return true;
		}
		return false;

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
