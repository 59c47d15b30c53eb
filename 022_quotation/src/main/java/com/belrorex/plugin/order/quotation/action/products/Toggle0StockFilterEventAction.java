/*
 * Provides a check-box action that switches hiding of zero-stock products on and off. The starting
 * checked state comes from the content provider, and each run writes the current state back into
 * it. Without search options, the viewer is refreshed and every column repacked at once. With
 * search options, the same flag also goes to setStockOnly and the viewer is left unrefreshed.
 */
package com.belrorex.plugin.order.quotation.action.products;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.tool.tree.TreeProductContentProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;

public class Toggle0StockFilterEventAction 
    extends BelrorexAllowedAction
{
    public final static String ID         = " " + Toggle0StockFilterEventAction.class.getCanonicalName();

    private TreeProductContentProvider contentProvider;
    private TreeViewer          viewer;
    private SearchProductOptions options;

    public Toggle0StockFilterEventAction( TreeProductContentProvider provider, 
                                          TreeViewer treeViewer, 
                                          SearchProductOptions searchOptions )
    {
       // AS_CHECK_BOX makes JFace flip the checked state before run, so isChecked() in run already
       // reports the new value.
       super( ID, AS_CHECK_BOX );
       setText( "&Hide 0 Stock" );
       setChecked( provider.isHide0Stock() );
       contentProvider = provider;
       viewer = treeViewer;
       options = searchOptions;
       setToolTipText( "&Hide 0 Stock" );
       setImageDescriptor( Activator.getImageDescriptor( "images/NONSTOCK_SMALL.png" ) );
       
    }
    
    public void run()
    {
       // The provider is updated in both branches below.
       contentProvider.setHide0Stock( isChecked() );
       if ( options == null )
       {
          viewer.refresh();
          Tree tree = viewer.getTree();
          int n = tree.getColumnCount();
          for( int i = 0; i < n; i++ )
          {
             // Packing sizes each column to the refreshed rows, which may have more or fewer
             // entries after the filter change.
             tree.getColumn( i ).pack();
          } //end for
       }
       else
       {
          options.setStockOnly( isChecked() );
       } //end else
       
    }
    
}
