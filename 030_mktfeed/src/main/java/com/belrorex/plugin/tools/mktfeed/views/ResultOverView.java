/*
 * Shows a paged product table with its total record count, and reloads it when the ComparatorView
 * selection moves to a different CustAccountClient. Each reload replaces the compare params and
 * checked-node map with empty ones, builds a new ResultInput and disables the cancel action. The
 * toolbar actions and each ResultInput are built with a reference to this view. createPartControl
 * must run before setInput, resetInput or enableCancelAction, since those use the table, the count
 * field and the cancel action it creates.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.navTable.NavTableViewer;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.action.CancelResult;
import com.belrorex.plugin.tools.mktfeed.action.ComputeResult;
import com.belrorex.plugin.tools.mktfeed.columnDescriptor.ProductColumnDescriptor;
import com.belrorex.plugin.tools.mktfeed.tableInput.ResultInput;
import com.belrorex.utils.HashMapToLists;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class ResultOverView extends ViewPart implements ISelectionListener{
	
	public static final String ID = ResultOverView.class.getCanonicalName();
	
	/**
	 * One tag per view instance; it is handed to every ResultInput this view builds.
	 */
	private ClientTag 					tag = ClientPoolTagger.getInstance().createClientTag(getClass());
	private NavTableViewer<CatProductClient> 	navTableViewer;
	private Composite 					parent;
	private TableViewer 				tableViewer;
	private Text 						numRecords;
	
	private ComputeResult	 			computeResult;
	private CancelResult 				cancel;
	
	/**
	 * Last account taken from ComparatorView; it is compared by reference, so reselecting the same
	 * object does not reload.
	 */
	private CustAccountClient 			selection;
	
	//Compar params
	private HashMapToLists 				params = new HashMapToLists();
	
	//Comparables checkedNodes 
	private Map<Long, ITreeObject>	checkedNodes = new HashMap<Long, ITreeObject>();
	
	public ResultOverView() {
		super();
	}

	@Override
	public void createPartControl(Composite parentComposite) {
		// The layout is set first so the FormData attached to each child below takes effect.
		parentComposite.setLayout(new FormLayout());
		this.parent = parentComposite;
		
		//Create NavTable
		navTableViewer= new NavTableViewer<CatProductClient>(parent, SWT.FULL_SELECTION);
		FormData fd_navTableViewer = new FormData();
		fd_navTableViewer.right 	= new FormAttachment(100, 0);
		fd_navTableViewer.bottom 	= new FormAttachment(100, 0);
		// The 30 px top offset leaves a band above the table for the total-records label, which
		// sits 10 px from the top.
		fd_navTableViewer.top 		= new FormAttachment(0, 30);
		fd_navTableViewer.left 		= new FormAttachment(0, 0);
		navTableViewer.setLayoutData(fd_navTableViewer);
		navTableViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		navTableViewer.setColumnDescriptor(ProductColumnDescriptor.NEW);
		tableViewer = navTableViewer.getTableViewer();
		
		//Create header label total num for numberOf records
		Label lblTotalRecords = new Label(parentComposite, SWT.NONE);
		FormData fd_lblTotalRecords = new FormData();
		fd_lblTotalRecords.top 		= new FormAttachment(0, 10);
		fd_lblTotalRecords.left 	= new FormAttachment(0, 10);
		lblTotalRecords.setLayoutData(fd_lblTotalRecords);
		lblTotalRecords.setText("# Total records :");
		
		//Create numRecord text 
		numRecords = new Text(parentComposite, SWT.NONE);
		// Giving the Text the widget background makes the count look like a label rather than an
		// input box.
		numRecords.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		FormData fd_text 		= new FormData();
		// The count is aligned with the label's top edge and placed 5 px to its right.
		fd_text.top 			= new FormAttachment(lblTotalRecords, 0, SWT.TOP);
		fd_text.left 			= new FormAttachment(lblTotalRecords, 5, SWT.RIGHT);
		
		numRecords.setLayoutData(fd_text);
		
		// Add as ISelectionListener
		getSite().getPage().addSelectionListener(this);
		
		// Rows selected in this table are published to the page, so other parts listening for
		// selections can see them.
		getSite().setSelectionProvider(tableViewer);
		
		// The actions must exist before initializeToolBar adds them to the toolbar.
		createActions();
		initializeToolBar();
	}
	
	
	private void createActions(){
		computeResult = new ComputeResult(this);
		cancel = new CancelResult(this);
	}
	
	
	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(computeResult);
		toolbarManager.add(cancel);
	}


	public void setInput(){
		// A fresh ResultInput is built on every call, and the total is read only after setInput,
		// so it reflects the new input.
		navTableViewer.setInput(new ResultInput(this, tag));
		numRecords.setText(String.valueOf(navTableViewer.getTotalRecords()));
	}
	
	public void resetInput(){
		// New objects are assigned, so a map or params object fetched earlier through a getter
		// keeps its old contents.
		checkedNodes = new HashMap<Long, ITreeObject>();
		params = new HashMapToLists();
		
		setInput();
		
		cancel.setEnabled(false);
	}


	
	public void enableCancelAction(boolean enabled){
		cancel.setEnabled(enabled);
	}
	
	@Override
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// Unregisters the listener added in createPartControl so the page stops calling this view
		// after disposal.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	
	public HashMapToLists getParams() {
		return params;
	}

	public void setParams(HashMapToLists params) {
		this.params = params;
	}

	/**
	 * Returns the live map, not a copy; changes made by a caller are visible here.
	 */
	public Map<Long, ITreeObject> getCheckedNodes() {
		return checkedNodes;
	}

	public void setCheckedNodes(Map<Long, ITreeObject> checkedNodes) {
		this.checkedNodes = checkedNodes;
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection newSelection) {
		if (part instanceof ComparatorView) {
			// The != is a reference test: an equal but distinct account object still triggers a
			// reset.
			if (((IStructuredSelection) newSelection).getFirstElement() instanceof CustAccountClient &&
				selection != (CustAccountClient)((IStructuredSelection)newSelection).getFirstElement()) {
				
				selection = (CustAccountClient)((IStructuredSelection)newSelection).getFirstElement();
				
				// Resetting clears params and checked nodes before the table is reloaded for the
				// new account.
				resetInput();
			}
		}
		
	}
	
	
	

}
