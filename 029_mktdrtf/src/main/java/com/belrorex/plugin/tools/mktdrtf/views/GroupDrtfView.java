/*
 * Lists the DRTF groups in a table without headers or lines, sorted by name regardless of case,
 * and publishes the table's selection through the site. It listens to the page's selection
 * service, its own table included, and records the first element of any structured selection that
 * is a group. When no group has been recorded yet, it selects the first row on activation, on
 * becoming visible or when getSelection is called, so that a group becomes available. DrtfView
 * reads the result through getSelection.
 */
package com.belrorex.plugin.tools.mktdrtf.views;

import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.table.TableViewerBelrorex;
import com.belrorex.plugin.tools.mktdrtf.action.AddNewGroupDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.EditGroupDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.table.GroupDrtfColumnDescriptor;
import com.belrorex.plugin.tools.mktdrtf.table.GroupDrtfTableInput;
import com.belrorex.utils.gui.SelectionFormater;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * <p>Workbench view listing the DRTF groups, sorted by name.</p>
 * 
 * @see 		IWorkbenchPart
 */
public class GroupDrtfView extends ViewPart implements IMenuListener, ISelectionListener, IPartListener2 {
	
	/*TAG*/
	public static final String ID = GroupDrtfView.class.getCanonicalName();
	public static ClientTag tag = ClientPoolTagger.getInstance().createClientTag(GroupDrtfView.ID);
	private Composite parent;
	private TableViewerBelrorex<MarketMarcomDrtfGroupClient> tableViewer; 
	AddNewGroupDrtfAction addNewGroupDrtfAction;
	EditGroupDrtfAction editGroupDrtfAction;
	
	/**
	 * Built when the view object is created, from the static tag, so it is ready before
	 * createPartControl sets it as the viewer's input.
	 */
	private GroupDrtfTableInput tableInput = new GroupDrtfTableInput(tag);
	/**
	 * Holds the last group seen in any structured selection on the page; it is null until then,
	 * and no shown code resets it to null.
	 */
	private MarketMarcomDrtfGroupClient selection;
	
	/**
	 * @wbp.parser.entryPoint
	 */
	public void createPartControl(Composite _parent) {
		
		parent = _parent;
		
		Composite container =new Composite(parent, SWT.NONE);
		// The container fills the view, and FillLayout gives the table the container's whole area.
		FillLayout fl_container = new FillLayout(SWT.HORIZONTAL);
		container.setLayout(fl_container);
		
		
		tableViewer = new TableViewerBelrorex<>(container, 
				SWT.BORDER | SWT.FULL_SELECTION);

		
		tableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		tableViewer.setColumnDescriptor(GroupDrtfColumnDescriptor.NEW);
		tableViewer.setSelectionFormater(SelectionFormater.getInstance());

		tableViewer.setHeaderVisible(false);
		tableViewer.setLinesVisible(false);
		
		tableViewer.setSorter(new ViewerSorter() {
		      public int compare(Viewer viewer, Object e1, Object e2) {
		    	  MarketMarcomDrtfGroupClient p1 = (MarketMarcomDrtfGroupClient) e1;
		    	  MarketMarcomDrtfGroupClient p2 = (MarketMarcomDrtfGroupClient) e2;
		        // Upper-casing both names makes the order ignore case: for "alpha" and "Beta" the
		        // keys are "ALPHA" and "BETA", so alpha comes first, whereas a plain compareTo
		        // would put "Beta" first because 'B' sorts before 'a'. Every name must be
		        // non-null.
		        return p1.getName().toUpperCase().compareTo(p2.getName().toUpperCase());
		      }
		    });
		
		tableViewer.setInput(tableInput);
		
		// The listeners are added only after the viewer exists, and dispose removes them.
		this.getSite().setSelectionProvider(tableViewer.getSelectionProvider());
		this.getSite().getPage().addSelectionListener(this);
		this.getSite().getPage().addPartListener(this);
		this.createActions();
		this.createContextMenu();
		this.initializeToolBar();
	}
	
	public ISelectionProvider getSelectionProvider(){
		return tableViewer.getSelectionProvider();
	}
	
	private void createActions(){
		
		addNewGroupDrtfAction = new AddNewGroupDrtfAction();
		
		// Unlike the add action, the edit action is given this view.
		editGroupDrtfAction = new EditGroupDrtfAction(this);
	}
	
	private void createContextMenu() {
        
        MenuManager menuMgr = new MenuManager();
		// The context menu is emptied before each showing and rebuilt by menuAboutToShow.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
    }
	
	public void menuAboutToShow(IMenuManager manager) {
		manager.add(editGroupDrtfAction);
	}
	
	private void initializeToolBar(){
				
		IToolBarManager toolbarManager =getViewSite().getActionBars().getToolBarManager();
		
		toolbarManager.add(addNewGroupDrtfAction);
			
	}
	
	@Override
	public void setFocus() {

	}

	@Override
	public void dispose() {
		this.getSite().getPage().removeSelectionListener(this);
		this.getSite().getPage().removePartListener(this);
		super.dispose();
	}


	public void selectionChanged(IWorkbenchPart part, ISelection _selection) {
		
		if(_selection instanceof StructuredSelection && ((StructuredSelection) _selection).getFirstElement() instanceof MarketMarcomDrtfGroupClient){
			
			selection = (MarketMarcomDrtfGroupClient) ((StructuredSelection) _selection).getFirstElement();
			
		}

	}
	
	public MarketMarcomDrtfGroupClient getSelection(){
		
		// Needs createPartControl to have run. When no group is recorded and the table has rows,
		// it selects row 0. The value returned is the field after that call, so it holds the new
		// group only if selectionChanged ran during setSelection; otherwise it may still be null.
		if(selection == null && !tableViewer.getInput().isEmpty()){
			tableViewer.setSelection(new StructuredSelection(tableViewer.getInput().get(0)));
		}
		
		return this.selection;		
	}
	
	public void partOpened(IWorkbenchPartReference partRef) {
		
		
	}
	

	public void partClosed(IWorkbenchPartReference partRef) {
		
	}
	
	public void partActivated(final IWorkbenchPartReference partRef) {
		
		// Only this view's own activation counts, with the same first-row default as getSelection.
		if(partRef.getPart(false) == this){

			
		    if(selection == null  && !tableViewer.getInput().isEmpty() ){
		    	
		    	tableViewer.setSelection(new StructuredSelection(tableViewer.getInput().get(0)));
	
		    }
		}

	}
	
	public void partVisible(IWorkbenchPartReference partRef) {

		// Same check and default as partActivated, applied when this view becomes visible.
		if(partRef.getPart(false) == this){

			
		    if(selection == null  && !tableViewer.getInput().isEmpty() ){
		    	
		    	tableViewer.setSelection(new StructuredSelection(tableViewer.getInput().get(0)));
	
		    }
		}
		
	}
	
	public void partDeactivated(IWorkbenchPartReference partRef) {
		
		
	}
	
	public void partHidden(IWorkbenchPartReference partRef) {
	}
	
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}
	
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}
	
}
