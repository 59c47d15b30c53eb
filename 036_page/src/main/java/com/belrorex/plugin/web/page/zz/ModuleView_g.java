/*
 * Eclipse view part that lays out a module editing screen in a sash, with a table on the left. The
 * right side has a module name field, two check boxes the user cannot change, a table of CSS and
 * JavaScript files with add and remove buttons, and a multi-line text area under a tags label. The
 * widgets get positions and labels but no content.
 */
package com.belrorex.plugin.web.page.zz;

import org.eclipse.jface.viewers.TableViewer;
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

public class ModuleView_g extends ViewPart 
{

	private TableViewer tableViewer;
	private TableViewer fileTableViewer;
	private Text tagCoField;
	private Table table2;
	private Text moduleNameField;
	private Button onLineButton;
	private Button mainModuleButton;
	private Button addFileButton;
	private Button deletFileButton;

	public static final String ID = "com.belrorex.plugin.web.tree.SiteView_g";

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) 
	{
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		
		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FillLayout());		
		
		tableViewer = new TableViewer(composite, SWT.BORDER);
		// Makes the left table the view's selection provider, so workbench selection listeners
		// receive what is picked in it.
		getSite().setSelectionProvider(tableViewer);
		
		Composite composite_1 = new Composite(sashForm, SWT.NONE);
		composite_1.setLayout(new FormLayout());
		
		Label moduleNameLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_moduleNameLabel = new FormData();
		fd_moduleNameLabel.top = new FormAttachment(0, 14);
		fd_moduleNameLabel.left = new FormAttachment(0, 10);
		moduleNameLabel.setLayoutData(fd_moduleNameLabel);
		moduleNameLabel.setText("Module Name :");
		
		moduleNameField = new Text(composite_1, SWT.BORDER);
		FormData fd_moduleNameField = new FormData();
		fd_moduleNameField.left = new FormAttachment(moduleNameLabel, 5, SWT.RIGHT);
		fd_moduleNameField.top = new FormAttachment(0, 11);
		moduleNameField.setLayoutData(fd_moduleNameField);
		
		onLineButton = new Button(composite_1, SWT.CHECK);
		FormData fd_onLineButton = new FormData();
		fd_onLineButton.top = new FormAttachment(0, 44);
		fd_onLineButton.left = new FormAttachment(moduleNameLabel, 0, SWT.LEFT);
		onLineButton.setLayoutData(fd_onLineButton);
		onLineButton.setText("On Line");
		// Created disabled, so the box can show a state that the user cannot change; the Main
		// Module box below is set up the same way.
		onLineButton.setEnabled(false);
		
		fileTableViewer = new TableViewer(composite_1, SWT.BORDER);
		table2 = fileTableViewer.getTable();
		// The name field stretches to the file table's right edge. That is why it is attached
		// here, once the table exists.
		fd_moduleNameField.right = new FormAttachment(table2, 0, SWT.RIGHT);
		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100, -9);
		fd_table.left = new FormAttachment(moduleNameLabel, 0, SWT.LEFT);
		table2.setLayoutData(fd_table);
		table2.setHeaderVisible(true);
		table2.setLinesVisible(true);
		
		Label cssAndJavascriptLabel = new Label(composite_1, SWT.NONE);
		// SWT.DEFAULT on a top attachment uses the label's bottom, so the table starts 2 pixels
		// below the label.
		fd_table.top = new FormAttachment(cssAndJavascriptLabel, 2, SWT.DEFAULT);
		FormData fd_cssAndJavascriptLabel = new FormData();
		fd_cssAndJavascriptLabel.left = new FormAttachment(0, 10);
		fd_cssAndJavascriptLabel.top = new FormAttachment(0, 75);
		cssAndJavascriptLabel.setLayoutData(fd_cssAndJavascriptLabel);
		cssAndJavascriptLabel.setText("CSS and JavaScript Files");
		
		addFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_addFileButton = new FormData();
		fd_addFileButton.top = new FormAttachment(cssAndJavascriptLabel, 4, SWT.DEFAULT);
		// The buttons sit 5 pixels right of the file table, and the table ends 48 pixels before
		// the tags area. A 25 pixel button therefore leaves 18 pixels of that gap (48 - 5 - 25).
		fd_addFileButton.left = new FormAttachment(table2, 5, SWT.RIGHT);
		fd_addFileButton.width = 25;
		addFileButton.setLayoutData(fd_addFileButton);
		addFileButton.setText(" + ");
		
		deletFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_deletFileButton = new FormData();
		fd_deletFileButton.top = new FormAttachment(addFileButton, 5, SWT.BOTTOM);
		fd_deletFileButton.left = new FormAttachment(addFileButton, 0, SWT.LEFT);
		fd_deletFileButton.width = 25;
		deletFileButton.setLayoutData(fd_deletFileButton);
		deletFileButton.setText(" - ");
		
		tagCoField = new Text(composite_1, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.BORDER);
		// The right edge sits 48 pixels left of the tags area, which starts at a fixed 395 pixels.
		// The file table's width therefore depends on that fixed start and not on the pane width.
		fd_table.right = new FormAttachment(tagCoField, -48, SWT.LEFT);
		FormData fd_tagCoField = new FormData();
		fd_tagCoField.right = new FormAttachment(100, -15);
		fd_tagCoField.bottom = new FormAttachment(100, -9);
		fd_tagCoField.left = new FormAttachment(0, 395);
		tagCoField.setLayoutData(fd_tagCoField);
		
		Label tagsCommerciauxpiwikLabel = new Label(composite_1, SWT.NONE);
		// The text area starts 5 pixels below the label. The label's top is a fixed 11 pixels and
		// its left follows the text area's left edge. Each attaches to the other on a different
		// side, so FormLayout can resolve both.
		fd_tagCoField.top = new FormAttachment(tagsCommerciauxpiwikLabel, 5, SWT.DEFAULT);
		FormData fd_tagsCommerciauxpiwikLabel = new FormData();
		fd_tagsCommerciauxpiwikLabel.top = new FormAttachment(0, 11);
		fd_tagsCommerciauxpiwikLabel.left = new FormAttachment(tagCoField, 0, SWT.LEFT);
		tagsCommerciauxpiwikLabel.setLayoutData(fd_tagsCommerciauxpiwikLabel);
		tagsCommerciauxpiwikLabel.setText("Tags commerciaux (Piwik, Google, Comparateurs ...)");
		
		mainModuleButton = new Button(composite_1, SWT.CHECK);
		FormData fd_mainModuleButton = new FormData();
		// Placed 14 pixels below the name field and 26 pixels right of the On Line box.
		fd_mainModuleButton.top = new FormAttachment(moduleNameField, 14, SWT.DEFAULT);
		fd_mainModuleButton.left = new FormAttachment(onLineButton, 26, SWT.DEFAULT);
		mainModuleButton.setLayoutData(fd_mainModuleButton);
		mainModuleButton.setText("Main Module");
		mainModuleButton.setEnabled(false);
		// Weights of 181 and 985 give the left table about 15.5% of the width (181 / 1166).
		sashForm.setWeights(new int[] {181, 985});
		createActions();
		initializeToolBar();
		initializeMenu();
		
	}

	private void createActions() {

	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {

	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {

	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}
}
