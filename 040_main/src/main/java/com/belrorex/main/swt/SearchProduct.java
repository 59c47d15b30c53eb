package com.belrorex.main.swt;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.belrorex.data.cat.CatAppTreeClient;

/**
 * Searches the products of a menu of the web shop (the input). A search hands the observers the
 * query (a String) to count and page through.
 */
public class SearchProduct extends ProductSearchCriteria {

	private final boolean onlineOnly;
	private final Label menu;
	private CatAppTreeClient input;

	/**
	 * @param excludeDefault leaves out the default product record
	 * @param onlineOnly only products shown on the web site
	 */
	public SearchProduct(Composite parent, boolean excludeDefault, boolean onlineOnly) {
		super(parent, excludeDefault, true);
		this.onlineOnly = onlineOnly;
		menu = new Label(composite, SWT.NONE);
		menu.moveAbove(composite.getChildren()[0]);
		menu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		setInput(null);
	}

	public CatAppTreeClient getInput() {
		return input;
	}

	public void setInput(CatAppTreeClient input) {
		this.input = input;
		if (!menu.isDisposed())
			menu.setText(input == null ? "No menu selected" : input.getName());
	}

	@Override
	protected void search() {
		if (input == null) {
			MessageDialog.openWarning(composite.getShell(), "No category selected", "Please select a category first.");
			return;
		}
		String hql = buildHql(input.getAppTreeId(), Boolean.TRUE.equals(input.isLastNode()), onlineOnly);
		if (hql != null)
			publish(hql);
	}
}
