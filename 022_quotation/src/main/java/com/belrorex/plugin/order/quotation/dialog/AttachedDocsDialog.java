/*
 * Shows AttachedDocsGui in a dialog opened at 500 by 412 pixels, and its save step persists
 * nothing.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.order.quotation.gui.AttachedDocsGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class AttachedDocsDialog
extends BelrorexDialog
{
   public final static String ID = AttachedDocsDialog.class.getCanonicalName();

   private IGuiBelrorex gui;

   public AttachedDocsDialog(Shell parentShell)
   {
      super(parentShell, new Point(500,412));
   }

   @Override
   public IGuiBelrorex newGui() throws IllegalAccessException
   {
      // The created GUI is kept in a field as well as being returned.
      gui = new AttachedDocsGui();
      return gui;
   }

   @Override
   public IClient save(IClient daoToSave)
   {
      // Returning null means no saved object is handed back, whatever is passed in.
      return null;
   }
}
