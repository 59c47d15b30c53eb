/*
 * Provides a check-box action that limits the product tree to pushed products. The starting state
 * mirrors the content provider's push-only flag, and run copies the new checked state into the
 * provider. If no search options were given, the tree refreshes and repacks all columns right
 * away. Otherwise the flag is also passed to setPushOnly on the options, and no refresh happens in
 * this class.
 */
package com.belrorex.plugin.order.quotation.action.products;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.swt.SearchProductOptions;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.tool.tree.TreeProductContentProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Tree;

public class TogglePushFilterEventAction 
   extends BelrorexAllowedAction
{
   public final static String ID = TogglePushFilterEventAction.class.getCanonicalName();

   private TreeProductContentProvider contentProvider;
   private TreeViewer                 viewer;
   private SearchProductOptions       options;

   public TogglePushFilterEventAction( TreeProductContentProvider provider, 
                                       TreeViewer treeViewer, 
                                       SearchProductOptions searchOptions )
   {
      super( ID, AS_CHECK_BOX );
      setText( "&Show Pushed Only" );
      setChecked( provider.isPushOnly() );
      contentProvider = provider;
      viewer = treeViewer;
      options = searchOptions;
      setToolTipText( "&Show Pushed Only" );
      setImageDescriptor( Activator.getImageDescriptor( "images/PUSHED_SMALL.png" ) );

   }

   public void run()
   {
      // isChecked() already holds the toggled value when run executes.
      contentProvider.setPushOnly( isChecked() );
      if ( options == null )
      {
         viewer.refresh();
         Tree tree = viewer.getTree();
         int n = tree.getColumnCount();
         for ( int i = 0; i < n; i++ )
         {
            // Repacking fits the column widths to whatever rows remain after the filter changes.
            tree.getColumn( i ).pack();
         } //end for
      }
      else
      {
         options.setPushOnly( isChecked() );
      } //end else

   }

}
