/*
 * Read-only table of the CatBundleClient rows of one product, filling the whole parent. The
 * constructor defines four columns, creates the table and loads it through repaint. repaint reads
 * the rows again from CatFactory under this object's client tag, which is created on first use and
 * kept.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;

/**
 * Components of one bundle product, read only, fixed at construction like ProductSpecsContain.
 * The caller gives _parent a FormLayout.
 */
public class ProductBundleContain {

	private SqlTableViewer viewerComponents;
	private ClientTag clientTag;
	/**
	 * Fixed at construction; repaint always reloads for this same product.
	 */
	private CatProductClient input;

	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	public ProductBundleContain(Composite _parent, CatProductClient _input) {
		input = _input;
		List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
		// Column data is a path into the row's component, built by StringUtil.stackUFields from
		// the field names given.
		columns.add(column(StringUtil.stackUFields(new String[] { "component", "productId" }), "ProdId", 80, SWT.LEFT));
		columns.add(column(StringUtil.stackUFields(new String[] { "component", "manufacturerRef" }), "ManufRef", 150, SWT.LEFT));
		columns.add(column(StringUtil.stackUFields(new String[] { "component", "name" }), "Name", 300, SWT.LEFT));
		columns.add(column(StringUtil.upFirstChar("qty"), "Qty", 50, SWT.RIGHT));
		// Both trailing arguments are left null.
		viewerComponents = new SqlTableViewer(_parent, "BundleParts",
				SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL, columns, null, null);

		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0, 0);
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);
		fd_table.right = new FormAttachment(100, 0);
		viewerComponents.getTableViewer().getTable().setLayoutData(fd_table);
		// Placed last so the table exists before repaint fills it.
		repaint();
	}

	private ColumnDefinitionBean column(String data, String label, int px, int style) {
		// Every column reads from CatBundleClient and uses no group operation.
		return new ColumnDefinitionBean(CatBundleClient.class, style, data, label, px, null, null, null, null,
				GroupOperationType.NOOP);
	}

	/** Reads the components of the product again. */
	public void repaint() {
		List<CatBundleClient> components = new ArrayList<CatBundleClient>();
		// With no product, or a product with no id yet, nothing is loaded and the table is set to
		// an empty list.
		if (input != null && input.getProductId() != null)
			components = CatFactory.getInstance().loadCatBundle4Head(input.getProductId(), getClientTag());
		viewerComponents.getTableViewer().setInput(components);
	}
}
