/*
 * Builds an Eclipse view split by a sash: on the left, a search label and text box above a tree,
 * and on the right, a multi-select table with visible headers and grid lines. Only the three
 * widgets are kept in fields; the tree and table viewers stay local to createPartControl.
 */
package com.belrorex.plugin.tools.rights.gui;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

public class ComponentViewGui_g extends ViewPart {
    private Table table;
    private Tree tree;
    private Text searchBox;
    public static final String ID = "com.belrorex.plugin.tools.rights.gui.ComponentViewGui_g";

    public ComponentViewGui_g() {
    }

    /**
     * Create contents of the view part.
     */
    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new FillLayout());

        SashForm sashForm = new SashForm(parent, SWT.NONE);

        Composite cpTree = new Composite(sashForm, SWT.NONE);
        cpTree.setLayout(new FormLayout());

        Label lblSearch = new Label(cpTree, SWT.NONE);
        FormData fd_lblSearch = new FormData();
        // The label sits 11 px from the top and 5 px from the left, and the search box and tree
        // are positioned relative to it.
        fd_lblSearch.top = new FormAttachment(0, 11);
        fd_lblSearch.left = new FormAttachment(0, 5);
        lblSearch.setLayoutData(fd_lblSearch);
        lblSearch.setText("Search :");

        searchBox = new Text(cpTree, SWT.BORDER);
        FormData fd_searchBox = new FormData();
        fd_searchBox.right = new FormAttachment(100, -5);
        // The box starts 5 px right of the label, its top is 3 px above the label's top, and it
        // stretches to 5 px from the right edge.
        fd_searchBox.left = new FormAttachment(lblSearch, 5, SWT.DEFAULT);
        fd_searchBox.top = new FormAttachment(lblSearch, -3, SWT.TOP);
        searchBox.setLayoutData(fd_searchBox);

        TreeViewer treeViewer = new TreeViewer(cpTree, SWT.BORDER);
        tree = treeViewer.getTree();
        FormData fd_tree = new FormData();
        fd_tree.bottom = new FormAttachment(100, -5);
        fd_tree.right = new FormAttachment(100, -5);
        // With SWT.DEFAULT, the top is attached to the label's bottom plus 10 px, not to the
        // search box; the other sides keep 5 px margins.
        fd_tree.top = new FormAttachment(lblSearch, 10, SWT.DEFAULT);
        fd_tree.left = new FormAttachment(0, 5);
        tree.setLayoutData(fd_tree);

        Composite cpTable = new Composite(sashForm, SWT.NONE);
        cpTable.setLayout(new FillLayout());

        TableViewer tableViewer = new TableViewer(cpTable, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        // Called after both composites exist, because SashForm expects one weight per child. With
        // 174 and 317, the left pane gets about 35% of the width (174 / 491).
        sashForm.setWeights(new int[] {174, 317 });

    }

    @Override
    public void setFocus() {
    }

}
