/*
 * Feeds a paged navigation table with pending bank drafts searched in the DlgFindBanksDraft
 * dialog. The table calls update for a page, getTotalRecord to size the pager and getInput to
 * reread the last page, and each call reads the dialog's search parameters as they stand at that
 * moment.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindBanksDraft;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

public class DlgFingBanksDraftInput implements INavTableInput<OmPaymentReceivedClient>
{
    private DlgFindBanksDraft view;
    private List<OmPaymentReceivedClient> input = new ArrayList<OmPaymentReceivedClient>();
    private ClientTag tag;

    public DlgFingBanksDraftInput(DlgFindBanksDraft _view, ClientTag _tag)
    {
        view = _view;
        tag = _tag;
    }

    @Override
    public long loadLastRecordId()
    {
        long id = 0l;
        id = OmFactory.getInstance().loadPendingLastBanksDraftID();
        return id;
    }

    @Override
    public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord, Integer dir, String colName)
    {
        HashMapToLists map = view.getParams();
        // Sort entries go into the dialog's parameter map only when a direction and a non-empty
        // column name are both given; otherwise the map is sent as it already stands.
        if (dir != null && colName != null && !colName.isEmpty())
        {
            map.put("dir", dir);
            map.put("colName", colName);
        }

        // The client tag registered under the dialog's ID is cleared before every load, sorted or
        // not.
        ClientPoolTagger.getInstance().clearClientTag(DlgFindBanksDraft.ID);
        input = OmFactory.getInstance().loadPendingBanksDraft(firstRecord, maxRecord, map.getListKey(),
                map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord()
    {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        // The count uses the same filter keys and values but adds no sort entries.
        totalRecord = OmFactory.getInstance().countPendingBanksDraft(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmPaymentReceivedClient> getInput()
    {
        return input;
    }
}
