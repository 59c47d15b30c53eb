/*
 * Marks an invoice as sent and saves it, after warning that its lines can no longer be modified.
 * Enabling requires a non-volatile input, permission, an attached and clean dirty controller, and
 * a status id no higher than that of the ready-to-send status. Every line must also use the same
 * tax id as the invoice's freight tax. Enablement is recomputed when the input or controller
 * changes and whenever the controller notifies.
 */
package com.belrorex.plugin.invoice.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IDirtyObserver;
import com.belrorex.service.exception.FetchException;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ValidateInvoiceAction extends BelrorexAllowedAction implements Observer, IDirtyObserver
{
    public static final String ID = ValidateInvoiceAction.class.getCanonicalName();

    private static final Logger logger = Logger.getLogger(ValidateInvoiceAction.class);

    private OmInvoiceClient input;
    private DirtyControler dirtyC;

    public ValidateInvoiceAction(OmInvoiceClient _invoice)
    {
	super(ID);

	setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/TRUE_SMALL.png"));

	setText("Validate");
	setToolTipText("Validate");

	this.input = _invoice;

	resetMenu();
    }

    public void setInput(OmInvoiceClient _invoice)
    {
	this.input = _invoice;
	resetMenu();

    }

    @Override
    public void run()
    {
	if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
	"Confirm validation",
	"After you validate this invoice you wont be able to modify lines anymore."))
	{
	    return;
	}

	// The status is set before saving so the save carries it; the save passes the system user id,
	// 0, and the pool's generic tag.
	input.setCurrentStatut(LuFactory.getInstance().getInvoiceSent());

	OmFactory.getInstance().saveOmInvoice(
	this.input, ApplicationContext.getInstance().getSystemUserId(),
	0, ClientPoolTagger.getInstance().getGenericTag());
    }

    private void resetMenu()
    {
	try
	{
	    boolean ok;

	    // Unlike the other actions, a missing controller disables this one: validation needs a
	    // controller that exists and is clean.
	    ok =
	    input != null
		&& !input.isVolatile()
		&& isAllowed()
		&& (dirtyC != null)
		&& !dirtyC.isDirty()
		&& input.getCurrentStatut().getInvoiceStatutId() <= LuFactory.getInstance().getInvoiceReadyToSend().getInvoiceStatutId();

	    if (ok)
	    {
		// Any line whose tax id differs from the freight tax id disables the action. For example,
		// lines with tax ids 3, 3 and 7 against freight tax 3 give false, while an invoice with no
		// lines passes.
		for (OmInvoiceDetailClient invoiceDetail : input.getOmInvoiceDetails())
		{
		    ok = ok && invoiceDetail.getCatTax().getTaxId().equals(this.input.getCatTaxFreight().getTaxId());

		}
	    }

	    setEnabled(isAllowed() && ok);

	}
	catch (FetchException e)
	{
	    // A failed fetch is logged and the action is disabled.
	    logger.error("", e);
	    setEnabled(false);

	}

    }

    @Override
    public void update(Observable o, Object arg)
    {
	if (o instanceof DirtyControler)
	{
	    resetMenu();
	}
    }

    @Override
    public DirtyControler getDirtyControler()
    {
	return this.dirtyC;
    }

    @Override
    public void setDirtyControler(DirtyControler controler)
    {
	// Detach from the previous controller first; the new controller must be non-null because it is
	// registered at once.
	if (this.dirtyC != null)
	{
	    this.dirtyC.deleteObserver(this);
	}
	this.dirtyC = controler;
	this.dirtyC.addObserver(this);
	resetMenu();
    }

}
