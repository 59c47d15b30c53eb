/*
 * Shows a local product in four read-only text fields stacked in a FormLayout: its id, the name of
 * its catalogue product, its sell price and whether it is online. setInput clears every field
 * before filling it from the new input, so nothing from the previous product remains. Only
 * CatProductLocalClient inputs are accepted, and no actions, menus or controlled parts are
 * offered.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Shows, read only, the product a product publication puts forward.
 */
public class ProductSimpleGui implements IGuiBelrorex {

	public static final String ID = ProductSimpleGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ProductSimpleGui.class);

	protected Composite parent;
	private ClientTag clientTag;
	private CatProductLocalClient input;

	private Text productLocalId;
	private Text name;
	private Text sellPrice;
	private Text online;

	/**
	 * Created on first request and reused afterwards.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite composite) {
		parent = composite;
		FormLayout layout = new FormLayout();
		// Two pixels between rows and five around the edge of the composite.
		layout.spacing = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		parent.setLayout(layout);
		productLocalId = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		name = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		sellPrice = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		online = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		// Each call after the first is given the field before it, which chains the four rows in
		// order.
		GuiUtils.standardPositionField(parent, "productLocalId :", productLocalId, null);
		GuiUtils.standardPositionField(parent, "name :", name, productLocalId);
		GuiUtils.standardPositionField(parent, "sellPrice :", sellPrice, name);
		GuiUtils.standardPositionField(parent, "online :", online, sellPrice);
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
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
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return input != null && input.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatProductLocalClient;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public void setInput(IClient clientInput) {
		// Cleared first, so a null input leaves all four fields empty, and a failed name fetch
		// leaves the name field empty.
		productLocalId.setText("");
		name.setText("");
		sellPrice.setText("");
		online.setText("");
		// Any other type fails this cast, so callers check isValidCandidateInput first.
		input = (CatProductLocalClient) clientInput;
		if (input != null) {
			productLocalId.setText("" + input.getProductLocalId());
			try {
				name.setText(input.getCatProduct() == null ? "" : "" + input.getCatProduct().getName());
			} catch (FetchException e) {
				// The error is logged and the name stays empty, while the price and online fields
				// are still filled.
				logger.error("", e);
			}
			// A missing price shows as empty text rather than the word null.
			sellPrice.setText(input.getSellPrice() == null ? "" : "" + input.getSellPrice());
			// The flag shows as yes or no.
			online.setText(input.isOnline() ? "yes" : "no");
		}
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Product";
	}

	@Override
	public void requestFocus() {
	}
}
