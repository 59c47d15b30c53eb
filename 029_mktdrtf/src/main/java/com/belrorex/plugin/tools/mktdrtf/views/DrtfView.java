/*
 * Shows the DRTF entries of one DRTF group and keeps that group in step with the workbench. Three
 * routes set the group: a structured selection on the page whose first element is a group,
 * activation of GroupDrtfView while it has a group, and this view becoming visible, which brings
 * up GroupDrtfView and asks it for its group. Each route stores the group in gSelection and
 * replaces the table input with a new DrtfTableInput for it. The table is published as the site's
 * selection provider; the edit and select actions are hooked to it, while the add action is given
 * this view.
 */
package com.belrorex.plugin.tools.mktdrtf.views;

import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.tools.table.TableViewerBelrorex;
import com.belrorex.plugin.tools.mktdrtf.action.AddNewDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.EditDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.SelectMarcomEventAction;
import com.belrorex.plugin.tools.mktdrtf.table.DrtfColumnDescriptor;
import com.belrorex.plugin.tools.mktdrtf.table.DrtfTableInput;
import com.belrorex.utils.gui.SelectionFormater;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DrtfView extends ViewPart implements IMenuListener, ISelectionListener, IPartListener2{

	/*TAG*/
	public static final String ID = DrtfView.class.getCanonicalName();
	/**
	 * Created once when the class loads and shared by every instance; each table input built here
	 * carries it.
	 */
	public static ClientTag tag = ClientPoolTagger.getInstance().createClientTag(DrtfView.ID);
	private static final Logger logger = Logger.getLogger(DrtfView.class);
	private TableViewerBelrorex<MarketMarcomDrtfClient> tableViewer; 
	private AddNewDrtfAction addNewDrtfAction;
	private SelectMarcomEventAction selectMarcomEventAction;
	private EditDrtfAction editDrtfAction;
	/**
	 * Stays null until the first group arrives, and nothing shown here sets it back to null.
	 */
	private MarketMarcomDrtfGroupClient gSelection;
	private DrtfTableInput tableInput;
	
	public void createPartControl(Composite parent){

		tableViewer = new TableViewerBelrorex<>(parent, 
				SWT.BORDER | SWT.FULL_SELECTION);

		tableViewer.setContentProvider(BelrorexContentProvider.getInstance());
		tableViewer.setColumnDescriptor(DrtfColumnDescriptor.NEW);
		tableViewer.setSelectionFormater(SelectionFormater.getInstance());

		tableViewer.setHeaderVisible(true);
		tableViewer.setLinesVisible(true);
		
		// The viewer must exist before it is published as the site's selection provider; the two
		// page listeners added here are removed in dispose.
		this.getSite().setSelectionProvider(tableViewer.getSelectionProvider());
		this.getSite().getPage().addSelectionListener(this);
		this.getSite().getPage().addPartListener(this);
		// The actions are built before the toolbar and menu, which add them by reference.
		this.createActions();
		this.initializeToolBar();
		this.initializeMenu();
	}
	
	public ClientTag getClienTag(){
		return tag;
	}
	
	public ISelectionProvider getSelectionProvider(){
		return tableViewer.getSelectionProvider();
	}
	
	public MarketMarcomDrtfGroupClient getGroupDrtfSelected(){
		return gSelection;
	}
	
	private void createActions(){
		
		addNewDrtfAction = new AddNewDrtfAction(this);
		
		editDrtfAction = new EditDrtfAction();
		editDrtfAction.addToViewer(tableViewer.getSelectionProvider());
		
		selectMarcomEventAction = new SelectMarcomEventAction();
		selectMarcomEventAction.addToViewer(tableViewer.getSelectionProvider());
		
		
	}
	
	private void initializeToolBar(){
				
		IToolBarManager toolbarManager =getViewSite().getActionBars().getToolBarManager();
		
		toolbarManager.add(addNewDrtfAction);
		
		
	}
	
	private void initializeMenu(){
			
		MenuManager menuMgr = new MenuManager();
		// With remove-all set, the menu is emptied before each showing, and menuAboutToShow adds
		// its entries again.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}
	
	public void menuAboutToShow(IMenuManager manager) {
		manager.add(selectMarcomEventAction);
		manager.add(new Separator());
		manager.add(editDrtfAction);
	}
	
	public void setFocus(){
		tableViewer.getControl().setFocus();
	}
	
	public void dispose(){
		this.getSite().getPage().removeSelectionListener(this);
		this.getSite().getPage().removePartListener(this);
		super.dispose();
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection _selection) {
		// Only a group selection changes the input. Other selections, such as DRTF rows from this
		// view, leave the table as it is. An empty selection has no first element and is ignored.
		// A selection that is not a StructuredSelection is ignored.
		if(_selection instanceof StructuredSelection && ((StructuredSelection) _selection).getFirstElement() instanceof MarketMarcomDrtfGroupClient){
			
			gSelection = (MarketMarcomDrtfGroupClient) ((StructuredSelection) _selection).getFirstElement();
			
			// Each route builds a fresh input for the chosen group rather than reusing tableInput.
			tableInput = new DrtfTableInput(gSelection, tag);
			tableViewer.setInput(tableInput);
			tableViewer.refresh();
			
		}
		
	}

	public void partActivated(IWorkbenchPartReference partRef) {
		
		// getPart(false) does not create the part, so a group view that was never instantiated
		// yields null and is skipped; a group view with no group also leaves the table unchanged.
		if(partRef.getPart(false) instanceof GroupDrtfView && (((GroupDrtfView) partRef.getPart(false)).getSelection() != null) ){
			gSelection = ((GroupDrtfView) partRef.getPart(false)).getSelection();
			
			tableInput = new DrtfTableInput(gSelection, tag);
			tableViewer.setInput(tableInput);
			tableViewer.refresh();
		}

		
	}

	public void partVisible(IWorkbenchPartReference partRef) {
			
		// Runs only when a DrtfView becomes visible; it then opens or brings up GroupDrtfView
		// through the active page so that its group can be read.
		if(partRef.getPart(false) instanceof DrtfView){

			
				try {
					
					// showView returns the view for the given ID, here GroupDrtfView, so the cast
					// holds; if the view cannot be created, the PartInitException is logged and
					// the table keeps its input.
					GroupDrtfView view = (GroupDrtfView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(GroupDrtfView.ID);
					
					// GroupDrtfView.getSelection may select its first row when it has no group
					// yet, but it can still return null, and in that case nothing changes.
					if(view != null && view.getSelection() != null){	
						gSelection = view.getSelection();
						
						tableInput = new DrtfTableInput(gSelection, tag);
						tableViewer.setInput(tableInput);
						tableViewer.refresh();
					}
				} catch (PartInitException e) {
					logger.error("",e);
				}

		
		}
		
	}

	/**
	 * The remaining listener callbacks do nothing; only part activation and visibility change the
	 * input.
	 */
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		
		
	}

	
	public void partClosed(IWorkbenchPartReference partRef) {
	
		
		
	}

	
	public void partDeactivated(IWorkbenchPartReference partRef) {
	
	
	}

	
	public void partHidden(IWorkbenchPartReference partRef) {
		
		
	}

	
	public void partInputChanged(IWorkbenchPartReference partRef) {
		
		
	}

	
	public void partOpened(IWorkbenchPartReference partRef) {
		
		
	}


}
