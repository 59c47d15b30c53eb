/*
 * Multi-page order editor. getFormPages builds five pages once: the two order tabs share one
 * SyncFieldEngine, and the other three come from the extension point registry. save first pushes
 * the freight VAT onto the lines, then calls saveOmOrder with arguments chosen by the current
 * status, and attaches mandatory documents when the saved order has the default status.
 * cancelUpdate reloads a stored order or strips the lines of a volatile one. Both use tab1's
 * client tag, so getFormPages must have run first.
 */
package com.belrorex.plugin.order.quotation.editor;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.OrderDetailGui;
import com.belrorex.plugin.order.quotation.gui.OrderFooterGui;
import com.belrorex.plugin.order.quotation.gui.OrderTab1Gui;
import com.belrorex.plugin.order.quotation.gui.OrderTab2Gui;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class Order2Editor extends BelrorexEditor {

    private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
    
	private List<BelrorexFormPage> pages;

    /**
     * Created in getFormPages. Its client tag is the pool tag passed to every save and reload in
     * this editor.
     */
    private OrderTab1Gui tab1;
    private OrderTab2Gui tab2;
    private IGuiBelrorex tab3;
    private IGuiBelrorex tab4;
    private IGuiBelrorex tab5;


    /**
     * The save call depends on the current status. Any exception is logged and shown, and null is
     * returned, so the editor stays dirty and in edit.
     */
    public IClient save(IClient input) {
        OmOrderClient order = (OmOrderClient) input;
        try {
            // A null status id fails on unboxing here, and the outer catch returns null.
            long statut = order.getCurrentStatut().getOrderStatutId();

            // On recherche si on n'a pas modifié la TVA du port
            // Si c'est le cas on répercute la modif sur toutes les lignes
            try {
                // A null freight tax or a null line list throws inside this block. The error is
                // logged, and saving goes on with the lines left as they are.
                CatTaxClient port = order.getCatTaxFreight();
                for( OmOrderDetailClient od : order.getOmOrderDetails()) {
                    // Each line whose VAT differs from the freight tax is given the freight tax,
                    // so when no exception occurs every line ends up with the same tax.
                    if( ! port.equals(od.getCatTaxVat()))
                        od.setCatTaxVat(port);
                }

            }
            catch(Exception e) {
                logger.error("", e);
            }

            // An order still at the default status is saved with the major change flag false and
            // the value 3.
            if( statut == LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId()) {
                order = OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(), false, 3, tab1.getClientTag());
            }
            else if ( statut == LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()) {

                // Une modification des lignes, de la TVA ou de la LOB est un changement majeur
                List<GuiPartToControl> dirtyParts = getDirtyControler().getDirtyParts();
                // Starts false and is OR-ed over every dirty part, so a single match is enough.
                // For example, dirty parts for some other field plus OrderFooterGui.ID + ".lob"
                // give true, while dirty parts outside the four ids leave it false.
                boolean majorChange = false;
                for( GuiPartToControl dirtyPart : dirtyParts) {
                    majorChange = majorChange || dirtyPart.getPartId().equals(OrderDetailGui.ID+".linesViewer");
                    majorChange = majorChange || dirtyPart.getPartId().equals(OrderFooterGui.ID+".manualVat");
                    majorChange = majorChange || dirtyPart.getPartId().equals(OrderFooterGui.ID+".comboVat");
                    majorChange = majorChange || dirtyPart.getPartId().equals(OrderFooterGui.ID+".lob");
                }
                order = OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(), majorChange, 3, tab1.getClientTag());
            }
            else {
                // Any other status is saved without the major change flag and with 1 instead of 3.
                order = OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(), false, 1, tab1.getClientTag());
            }

            // This check uses the status of the order returned by the factory, not the status read
            // before saving.
            if( order.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId())) {
                OmFactory.getInstance().attachMandatoryOrderDocuments(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId());
            }
            if (UserContextSGS.getInstance().isDebug()) {
                GuiUtils.asyncMessageInfo("DEBUG",
                        "Retour de sauvegarde dans Order2Editor.save L96\n" + 
                        Convertion.debugMsg("Statut", order.getCurrentStatut().getOrderStatutId()) +
                        Convertion.debugMsg("OrderId", order.getDocRef()));
            }
        }
        catch (Exception e) {
            logger.error("",e);
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Fatal Error", "Contact IT : " + e);
            return null;
        }
        return order;
    }

    /**
     * A stored order is reloaded by id under tab1's tag, which drops the edits held in memory. A
     * volatile order has no stored copy, so the same object is returned with its lines removed.
     * Any exception is logged and gives null.
     */
    public IClient cancelUpdate(IClient input) {
        try {
            if( !input.isVolatile()) {
                return OmFactory.getInstance().loadOmOrder(((OmOrderClient)input).getOrderId(), tab1.getClientTag());
            }
            else {
                // Objet volatile : on retire toutes ses lignes
                for( OmOrderDetailClient detail : ((OmOrderClient)input).getOmOrderDetails())
                    ((OmOrderClient)input).removeOmOrderDetail(detail);
                return input;
            }
        }
        catch( Exception e) {
            logger.error("", e);
            return null;
        }
    }

	public List<BelrorexFormPage> getFormPages() {
		// Pages and tabs are built only on the first call. Later calls return the same list, so
		// the tab fields keep pointing at the GUIs actually shown.
		if ( pages == null) {
			
            // This engine is shared by tab1 and tab2 only; the extension-point tabs are created
            // without it.
            SyncFieldEngine sfe = new SyncFieldEngine();
            tab1 = new OrderTab1Gui(sfe, this);
            tab2 = new OrderTab2Gui(sfe);
            // Tabs 3 to 5 are looked up through the extension point by class name and cast to
            // IGuiBelrorex.
            tab3 = (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", "com.belrorex.plugin.crm.ged.gui.OrderDocumentsGui");
            tab4 = (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", "com.belrorex.plugin.crm.event.gui.comment.CommentViewGui");
            tab5 = (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", "com.belrorex.plugin.ccare.gui.OrderResasGui");

			// Pages are added in tab order, one to five, and each gets the editor's canonical
			// class name as its second argument.
			pages = new ArrayList<BelrorexFormPage>();
			pages.add( new BelrorexFormPage(this, Order2Editor.class.getCanonicalName(), tab1));
			pages.add( new BelrorexFormPage(this, Order2Editor.class.getCanonicalName(), tab2));
			pages.add( new BelrorexFormPage(this, Order2Editor.class.getCanonicalName(), tab3));
			pages.add( new BelrorexFormPage(this, Order2Editor.class.getCanonicalName(), tab4));
			pages.add( new BelrorexFormPage(this, Order2Editor.class.getCanonicalName(), tab5));

		}
		return pages;
	}

}
