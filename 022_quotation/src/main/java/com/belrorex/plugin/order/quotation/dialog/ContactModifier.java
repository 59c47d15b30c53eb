/*
 * Edits a customer contact in a dialog whose GUI is supplied by another plugin through an
 * extension point. The save flag fixed at construction decides whether save writes the contact
 * through CustFactory or returns the same object untouched.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;

import org.eclipse.swt.widgets.Shell;

public class ContactModifier
    extends BelrorexDialog
{
   private boolean save;
   
   public ContactModifier(Shell parentShell, boolean _save )
   {
      super(parentShell);
      save = _save;
   }

   @Override
   public IGuiBelrorex newGui() throws IllegalAccessException
   {
      // The opener found for this id must implement IGuiBelrorex, or the cast throws.
      return (IGuiBelrorex)ExtensionPointManager.getOpener( "com.belrorex.main.belrorexGui", 
             "com.belrorex.plugin.crm.customer.gui.ContactGui" );  
   }

   @Override
   public IClient save(IClient daoToSave)
   {
      IClient result = daoToSave;
      if ( save )
      {
         // The argument must be a CustContactClient. The stored contact returned by the factory
         // replaces the passed object as the result.
         result = CustFactory.getInstance().saveCustContact( (CustContactClient)result, 
                                                             ApplicationContext.getInstance().getSystemUserId(), 
                                                             1, 
                                                             ClientPoolTagger.getInstance().getGenericTag() ); 
      }
      return result;
   }
}
