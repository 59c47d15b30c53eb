/*
 * Builds a two-pane workbench view for site-wide settings: a tree on the left, and on the right a
 * site name field, a disabled On Line checkbox, a file table with add and remove buttons, and a
 * multi-line tags field. createPartControl creates every widget and places it with FormLayout. The
 * table's top and right edges are filled in only after the label and the tags field they refer to
 * have been created. setFocus passes focus to the table.
 */
package com.belrorex.plugin.web.page.zz;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class SiteView_g extends ViewPart {
	private Text tagCoField;
	private Table table;
	private Text siteNameField;
	private Button addFileButton;
	private Button deletFileButton;

	public SiteView_g() {
	}

	/**
	 * Create contents of the view part.
	 * 
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		// Horizontal split: the tree pane comes first and the form pane second.
		SashForm sashForm = new SashForm(parent, SWT.NONE);

		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FillLayout());

		// The tree is the only child of a FillLayout composite, so it fills the whole left pane.
		TreeViewer treeViewer = new TreeViewer(composite, SWT.BORDER);

		Composite composite_1 = new Composite(sashForm, SWT.NONE);
		composite_1.setLayout(new FormLayout());

		Label siteNameLabel = new Label(composite_1, SWT.NONE);
		FormData fd_siteNameLabel = new FormData();
		fd_siteNameLabel.top = new FormAttachment(0, 14);
		fd_siteNameLabel.left = new FormAttachment(0, 10);
		siteNameLabel.setLayoutData(fd_siteNameLabel);
		siteNameLabel.setText("Site Name :");

		siteNameField = new Text(composite_1, SWT.BORDER);
		FormData fd_siteNameField = new FormData();
		// Field spans from 5 px right of the label to 280 px and is fixed between 11 and 30 px, so
		// it is 19 px tall.
		fd_siteNameField.right = new FormAttachment(0, 280);
		fd_siteNameField.left = new FormAttachment(siteNameLabel, 5,
				SWT.DEFAULT);
		fd_siteNameField.top = new FormAttachment(0, 11);
		fd_siteNameField.bottom = new FormAttachment(0, 30);
		siteNameField.setLayoutData(fd_siteNameField);

		Button onLineButton = new Button(composite_1, SWT.CHECK);
		FormData fd_onLineButton = new FormData();
		fd_onLineButton.left = new FormAttachment(siteNameField, 5,
				SWT.DEFAULT);
		fd_onLineButton.top = new FormAttachment(0, 14);
		onLineButton.setLayoutData(fd_onLineButton);
		onLineButton.setText("On Line");
		// Disabled, so it only displays a state and the user cannot toggle it.
		onLineButton.setEnabled(false);

		// Table starts at x = 10 and ends 9 px above the bottom. Its right edge is set later, 48
		// px left of tagCoField (395 - 48 = 347), which leaves room for the buttons.
		TableViewer tableViewer = new TableViewer(composite_1, SWT.BORDER);
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100, -9);
		fd_table.left = new FormAttachment(siteNameLabel, 0, SWT.LEFT);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		Label cssAndJavascriptLabel = new Label(composite_1, SWT.NONE);
		fd_table.top = new FormAttachment(cssAndJavascriptLabel, 2,
				SWT.DEFAULT);
		FormData fd_cssAndJavascriptLabel = new FormData();
		fd_cssAndJavascriptLabel.left = new FormAttachment(0, 10);
		fd_cssAndJavascriptLabel.top = new FormAttachment(0, 45);
		cssAndJavascriptLabel.setLayoutData(fd_cssAndJavascriptLabel);
		cssAndJavascriptLabel.setText("CSS and JavaScript Files");

		addFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_addFileButton = new FormData();
		fd_addFileButton.top = new FormAttachment(0, 72);
		fd_addFileButton.bottom = new FormAttachment(0, 95);
		// Add button is 25 px wide and 5 px right of the table (about 352..377), fixed at 72..95
		// px; the remove button stacks 5 px below it with the same width.
		fd_addFileButton.left = new FormAttachment(table, 5, SWT.RIGHT);
		fd_addFileButton.width = 25;
		addFileButton.setLayoutData(fd_addFileButton);
		addFileButton.setText(" + ");

		deletFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_deletFileButton = new FormData();
		fd_deletFileButton.top = new FormAttachment(addFileButton, 5,
				SWT.BOTTOM);
		fd_deletFileButton.left = new FormAttachment(addFileButton, 0,
				SWT.LEFT);
		fd_deletFileButton.width = 25;
		deletFileButton.setLayoutData(fd_deletFileButton);
		deletFileButton.setText(" - ");

		tagCoField = new Text(composite_1, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		tagCoField.setTextLimit(-1);
		// Completes the table's right edge now that tagCoField exists to attach to.
		fd_table.right = new FormAttachment(tagCoField, -48, SWT.LEFT);
		FormData fd_tagCoField = new FormData();
		fd_tagCoField.left = new FormAttachment(0, 395);
		fd_tagCoField.right = new FormAttachment(100, -15);
		fd_tagCoField.bottom = new FormAttachment(100, -9);
		tagCoField.setLayoutData(fd_tagCoField);

		Label tagsCommerciauxpiwikLabel = new Label(composite_1, SWT.NONE);
		// Tags field starts 5 px below its label, which is fixed at 14 px from the top, and spans
		// from 395 px to 15 px short of the right edge.
		fd_tagCoField.top = new FormAttachment(tagsCommerciauxpiwikLabel, 5,
				SWT.BOTTOM);
		FormData fd_tagsCommerciauxpiwikLabel = new FormData();
		fd_tagsCommerciauxpiwikLabel.top = new FormAttachment(0, 14);
		fd_tagsCommerciauxpiwikLabel.left = new FormAttachment(tagCoField, 0,
				SWT.LEFT);
		tagsCommerciauxpiwikLabel.setLayoutData(fd_tagsCommerciauxpiwikLabel);
		tagsCommerciauxpiwikLabel
				.setText("Tags commerciaux (Piwik, Google, Comparateurs ...)");
		// Weights 150:482 give the tree pane about 24% of the width (150 / 632).
		sashForm.setWeights(new int[] { 150, 482 });

	}

	@Override
	public void setFocus() {
		// Set the focus
		table.setFocus();
	}

	/**
	 * View identifier string, exposed as a static constant so callers can name this view without
	 * an instance.
	 */
	public static final String ID = "com.belrorex.plugin.web.tree.SiteView_g"; //$NON-NLS-1$
}
