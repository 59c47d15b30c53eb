/*
 * Supplies group deposits, page by page, to the navigation table of the DlgFindGroupeDeposit
 * dialog. update loads a page through loadRealOmGroupDeposit with the dialog's current filters and
 * the tag given at construction, keeps it as the current input and returns it, while
 * getTotalRecord counts matching rows with the same filters.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.common.navTable.INavTableInput;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindGroupeDeposit;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

public class DlgFingGroupDepositInput implements INavTableInput<OmGroupDepositClient>
{
    private DlgFindGroupeDeposit view;
    private List<OmGroupDepositClient> input = new ArrayList<OmGroupDepositClient>();
    private ClientTag tag;

    public DlgFingGroupDepositInput(DlgFindGroupeDeposit _view, ClientTag _tag)
    {
        view = _view;
        tag = _tag;
    }

    @Override
    public long loadLastRecordId()
    {
        long id = 0l;
        // Delegates to the factory directly; no dialog filter takes part in this id.
        id = OmFactory.getInstance().loadLastOmGroupDepositId();
        return id;
    }

    @Override
    public List<OmGroupDepositClient> update(int firstRecord, int maxRecord, Integer dir, String colName)
    {
        HashMapToLists map = view.getParams();
        // Both sort values must be present, with a non-empty column name, before they are added to
        // the filters.
        if (dir != null && colName != null && !colName.isEmpty())
        {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // Cleared on every update and before the load, whether or not a sort was requested.
        ClientPoolTagger.getInstance().clearClientTag(DlgFindGroupeDeposit.ID);
        input = OmFactory.getInstance().loadRealOmGroupDeposit(firstRecord, maxRecord, map.getListKey(),
                map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord()
    {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        totalRecord = OmFactory.getInstance().countRealOmGroupDeposit(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmGroupDepositClient> getInput()
    {
        return input;
    }

}
