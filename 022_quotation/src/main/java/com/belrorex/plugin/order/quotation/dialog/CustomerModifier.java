/*
 * Edits a customer account in a dialog whose GUI comes from an extension point, and saves it only
 * when the constructor flag is set. A save writes the account once. If the saved account then has
 * no default delivery address, or one whose id equals 1, its current address is made the default
 * and the account is saved a second time, with 0 instead of 1 as the third argument. A
 * FetchException in that second step is logged rather than passed on.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public class CustomerModifier
    extends BelrorexDialog
{
   private final static Logger logger = Logger.getLogger( CustomerModifier.class );

   private boolean save;

   public CustomerModifier( Shell parentShell, boolean _save )
   {
      super( parentShell );
      save = _save;
   }

   @Override
   public IGuiBelrorex newGui( ) throws IllegalAccessException
   {
      return (IGuiBelrorex) ExtensionPointManager.getOpener( "com.belrorex.main.belrorexGui",
            "com.belrorex.plugin.crm.customer.gui.CustomerModifierGui" );
   }

   @Override
   public IClient save( IClient daoToSave )
   {
      // The cast runs even when saving is off, so any IClient that is not a CustAccountClient
      // fails here.
      CustAccountClient cust = (CustAccountClient) daoToSave;
      if ( save )
      {
         cust = CustFactory.getInstance().saveCustAccount( (CustAccountClient) daoToSave,
                                                           ApplicationContext.getInstance().getSystemUserId(),
                                                           1,
                                                           ClientPoolTagger.getInstance().getGenericTag() );
         try
         {
            // For example, a default delivery address with id 1 is replaced by the current
            // address, just as a missing one would be.
            if ( cust.getDefaultDeliveryAddresse() == null || cust.getDefaultDeliveryAddresse().getAddresseId().equals( 1l ) )
            {
               cust.setDefaultDeliveryAddresse( cust.getCurrentAddresse() );
               cust = CustFactory.getInstance().saveCustAccount( cust,
                                                                 ApplicationContext.getInstance().getSystemUserId(),
                                                                 0,
                                                                 ClientPoolTagger.getInstance().getGenericTag() );
            }
         }
         catch( FetchException e )
         {
            // After a failure, cust still holds the result of the first save, or of the second if
            // that save had already finished.
            logger.error( "", e );
         }

      }

      // With saving off, this is the object that was passed in.
      return cust;
   }
}
