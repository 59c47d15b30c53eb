/*
 * Modal product picker. open() builds a shell with a search panel at the top, a product tree below
 * it and a paging bar at the bottom. It then runs the SWT event loop until the shell is disposed
 * and returns the chosen CatProductClient, or null if the window closed without a choice. Search
 * results reach the tree through the Observer callback: an Integer sets the paging bar's record
 * total, and a List rebuilds the tree root. Paging calls navRecordChanged, which asks the search
 * panel for that page, and the results come back through update(). Double-clicking a product and
 * confirming stores it and disposes the shell, which ends open().
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.swt.SearchCatProduct;
import com.belrorex.main.treeImpls.ProductSearchContainerImpl;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.swtdesigner.SWTResourceManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ProductZZSelection extends Dialog implements Observer,
		INavRecordChangedListener {
	/**
	 * Used as the search panel's identifier and as the prefix of the client tag key.
	 */
	public static final String ID = ProductZZSelection.class.getCanonicalName();
	private Shell shell;

	/**
	 * Result of the dialog. It stays null unless a double-click is confirmed, so closing the
	 * window any other way makes open() return null.
	 */
	CatProductClient input = null;
	private ClientTag clientTag = null;
	
	public ClientTag getClientTag(){
		// Created on first call only, keyed by ID, '@' and a hash code; later calls return the
		// same tag.
		if ( clientTag == null ){
			clientTag = ClientPoolTagger.getInstance().createClientTag(ID+"@"+this.getClass().hashCode());
		}
		return clientTag;
	}
	
	private ProductSearchContainerImpl rootProduct;
	TreeViewerControler viewerProduct;
	private NavRecord navRecord;
	
	private SearchCatProduct searchProd;

	/**
	 * Create the dialog
	 * 
	 * @param parent
	 */
	public ProductZZSelection(Shell parent) {
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	/**
	 * Create the dialog
	 * 
	 * @param parent
	 * @param style
	 */
	public ProductZZSelection(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Open the dialog
	 * 
	 * @return the result
	 */
	public CatProductClient open() {
		// Create the dialog window
		shell = new Shell(getParent(), getStyle());
		shell.setSize(600, 500);
		// INHERIT_FORCE makes child widgets take the light grey background set on the next line.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setBackground(SWTResourceManager.getColor(249, 249, 249));
		shell.setLayout(new FormLayout());
		shell.setText(getText());
		createContents(shell);
		Display display = getParent().getDisplay();
		GuiUtil.centerDialog(getParent(), shell);
		shell.open();
		// Blocks here, dispatching events, until the shell is disposed, either by a confirmed
		// double-click or by the user closing the window.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Return the entered value, or null
		return input;
	}

	/**
	 * Create contents of the dialog
	 */
	private void createContents(final Shell sh) {
		sh.setLayout(new FormLayout());

		Composite crit = new Composite(sh, SWT.NONE);
		final FormData dt_crit = new FormData();
		dt_crit.top = new FormAttachment(0, 5);
		dt_crit.left = new FormAttachment(0, 5);
		dt_crit.right = new FormAttachment(100, -5);
		crit.setLayoutData(dt_crit);
		crit.setLayout(new FillLayout());
		// The search panel sits in a fill-layout composite pinned to the top, left and right, so
		// its height decides where the tree starts.
		searchProd = new SearchCatProduct(crit, ProductZZSelection.ID, true);
		// Registers for the Integer and List notifications handled in update().
		searchProd.addObserver(this);
		/*
		 * Product-tree
		 */
		rootProduct = ProductSearchContainerImpl.getInstance();

		viewerProduct = new TreeViewerControler(sh,SWT.MULTI
                | SWT.BORDER | SWT.V_SCROLL,false);

		final FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(crit, 5);
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.bottom = new FormAttachment(100, 0);
		viewerProduct.getTree().setLayoutData(fd_tree);
		viewerProduct
                .setLabelProvider(new WorkbenchLabelProvider());
        viewerProduct.setContentProvider(new BaseWorkbenchContentProvider());
		viewerProduct.setInput(rootProduct);
		viewerProduct.setComparator(new TreeObjectComparator());
		// Opens the first two levels so results show without manual expanding.
		viewerProduct.expandToLevel(2);
		
		/*
		 * Navrecord
		 */			
		navRecord = new NavRecord(sh, SWT.NONE);
		// Replaces the bottom attachment set earlier. The tree now ends at the top of the paging
		// bar instead of at the shell's bottom edge. Because this FormData object is already set
		// on the tree, changing its field takes effect at the next layout.
		fd_tree.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		final FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		// Page changes arrive in navRecordChanged.
		navRecord.addNavRecordChangedListener(this);
		
		/*
		 * Listeners
		 */
		viewerProduct.getTree().addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click with nothing selected is ignored.
				if ( viewerProduct.getSelection().isEmpty() ){
					return ;
				} else {
					// Only the first element of a multi-selection is used. Its node object is cast
					// to CatProductClient, so every selectable node must hold a product.
					CatProductClient prod = (CatProductClient)((ITreeObject)((StructuredSelection)viewerProduct.getSelection()).getFirstElement()).getNodeObject();
					if ( MessageDialog.openConfirm(Display.getDefault().getActiveShell(), 
							"ZZ Replace Confirmation",
							"You're about to replace ZZ Product with product "+prod.getManufacturerRef()) ){
						// The result is stored before disposing, so the loop in open() exits and
						// returns it. Declining the confirmation leaves the dialog open.
						input = prod;
						sh.dispose();
					}
				}
			}
		});
	}
	
	/**
	 * Only SearchCatProduct notifications are handled; other observables and argument types are
	 * ignored.
	 */
	public void update(Observable o, Object arg){
		if ( o instanceof SearchCatProduct ){
			if ( arg instanceof Integer ){
				navRecord.setTotalRecord((Integer)arg);
			} else if (  arg instanceof List ) {
				// The previous results are cleared before the new list is added, and the refresh
				// then redraws the viewer.
				rootProduct.rebuildTree();
				rootProduct.addNodeList2Tree(arg);
				viewerProduct.refresh();
			}
		}
	}

	public void navRecordChanged(NavRecordChangedEvent event) {
		// Reloads using the bar's current first record and page size; the resulting notifications
		// come back through update().
		searchProd.loadCatProduct(navRecord.getFirstRecord(),navRecord.getNumRecordsPerPage());
	}
}
