/*
 * Hosts a product search form in a scrolling panel, fills the form from the category selected in
 * the catalog view, and hands each search result to the products view. The form reports results
 * through the Observer callback. That callback clears the products view's client tag, opens or
 * activates that view, subscribes the form to its options and passes it a list or a string. While
 * this view is active, the form's search button is the shell's default button.
 */
package com.belrorex.plugin.order.quotation.views;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.swt.SearchProduct;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.utils.gui.GuiUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class SearchView extends ViewPart implements ISelectionListener, Observer, IPartListener2 {
	
	public static final String ID = "com.belrorex.plugin.order.quotation.views.SearchView";
	private SearchProduct searchProduct;
	private ScrolledComposite scroll;
	private Composite mainComposite;
	private static final Logger logger = Logger.getLogger(SearchView.class);
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		
		this.getSite().getPage().addPartListener(this);
		this.getSite().getPage().addSelectionListener(this);

		// Always-visible scroll bars and a minimum size taken from the content let a large form
		// scroll instead of being squeezed.
		scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL ); 
		mainComposite = new Composite(scroll, SWT.NONE);
		scroll.setContent(mainComposite);
		scroll.setExpandVertical(true);
		scroll.setExpandHorizontal(true);
		scroll.setAlwaysShowScrollBars(true);
		searchProduct = new SearchProduct(mainComposite, true, true);		
		searchProduct.addObserver(this);		
		// Recomputed whenever the form changes, as in selectionChanged, so the scrollable area
		// matches the form's size.
		scroll.setMinSize(mainComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));			
		initializeToolBar();
		
      	}


	public void setFocus() {
	}

	/**
	 * Initialise la toolbar de cette vue
	 */
	private void initializeToolBar() {
	}	

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		// Only category nodes selected in the catalog view update the form; other parts and other
		// node types leave its input as it was.
		if (! (part instanceof CatalogView)) {
			return;
		}
		
		if (!selection.isEmpty() && (selection instanceof TreeSelection)
				&& ((TreeSelection) selection).getFirstElement() instanceof ITreeObject
				&& ((ITreeObject) ((TreeSelection) selection).getFirstElement())
						.getNodeObject() instanceof CatAppTreeClient) {
			searchProduct.setInput((CatAppTreeClient) ((ITreeObject) ((TreeSelection) selection)
					.getFirstElement()).getNodeObject());
			searchProduct.repaint();
			scroll.setMinSize(mainComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}
	}

	@Override
	public void update(Observable o, Object arg) {
	
			try {	
				// Cleared before the products view receives new data, using that view's own tag.
				ClientPoolTagger.getInstance().clearClientTag(ProductsView.TAG.getName());
				// showView creates the view if it is not open and activates it.
				ProductsView view = (ProductsView) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.showView("com.belrorex.plugin.order.quotation.views.ProductsView", null, IWorkbenchPage.VIEW_ACTIVATE);
				// Called for every result, so the form observes the options of whichever products
				// view instance is shown.
				view.addOptionsObserver(searchProduct);
				
				// A List is loaded as result rows, and a String goes through the other initData
				// overload; any other argument only opens the view.
				if (arg instanceof List<?>) {
					view.initData((List) arg);
				}else if(arg instanceof String){
					view.initData((String) arg);
				}
				
				
			} catch (PartInitException e) {
				logger.error("", e);
			}
		
	}


	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		
		if( partRef.getPart(false) instanceof SearchView ){
			// Makes Enter in the shell press the search button while this view is active;
			// partDeactivated removes it again.
			this.getSite().getShell().setDefaultButton(searchProduct.getSearchButton());
		}
		
	}


	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		
	}


	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		
	}


	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		
		if( partRef.getPart(false) instanceof SearchView ){
			GuiUtil.removeDefaultButton(this.getSite().getShell());
		}
		
	}


	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		
	}


	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
		
	}


	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		
	}


	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		
	}

	/**
	 * The page's listeners added in createPartControl are removed with the view.
	 */
	@Override
	public void dispose() {
		this.getSite().getPage().removePartListener(this);
		this.getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
}
