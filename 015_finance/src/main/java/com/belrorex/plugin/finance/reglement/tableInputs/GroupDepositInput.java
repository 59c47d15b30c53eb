/*
 * Pages group deposit records into the navigable table of DepositsView, filtered by that view's
 * parameters. update optionally adds a sort direction and column, clears the client tag under
 * DepositsView.ID, then loads the requested range with this input's tag and caches it for
 * getInput. getTotalRecord counts with the same parameters, and loadLastRecordId returns the
 * newest group deposit id.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.DepositsView;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class GroupDepositInput implements INavTableInput<OmGroupDepositClient> {

    private DepositsView view;
    private List<OmGroupDepositClient> input = new ArrayList<OmGroupDepositClient>();
    private ClientTag tag;


    public GroupDepositInput(DepositsView _view, ClientTag _tag) {
        this.view = _view;
        this.tag = _tag;
    }

    @Override
    public long loadLastRecordId() {
        long id = 0;
        id = OmFactory.getInstance().loadLastOmGroupDepositId();
        return id;
    }

    @Override
    public List<OmGroupDepositClient> update(int firstRecord, int maxRecord, Integer dir,
                                             String colName) {
        HashMapToLists map = view.getParams();
        // Without both a direction and a non-empty column name, the load keeps whatever ordering
        // the view's parameters already carry.
        if (dir != null && colName != null && !colName.isEmpty()) {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // Always runs before the load, so each page request starts by clearing this view's tag.
        ClientPoolTagger.getInstance().clearClientTag(DepositsView.ID);
        // Overwrites the cached page; the list returned here is the same one that getInput later
        // returns.
        input = OmFactory.getInstance()
                .loadOmGroupDeposit(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord() {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        // Counts matching group deposits using the view's parameters at the time of the call.
        totalRecord = OmFactory.getInstance().countOmGroupDeposit(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmGroupDepositClient> getInput() {
        return input;
    }
}
