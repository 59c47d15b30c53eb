/*
 * Pairs a TabItem with the Composite it shows, which starts with a default FormLayout. layoutForm
 * swaps in a FormLayout with the given spacing and margins, and dispose removes both widgets.
 */
package com.belrorex.common.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/** A tab of a folder with its own content composite. */
public class BelrorexTabItem {

	private final TabItem tabItem;
	private final Composite composite;

	public BelrorexTabItem(TabFolder folder, String title, Image image) {
		tabItem = new TabItem(folder, SWT.NONE);
		tabItem.setText(title == null ? "" : title);
		if (image != null)
			tabItem.setImage(image);
		// The page is a child of the folder rather than the item, because TabItem.setControl
		// accepts only controls whose parent is the folder.
		composite = new Composite(folder, SWT.NONE);
		composite.setLayout(new FormLayout());
		tabItem.setControl(composite);
	}

	/** Lays the content out in a FormLayout with the given spacing and margins. */
	public void layoutForm(int spacing, int marginTop, int marginLeft, int marginBottom, int marginRight) {
		// A fresh layout replaces the current one, so settings from an earlier layoutForm call are
		// not kept.
		FormLayout layout = new FormLayout();
		layout.spacing = spacing;
		layout.marginTop = marginTop;
		layout.marginLeft = marginLeft;
		layout.marginBottom = marginBottom;
		layout.marginRight = marginRight;
		composite.setLayout(layout);
	}

	public Composite getComposite() {
		return composite;
	}

	public TabItem getTabItem() {
		return tabItem;
	}

	public void dispose() {
		composite.dispose();
		tabItem.dispose();
	}
}
