/*
 * Modal SWT dialog that lists web accounts in a checkbox table, lets the user search by one
 * searchable column and returns the checked rows. open collects the searchable column names,
 * builds the widgets, pre-checks the clients passed in and runs its own event loop until the shell
 * is disposed. A shell-close listener turns the canceled flag into the result: null after Cancel
 * or the window's close box, the checked elements after Get Selection. The table input is built
 * with the dialog itself and a shared tag, and getParams turns the search text and chosen column
 * into a parameter map.
 */
package com.belrorex.plugin.web.menu.dialog;

import com.belrorex.data.cust.CustWebAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.plugin.web.menu.table.DlgShopUsersColumnDescriptor;
import com.belrorex.plugin.web.menu.table.DlgShopUsersInput;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.utils.gui.ComboBelrorex;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.common.navTable.NavCheckBoxTableViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgShopUsers extends Dialog {

	public static final String ID  = DlgShopUsers.class.getCanonicalName();
	
	/**
	 * One tag shared by every instance, created when the class loads from the dialog's ID and
	 * handed to each table input.
	 */
	public static final ClientTag tag = 
			ClientPoolTagger.getInstance().createClientTag(DlgShopUsers.ID);
	
	NavCheckBoxTableViewer<CustWebAccountClient> navViewer;
	CheckboxTableViewer	viewer;
	
	protected Shell shell;
	private Button btnCancel;
	private Button btnOk;
	private Button btnSearch;
	private ComboBelrorex cmbSearchBy;
	private Text txtSarch;
	/**
	 * Clients to show as checked; set by open before createContents reads it.
	 */
	private List<IClient> webAcc2Check;
	/**
	 * Result of open; assigned only by the shell-close listener.
	 */
	List<Object> webAccs2Return;
	
	/**
	 * Display names of the searchable columns in column order; the combo's input and default
	 * selection.
	 */
	private List<String> sList = new ArrayList<String>();
	/**
	 * Starts true, so every close except through Get Selection, including the window's close box,
	 * yields null.
	 */
	boolean canceled = true;
	
	public DlgShopUsers(Shell parent, int style) {
		super(parent, style);
	}
	public DlgShopUsers(Shell parent) {
		this(parent, SWT.NONE);
	}

	/**
	 * Blocks the caller by pumping the parent display's events until the shell is disposed, then
	 * returns what the close listener stored.
	 */
	public List<Object> open(List<IClient> _webAcc2Check) {
		webAcc2Check = _webAcc2Check;
		buildSearchFieldList();
		createContents();
		GuiUtil.centerDialog(getParent(), shell);
		shell.open();
		shell.layout();
		// shellClosed fires before the shell and table are disposed, so the checked rows can still
		// be read here and survive the exit of the event loop.
		this.shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				if(canceled){
					webAccs2Return = null;
				}else{
					// Arrays.asList wraps the array in a fixed-size list, so callers cannot add or
					// remove elements.
					webAccs2Return = Arrays.asList(viewer.getCheckedElements());
				}
			}
		});
		
		Display display = getParent().getDisplay();

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return webAccs2Return;
	}
	

	/**
	 * Walks column indexes 0 to getTotalColumn()-1 and keeps the names of columns that report
	 * searchable; with four columns of which 1 and 3 are searchable, sList gets those two names in
	 * that order.
	 */
	private void buildSearchFieldList(){
		for(int i = 0 ; i< DlgShopUsersColumnDescriptor.NEW.getTotalColumn(); i++){
			if(DlgShopUsersColumnDescriptor.NEW.init(i).isColumnSearchable(i)){
				this.sList.add(DlgShopUsersColumnDescriptor.NEW.init(i).getColumnName());
			}
		}
	}
	
	/**
	 * Lays the shell out with FormLayout: label, search text, combo and search button along the
	 * top, the checkbox table below, and Get Selection beside Cancel at the bottom right. Some
	 * attachments refer to widgets created later, so fd_table, fd_text and fd_btnSearch are
	 * completed further down.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setLayout(new FormLayout());
		shell.setSize(1117, 510);
		shell.setText("Web Account");

		Label lblSeach = new Label(shell, SWT.NONE);
		FormData fd_lblSeach = new FormData();
		fd_lblSeach.bottom = new FormAttachment(0, 40);
		fd_lblSeach.left = new FormAttachment(0, 5);
		lblSeach.setLayoutData(fd_lblSeach);
		lblSeach.setText("Search :");
		
		this.txtSarch = new Text(shell, SWT.BORDER);
		// Set once the text exists: the label's top follows the text's top, offset by 3 px.
		fd_lblSeach.top = new FormAttachment(this.txtSarch, 3, SWT.TOP);
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment(lblSeach, 14, -1);
		fd_text.top = new FormAttachment(0, 19);
		this.txtSarch.setLayoutData(fd_text);
		
		this.navViewer = new NavCheckBoxTableViewer<CustWebAccountClient>(this.shell, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_table = new FormData();
		// Provisional bottom; replaced once the Cancel button exists.
		fd_table.bottom = new FormAttachment(0, 295);
		fd_table.right = new FormAttachment(100, -5);
		fd_table.top = new FormAttachment(0, 45);
		fd_table.left = new FormAttachment(lblSeach, 0, SWT.LEFT);
		this.navViewer.setLayoutData(fd_table);
		this.navViewer.setLayout(new FormLayout());
		
		this.navViewer.setContentProvider(BelrorexContentProvider.getInstance());
		
		this.navViewer.setColumnDescriptor(DlgShopUsersColumnDescriptor.NEW);
		this.navViewer.setSelectionFormater(SelectionFormater.getInstance());
		this.navViewer.setInput(new DlgShopUsersInput(this, tag));
		
		// Uses the list stored by open, so createContents must run after open has set
		// webAcc2Check.
		this.navViewer.setIClient2Check(this.webAcc2Check);
		this.viewer = this.navViewer.getTableViewer();
		
		this.btnCancel = new Button(this.shell, SWT.NONE);
		// The table ends 5 px above Cancel and grows with the shell.
		fd_table.bottom = new FormAttachment(this.btnCancel, -5, SWT.DEFAULT);
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.right = new FormAttachment(this.navViewer, 0, SWT.RIGHT);
		fd_btnCancel.bottom = new FormAttachment(100, -5);
		this.btnCancel.setLayoutData(fd_btnCancel);
		this.btnCancel.setText("Cancel");
		this.btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		
		this.btnOk = new Button(this.shell, SWT.NONE);
		FormData fd_btnOk = new FormData();
		// Get Selection's top sits 25 px above Cancel's bottom, and its right edge 5 px left of
		// Cancel.
		fd_btnOk.top = new FormAttachment(this.btnCancel, -25, SWT.BOTTOM);
		fd_btnOk.right = new FormAttachment(this.btnCancel, -5, SWT.LEFT);
		this.btnOk.setLayoutData(fd_btnOk);
		this.btnOk.setText("Get Selection");
		this.btnOk.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The only place canceled is cleared, so the close listener returns the checked
				// rows.
				canceled = false;
				shell.close();
			}
		});
		
		this.btnSearch = new Button(this.shell, SWT.NONE);
		FormData fd_btnSearch = new FormData();
		fd_btnSearch.right = new FormAttachment(this.navViewer,  0, SWT.RIGHT);
		fd_btnSearch.height = 0;
		this.btnSearch.setLayoutData(fd_btnSearch);
		this.btnSearch.setText("Ok");
		this.btnSearch.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Starts asynchronous reloads of the record count and of the rows.
				navViewer.asyncUpdateTotalRecord();
				navViewer.asyncUpdateRecords();
			}
		});
		
		Combo combo = new Combo(shell, SWT.BORDER);
		cmbSearchBy = new ComboBelrorex(combo);
		// The search button takes the combo's height by attaching top and bottom to it; the combo
		// spans from -152 to -5 px left of the button, so it is 147 px wide.
		fd_btnSearch.bottom = new FormAttachment(cmbSearchBy.getCombo(), 0, SWT.BOTTOM);
		fd_btnSearch.top = new FormAttachment(cmbSearchBy.getCombo(), 0, SWT.TOP);
		fd_text.right = new FormAttachment(cmbSearchBy.getCombo(), -5, SWT.LEFT);
		FormData fd_combo = new FormData();
		fd_combo.left = new FormAttachment(btnSearch, -152, SWT.LEFT);
		fd_combo.right = new FormAttachment(btnSearch, -5, SWT.LEFT);
		fd_combo.top = new FormAttachment(this.txtSarch, -1, SWT.TOP);
		cmbSearchBy.getCombo().setLayoutData(fd_combo);
		cmbSearchBy.setContentProvider(BelrorexContentProvider.getInstance());
		// Combo elements are the plain column-name strings, so getText only casts and no image is
		// shown.
		cmbSearchBy.setLabelProvider(new ILabelProvider() {
			
			@Override
			public void removeListener(ILabelProviderListener listener) {
			}
			
			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}
			
			@Override
			public void dispose() {
			}
			
			@Override
			public void addListener(ILabelProviderListener listener) {
			}
			
			@Override
			public String getText(Object element) {
				return (String) element;
			}
			
			@Override
			public Image getImage(Object element) {
				return null;
			}
		});
		cmbSearchBy.setInput(this.sList);
		// Selects the first searchable column by default, which requires sList to hold at least
		// one name.
		cmbSearchBy.setSelection(new StructuredSelection(sList.get(0)));
	}

	/**
	 * Reads the widgets, so it must run on the UI thread while the dialog is open. An empty search
	 * text gives an empty map; otherwise the map holds one entry from the table column name of the
	 * selected combo entry to the text, e.g. column X with text abc gives X's table column name
	 * mapped to abc.
	 */
	public HashMapToLists<String, String> getParams(){
		HashMapToLists<String, String> map = new HashMapToLists<String, String>();
		if(!txtSarch.getText().isEmpty()){
			map.put(DlgShopUsersColumnDescriptor.NEW.init((String)cmbSearchBy.getSelection().getFirstElement()).getTableColumnName(), txtSarch.getText());
		}
		return map;
	}
}
