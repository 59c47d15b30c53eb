/*
 * Builds a workbench view with a field combo, a search box, a Search button and an employee tree
 * from EmployeeTreeImplSGA, laid out with FormLayout. The combo is placed at the top left and
 * anchors the row: the box lines up its top and bottom with the combo, and the button lines up
 * with the combo's bottom and the box's top. The tree fills the space below. The tag is created
 * once for the class and is set on the tree model before the model becomes the viewer input.
 */
package com.belrorex.plugin.tools.employees.zz;

import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.employees.tree.EmployeeTreeImplSGA;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

public class EmployeeTreeViewGui_g extends ViewPart{

	private Button btnSearch;
	private Combo cmbFields;
	 

	public static final String ID = "com.belrorex.plugin.tools.employees.zz.EmployeeTreeViewGui_g";
	/**
	 * The tag is static, so it is created once when the class initialises and every instance
	 * shares it through getClientTag.
	 */
	public static ClientTag tag = ClientPoolTagger.getInstance().createClientTag(ID);

	private Composite parent;
	private TreeViewer viewer;
	private Text searchBox;
	private EmployeeTreeImplSGA empsInput;

	@Override
	public void createPartControl(Composite _parent) {
		parent = _parent;

		parent.setLayout(new FormLayout());

		//Text
		searchBox = new Text(parent, SWT.BORDER);
		FormData fd_searchBox = new FormData();
		searchBox.setLayoutData(fd_searchBox);

		//Combo
		cmbFields = new Combo(_parent, SWT.NONE);
		fd_searchBox.bottom = new FormAttachment(cmbFields,0, SWT.BOTTOM);
		fd_searchBox.top = new FormAttachment(cmbFields, 0, SWT.TOP);
		// The box starts 4 px right of the combo.
		fd_searchBox.left = new FormAttachment(cmbFields, 4, SWT.DEFAULT);
		FormData fd_cmbFields = new FormData();
		fd_cmbFields.left = new FormAttachment(0,5);
		fd_cmbFields.top = new FormAttachment(0,7);
		cmbFields.setLayoutData(fd_cmbFields);

		//Button
		btnSearch = new Button(_parent, SWT.NONE);
		// The box ends 5 px left of the button, and the button sits 5 px from the parent's right
		// edge, so the box takes the width between the combo and the button.
		fd_searchBox.right = new FormAttachment(btnSearch, -5, SWT.LEFT);
		FormData fd_btnSearch = new FormData();
		fd_btnSearch.right = new FormAttachment(100,-5);
		fd_btnSearch.bottom = new FormAttachment(cmbFields,0, SWT.BOTTOM);
		fd_btnSearch.top = new FormAttachment(searchBox,0, SWT.TOP);
		btnSearch.setLayoutData(fd_btnSearch);
		btnSearch.setText("Search");

		//Tree
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.V_SCROLL );

		empsInput = EmployeeTreeImplSGA.getInstance();
		empsInput.setClientTag(getClientTag());

		FormData fd_tree = new FormData();
		// The tree starts 5 px below the search box and stretches to 5 px from the parent's other
		// three edges.
		fd_tree.top = new FormAttachment(searchBox,5, SWT.BOTTOM);
		fd_tree.bottom = new FormAttachment(100,-5);
		fd_tree.right = new FormAttachment(100,-5);
		fd_tree.left = new FormAttachment(0,5);
		viewer.getTree().setLayoutData(fd_tree);

		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setInput(empsInput);
		viewer.expandToLevel(2);

	}

	private ClientTag getClientTag() {
		return tag;
	}

	@Override
	public void setFocus() {
	}
}
