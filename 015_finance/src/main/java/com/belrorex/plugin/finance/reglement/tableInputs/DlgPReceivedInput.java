/*
 * Lists payments received for the DlgFindPayment dialog, mixing pending payments from the search
 * with payments already mapped to the dialog's order. Paging counts the order's payment maps as
 * extra rows placed on the first page, so update shifts its offsets by that number and
 * getTotalRecord adds it to the pending count; both read the order and filters from the dialog at
 * call time.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindPayment;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DlgPReceivedInput implements INavTableInput<OmPaymentReceivedClient>
{

    private DlgFindPayment view;
    private List<OmPaymentReceivedClient> input = new ArrayList<OmPaymentReceivedClient>();
    private final static Logger logger = Logger.getLogger(DlgPReceivedInput.class);
    private ClientTag tag;

    public DlgPReceivedInput(DlgFindPayment _view, ClientTag _tag)
    {
        view = _view;
        tag = _tag;
    }

    @Override
    public long loadLastRecordId()
    {
        long id = 0l;
        id = OmFactory.getInstance().loadPendingLastOmPaymentReceivedId();
        return id;
    }

    @Override
    public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord, Integer dir, String colName)
    {

        OmOrderClient order = view.getInput();

        // Number of payment maps on the dialog's order; if fetching them fails it stays 0 and
        // pages hold pending payments only. Example: firstRecord 40, maxRecord 20 and count 3 load
        // pending rows from offset 37.
        int count = 0;
        try
        {
            count = order.getOmPaymentMaps().size();
        }
        catch (FetchException e)
        {
            logger.error("", e);
        }

        HashMapToLists map = view.getParams();
        if (dir != null && colName != null && !colName.isEmpty())
        {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // On the first page the limit is reduced by the number of mapped payments so that both sets
        // fit in one page. For example, maxRecord 20 with 3 maps loads 17 pending payments, and then
        // up to 3 mapped ones are added. Later pages hold only pending payments, shifted by count.
        input = OmFactory.getInstance().loadPendingOmPaymentReceived(firstRecord == 0 ? 0 : firstRecord - count,
                firstRecord == 0 ? maxRecord - count : maxRecord, map.getListKey(),
                map.getListValue(), tag);

        try
        {

            // Each mapped payment is reloaded by its id with the tag and appended after the
            // pending rows, and only on the first page.
            if (firstRecord == 0)
            for (OmPaymentMapClient pmap : order.getOmPaymentMaps(tag))
            {
                // Maps whose payment has the cancel status parameter are skipped, while count
                // above included them, so then the first page holds fewer than maxRecord rows.
                if (!pmap.getOmPaymentReceived().getLuPaymentStatut().getPaymentStatutId()
                        .equals(ParameterPool.getInstance().getLongParam("all.id.paymentStatus.cancel")))
                {
                    OmPaymentReceivedClient pr = OmFactory.getInstance().loadOmPaymentReceived(
                            pmap.getOmPaymentReceived().getPaymentReceivedId(), tag);
                    input.add(pr);
                }
            }
        }
        catch (FetchException e)
        {
            // A fetch or not-found failure stops adding further mapped payments, but the pending
            // rows already loaded are still returned.
            logger.error("", e);
        }
        catch (RecordNotFoundException_Exception e)
        {
            logger.error("", e);
        }
        return input;
    }

    @Override
    public int getTotalRecord()
    {
        OmOrderClient order = view.getInput();

        int count = 0;
        try
        {
            count = order.getOmPaymentMaps().size();
        }
        catch (FetchException e)
        {
            logger.error("", e);
        }

        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        totalRecord = OmFactory.getInstance().countPendingOmPaymentReceived(map.getListKey(), map.getListValue());
        // Adds every payment map of the order, cancelled ones included, to the pending count, the
        // same number update uses to shift its offsets.
        return totalRecord + count;
    }

    @Override
    public List<OmPaymentReceivedClient> getInput()
    {
        return input;
    }

}
