/*
 * Lays out a view part with a search row above a tree, using a FormLayout. An icon label sits in
 * the top-left corner, a bordered text field stretches right from it to a 5 pixel margin, and the
 * tree fills the space below. The widgets are only created: no listener, content or input is
 * attached, and setFocus does nothing.
 */
package com.belrorex.plugin.tools.params.views;

import com.belrorex.plugin.tools.params.Activator;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

public class ParamsTreeView_g extends ViewPart {
	private Tree tree;
	private Text searchField;

	public static final String ID = "com.belrorex.plugin.tools.params.views.ParamsTreeView";

	public ParamsTreeView_g() {
	}

	/**
	 * Create contents of the view part.
	 * @param _parent
	 */
	@Override
	public void createPartControl(Composite _parent) {
		_parent.setLayout(new FormLayout());

		Label searchLabel = new Label(_parent, SWT.NONE);
		searchLabel.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_searchLabel = new FormData();
		fd_searchLabel.top = new FormAttachment(0, 5);
		fd_searchLabel.left = new FormAttachment(0, 5);
		searchLabel.setLayoutData(fd_searchLabel);

		searchField = new Text(_parent, SWT.BORDER);
		FormData fd_searchField = new FormData();
		fd_searchField.right = new FormAttachment(100, -5);
		fd_searchField.left = new FormAttachment(searchLabel, 5);
		// The field's top is attached 2 pixels above the icon's top edge instead of below it,
		// which keeps icon and field on one row.
		fd_searchField.top = new FormAttachment(searchLabel, -2, SWT.TOP);
		searchField.setLayoutData(fd_searchField);

		tree = new Tree(_parent, SWT.BORDER);
		FormData fd_tree = new FormData();
		fd_tree.bottom = new FormAttachment(100, -5);
		fd_tree.right = new FormAttachment(100, -5);
		fd_tree.top = new FormAttachment(searchField, 5, SWT.BOTTOM);
		// The tree's left edge follows the icon's left edge, and its right and bottom edges keep 5
		// pixel margins, so the tree grows and shrinks with the parent.
		fd_tree.left = new FormAttachment(searchLabel, 0, SWT.LEFT);
		tree.setLayoutData(fd_tree);
	}

	@Override
	public void setFocus() {
	}
}
