/*
 * Builds and runs a modal, resizable file search dialog that a sash splits in two. The left pane
 * has a search box above a tree. The right pane has a second search box, a results table, a
 * read-only file name field and Add, Cancel, Reset and Search buttons. open() builds the widgets,
 * centers the shell over the parent, then dispatches events until the shell is disposed and
 * returns the result field.
 */
package com.belrorex.plugin.web.page.zz;

import com.belrorex.plugin.web.page.Activator;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.ResourceManager;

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
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class FileBrowser_g extends Dialog 
{

	protected Object result;
	private Text fileNameField;
	private Table table;
	private Tree tree;
	private Text searchBox2;
	private Text searchBox1;
	protected Shell shell;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public FileBrowser_g(Shell parent, int style) 
	{
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public FileBrowser_g(Shell parent) 
	{
		this(parent, SWT.NONE);
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() 
	{
		createContents();
		GuiUtil.centerDialog(getParent(), shell);
		
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) 
		{
			if (!display.readAndDispatch()) 
			{
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() 
	{
		
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/SMALL/DOCUMENT_SMALL.png"));
		
		shell.setLayout(new FillLayout());
		// Starts at 1000 by 600 pixels, and the FillLayout makes the sash fill the whole shell.
		shell.setSize(1000, 600);
		shell.setText("File Search ...");
		
		SashForm sashForm = new SashForm(shell, SWT.NONE);
		
		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FormLayout());
		
		searchBox1 = new Text(composite, SWT.BORDER);
		FormData fd_searchBox1 = new FormData();
		// An offset of -1 at 100% keeps the box one pixel from the pane's right edge. Top 8 and
		// bottom 30 make it 22 pixels high.
		fd_searchBox1.right = new FormAttachment(100, -1);
		fd_searchBox1.top = new FormAttachment(0, 8);
		fd_searchBox1.bottom = new FormAttachment(0, 30);
		searchBox1.setLayoutData(fd_searchBox1);
		
		TreeViewer treeViewer = new TreeViewer(composite, SWT.BORDER);
		tree = treeViewer.getTree();
		FormData fd_tree = new FormData();
		// The tree runs from 5 pixels below the search box to 37 pixels above the pane bottom,
		// which leaves room for the file name label.
		fd_tree.bottom = new FormAttachment(100, -37);
		fd_tree.right = new FormAttachment(100, -1);
		fd_tree.top = new FormAttachment(searchBox1, 5, SWT.BOTTOM);
		fd_tree.left = new FormAttachment(0, 5);
		tree.setLayoutData(fd_tree);
		
		Label search = new Label(composite, SWT.NONE);
		// Set here rather than with the other search box attachments because it refers to the
		// label, which must exist first. FormLayout reads FormData at layout time, so the late
		// assignment still takes effect.
		fd_searchBox1.left = new FormAttachment(search, 5, SWT.RIGHT);
		search.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_search = new FormData();
		fd_search.top = new FormAttachment(searchBox1, 0, SWT.TOP);
		fd_search.left = new FormAttachment(tree, 0, SWT.LEFT);
		search.setLayoutData(fd_search);
		
		Label fileNameLabel = new Label(composite, SWT.NONE);
		FormData fd_fileNameLabel = new FormData();
		// Right-aligned at the bottom of the left pane, so the label sits next to the file name
		// field at the bottom left of the right pane, across the sash.
		fd_fileNameLabel.right = new FormAttachment(100, -5);
		fd_fileNameLabel.bottom = new FormAttachment(100, -10);
		fileNameLabel.setLayoutData(fd_fileNameLabel);
		fileNameLabel.setText("File Name :");
		
		Composite composite_1 = new Composite(sashForm, SWT.NONE);
		composite_1.setLayout(new FormLayout());
		
		searchBox2 = new Text(composite_1, SWT.BORDER);
		FormData fd_searchBox2 = new FormData();
		fd_searchBox2.top = new FormAttachment(0, 8);
		fd_searchBox2.bottom = new FormAttachment(0, 30);
		searchBox2.setLayoutData(fd_searchBox2);
		
		TableViewer tableViewer = new TableViewer(composite_1, SWT.BORDER);
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		// A fixed top of 35 pixels clears the 8 to 30 pixel band used by the second search box and
		// the Search button.
		fd_table.top = new FormAttachment(0, 35);
		fd_table.bottom = new FormAttachment(100, -37);
		fd_table.left = new FormAttachment(0, 2);
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		fileNameField = new Text(composite_1, SWT.BORDER);
		fileNameField.setEditable(false);
		FormData fd_fileNameField = new FormData();
		fd_fileNameField.left = new FormAttachment(table, 0, SWT.LEFT);
		fd_fileNameField.bottom = new FormAttachment(100, -9);
		fileNameField.setLayoutData(fd_fileNameField);
		
		Button addButton = new Button(composite_1, SWT.NONE);
		FormData fd_addButton = new FormData();
		fd_addButton.width = 50;
		fd_addButton.bottom = new FormAttachment(100, -7);
		// The bottom buttons chain from the right, each 50 pixels wide: Add sits 7 pixels from the
		// edge, Cancel 5 pixels left of Add and Reset 5 pixels left of Cancel. The file name field
		// ends 5 pixels left of Reset.
		fd_addButton.right = new FormAttachment(100, -7);
		addButton.setLayoutData(fd_addButton);
		addButton.setText("  Add  ");
		
		Button cancelButton = new Button(composite_1, SWT.NONE);
		FormData fd_cancelButton = new FormData();
		fd_cancelButton.width = 50;
		fd_cancelButton.bottom = new FormAttachment(100, -7);
		fd_cancelButton.right = new FormAttachment(addButton, -5, SWT.LEFT);
		cancelButton.setLayoutData(fd_cancelButton);
		cancelButton.setText("  Cancel  ");
		
		Button resetButton = new Button(composite_1, SWT.NONE);
		fd_fileNameField.right = new FormAttachment(resetButton, -5, SWT.LEFT);
		FormData fd_resetButton = new FormData();
		fd_resetButton.width = 50;
		fd_resetButton.right = new FormAttachment(cancelButton, -5, SWT.LEFT);
		fd_resetButton.top = new FormAttachment(cancelButton, 0, SWT.TOP);
		resetButton.setLayoutData(fd_resetButton);
		resetButton.setText("Reset");
		
		Label searchMRef = new Label(composite_1, SWT.NONE);
		// SWT.DEFAULT on a left attachment uses the label's right side, so the box starts 5 pixels
		// after the icon.
		fd_searchBox2.left = new FormAttachment(searchMRef, 5, SWT.DEFAULT);
		searchMRef.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_searchMRef = new FormData();
		// Top aligned with the search box and bottom 16 pixels below that top, so the icon label
		// is 16 pixels high.
		fd_searchMRef.bottom = new FormAttachment(searchBox2, 16, SWT.TOP);
		fd_searchMRef.top = new FormAttachment(searchBox2, 0, SWT.TOP);
		fd_searchMRef.left = new FormAttachment(0, 5);
		searchMRef.setLayoutData(fd_searchMRef);
		
		Button searchButton = new Button(composite_1, SWT.NONE);
		// The table's right edge lines up with the Search button's right edge, 6 pixels from the
		// pane edge.
		fd_table.right = new FormAttachment(searchButton, 0, SWT.RIGHT);
		fd_searchBox2.right = new FormAttachment(searchButton, -5, SWT.LEFT);
		FormData fd_searchButton = new FormData();
		fd_searchButton.right = new FormAttachment(100, -6);
		fd_searchButton.top = new FormAttachment(0, 6);
		searchButton.setLayoutData(fd_searchButton);
		searchButton.setText("Search");
		// Weights of 179 and 440 give the left pane about 29% of the width (179 / 619).
		sashForm.setWeights(new int[] {179, 440});
	}
}
