/*
 * Recomputes the all-paid state of invoices for orders reached through payment maps, with one
 * factory call per distinct order. The group-deposit overload walks each payment received in the
 * deposit and passes its maps to the list overload, and userId goes unchanged to every factory
 * call.
 */
package com.belrorex.plugin.finance.reglement.tool;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DaoClientTool
{
    private final static Logger logger = Logger.getLogger(Convertion.class);

    public static void computeInvoicePaimentAllPaid(List<OmPaymentMapClient> pmaps, long userId)
    {
        List<OmOrderClient> orders = new ArrayList<OmOrderClient>();
        for (OmPaymentMapClient pmap : pmaps)
        {
            try
            {
                // contains drops repeats, so an order linked by several maps is recomputed once; a
                // map whose order cannot be fetched is logged and skipped.
                if (!orders.contains(pmap.getOmOrder()))
                {
                    orders.add(pmap.getOmOrder());
                }
            }
            catch (FetchException e)
            {
                logger.error("", e);
            }
        }
        for (OmOrderClient order : orders)
        {
            OmFactory.getInstance().computeInvoicePaimentAllPaid(order.getOrderId(), userId);
        }
    }

    public static void computeInvoicePaimentAllPaid(OmGroupDepositClient gdeposit, long userId)
    {
        try
        {
            for (OmPaymentReceivedClient preceived : gdeposit.getOmPaymentReceiveds())
            {
                try
                {
                    // Repeats are dropped per payment only, so an order shared by two payments of
                    // the deposit is recomputed twice; a failure skips just that payment.
                    computeInvoicePaimentAllPaid(preceived.getOmPaymentMaps(), userId);
                }
                catch (FetchException e)
                {
                    logger.error("", e);
                }
            }

        }
        catch (FetchException e)
        {
            // Failing to fetch the deposit's payments ends the whole loop, and nothing is
            // recomputed.
            logger.error("", e);
        }
    }
}
