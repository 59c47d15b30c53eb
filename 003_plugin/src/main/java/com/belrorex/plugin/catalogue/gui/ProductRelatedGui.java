/*
 * Shows in a table the local products related to one product, loaded through CatFactory by local
 * product id. setInput accepts either a local product or an order line; for an order line it uses
 * the id of the line's local product. The loaded list goes straight into the table, so
 * createContents must have built the SqlTableViewer first. The table viewer also serves as the
 * selection provider and as the single part registered for access control, and a lazily created
 * client tag is passed to every load.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dnd.SampleDnD;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lists the products related to a product or to an order line.
 * 
 * 
 */

public class ProductRelatedGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(this.getClass());

	public static final String ID = ProductRelatedGui.class.getCanonicalName();

	/**
	 * Holds the object actually given, so for an order line it is the line rather than its
	 * product; isSameInput compares against this object.
	 */
	private IClient input;

	/**
	 * Built on the first request and then returned unchanged.
	 */
	private ArrayList<GuiPartToControl> parts;

	private ClientTag tag;

	private Composite parent;

	private SqlTableViewer productRelatedViewer;

	public ProductRelatedGui() {
		super();
	}

	/**
	 * Used as a Tag for the clients in Pool
	 * 
	 * @see IGuiBelrorex
	 */
	@Override
	public ClientTag getClientTag() {
		if (tag == null) {
			// Created on first use and reused for every related product load by this instance.
			tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return tag;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public IClient getInput() {
		return this.input;
	}

	/**
	 * Always reports an input.
	 */
	@Override
	public boolean hasInput() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setInput(IClient _input) {
		// Cleared first, so a null or unsupported input ends with no input. If a load throws, the
		// input is already set and the table is emptied.
		this.input = null;
		if (_input != null) {
			try {
				if (_input instanceof CatProductLocalClient) {
					this.input = (CatProductLocalClient) _input;
					List<CatProductLocalClient> prods = CatFactory.getInstance().loadRelatedProduct(((CatProductLocalClient) this.input).getProductLocalId(),false, false, getClientTag());
					productRelatedViewer.getTableViewer().setInput(prods);
				} else if (_input instanceof OmOrderDetailClient) {
					this.input = (OmOrderDetailClient) _input;
					// Goes through the order line's local product to reach the local id used for
					// the lookup.
					List<CatProductLocalClient> prods = CatFactory.getInstance().loadRelatedProduct(((OmOrderDetailClient)this.input).getCatProductLocal().getProductLocalId(),false, false, getClientTag());
					productRelatedViewer.getTableViewer().setInput(prods);
				}
			} catch (Exception e) {
				logger.error("", e);
				productRelatedViewer.getTableViewer().setInput(null);
			}

		} else {
			// A null input empties the table.
			productRelatedViewer.getTableViewer().setInput(null);
		}
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
	}

	@Override
	public void createContents(final Composite _parent) {
		parent = _parent;
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		_columnBeans = ProductTools.getProductDefinitionBeans();
		// Adds one column showing the product's basic tree name, read through the catProduct,
		// catBasicTree, name field chain.
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class, SWT.RIGHT, StringUtil.stackUFields(new String[] { "catProduct", "catBasicTree", "name" }), "Basic Tree", 150, null, null, null, null, GroupOperationType.NOOP));
		// Move the column at position 8 to the front
		Collections.swap(_columnBeans, 8, 0);
		productRelatedViewer = new SqlTableViewer(parent, "OrderLines", SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, _columnBeans, null, new SampleDnD(null));
			
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// createContents must run before the first call, because the viewer is captured into the
		// cached list at that point.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();

			parts.add(new GuiPartToControl(ID, productRelatedViewer, (ID + ".productRelatedViewer"), true));
			

		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Selection is taken from the table viewer, so its elements are the related product rows.
		return productRelatedViewer.getTableViewer();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only the two types that setInput knows how to load qualify.
		if (daoClient instanceof CatProductLocalClient || daoClient instanceof OmOrderDetailClient) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// True only when an input is stored and its equals accepts the argument.
		if (this.input != null && this.input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Related Product";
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
