/*
 * Serves pending orders to the navigation table of the DlgOrderLink dialog. update merges optional
 * sort settings into the dialog's parameters, clears the dialog's client tag, loads one page with
 * the construction tag and keeps it for getInput, and getTotalRecord counts pending orders with
 * the same filters.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.dialogs.DlgOrderLink;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

public class DlgOrderLinkInput implements INavTableInput<OmOrderClient>
{

    private DlgOrderLink view;
    private List<OmOrderClient> input = new ArrayList<OmOrderClient>();
    private ClientTag tag;

    public DlgOrderLinkInput(DlgOrderLink _view, ClientTag _tag)
    {
        view = _view;
        tag = _tag;
    }

    @Override
    public long loadLastRecordId()
    {
        long id = 0l;
        // The last id also comes from pending orders, the same set that update loads and
        // getTotalRecord counts.
        id = OmFactory.getInstance().loadLastPendingOrderId();
        return id;
    }

    @Override
    public List<OmOrderClient> update(int firstRecord, int maxRecord, Integer dir, String colName)
    {
        HashMapToLists map = view.getParams();
        if (dir != null && colName != null && !colName.isEmpty())
        {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // Runs on every page load, before the factory call, with or without a sort.
        ClientPoolTagger.getInstance().clearClientTag(DlgOrderLink.ID);
        input = OmFactory.getInstance().loadPendingOrder(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord()
    {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        totalRecord = OmFactory.getInstance().countPendingOrder(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmOrderClient> getInput()
    {
        return input;
    }

}
