/*
 * Provides a JFace action that opens a comparison dialog for several products picked in a tree
 * viewer. The constructor subscribes the action to the viewer's selection events only when
 * isAllowed() is true, so without that permission it never sees a selection. Each selection event
 * stores the latest TreeSelection and enables the action only for more than one selected item. run
 * unwraps each selected node into a CatProductLocalClient list and passes it to ProductCompare,
 * while clearSelection drops the stored selection and disables the action.
 */
package com.belrorex.plugin.order.quotation.action.products;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.dialog.ProductCompare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class CompareProduct 
   extends BelrorexAllowedAction
   implements ISelectionChangedListener
{
   private final static String COMPARE         = "Compare";
   public final static String  ID              = " " + CompareProduct.class.getCanonicalName();

   private TreeSelection           selection;

   public CompareProduct( TreeViewer viewer )
   {
      super( ID );
      setText( COMPARE );
      if ( isAllowed() )
      {
         viewer.addSelectionChangedListener( this );
      } //end if

      setToolTipText( COMPARE );
      setImageDescriptor( Activator.getImageDescriptor( "images/DOCUMENT_SMALL.png" ) );
   }

   /**
    * 
    * @see org.eclipse.jface.action.Action#run()
    */
   public void run( )
   {
      List<CatProductLocalClient> prods = new ArrayList<CatProductLocalClient>();
      // The field is null before the first tree selection and after clearSelection, and with zero
      // or one item nothing opens.
      if ( selection != null && selection.size() > 1 )
      {
         Iterator<ITreeObject> iter = selection.iterator();
         while( iter.hasNext() )
         {
            // Every selected node must hold a CatProductLocalClient, or this cast throws before
            // the dialog opens.
            prods.add( (CatProductLocalClient)iter.next().getNodeObject() );
         }
         
         // Display.getCurrent() returns null off the UI thread, so run must be called from the SWT
         // thread.
         new ProductCompare( Display.getCurrent().getActiveShell()).open( prods ) ;
      } //end if
   }

   public void clearSelection( )
   {
      selection = null;
      setEnabled( false );
   }

   @Override
   public void selectionChanged( SelectionChangedEvent event )
   {
      if ( event.getSelection() instanceof TreeSelection )
      {
         selection = (TreeSelection) event.getSelection();
         // For example, three selected products with permission enable the action, but a single
         // product disables it.
         setEnabled( isAllowed() && ( selection.size() > 1) );
      } //end if
      else
      {
         // A non-tree selection only disables the action and leaves the stored selection as it
         // was.
         setEnabled( false );
      } //end else
   }
}
