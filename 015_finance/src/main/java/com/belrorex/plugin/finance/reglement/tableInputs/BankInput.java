/*
 * Supplies a navigable table with one page at a time of bank operation records, filtered by the
 * parameters that BankView holds. update can add a sort direction and column to those parameters,
 * clears the client tag registered under BankView.ID, then loads the requested range through
 * OmFactory with this input's tag. It keeps that page so getInput can return it. getTotalRecord
 * counts matches with the view's parameters as it finds them, and loadLastRecordId asks the
 * factory for the newest operation id.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.BankView;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class BankInput implements INavTableInput<OmBankOperationClient> {

    private BankView view;
    private List<OmBankOperationClient> input = new ArrayList<OmBankOperationClient>();
    private ClientTag tag;


    public BankInput(BankView _view, ClientTag _tag) {
        this.view = _view;
        this.tag = _tag;
    }

    @Override
    public long loadLastRecordId() {
        long id = 0;
        id = OmFactory.getInstance().loadLastOmbankOperationId();
        return id;
    }

    @Override
    public List<OmBankOperationClient> update(int firstRecord, int maxRecord, Integer dir,
                                              String colName) {
        HashMapToLists map = view.getParams();
        // Sorting is added only when a direction and a non-empty column name are both given;
        // otherwise the load runs on the view's parameters exactly as they already stand.
        if (dir != null && colName != null && !colName.isEmpty()) {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // Runs before the load on every call, so each page request first clears the client tag
        // registered under this view's ID.
        ClientPoolTagger.getInstance().clearClientTag(BankView.ID);
        // Replaces the cached list rather than appending to it, so getInput returns only the last
        // range loaded, such as 25 rows from record 50.
        input = OmFactory.getInstance()
                .loadOmbankOperation(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord() {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        totalRecord = OmFactory.getInstance().countOmbankOperation(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmBankOperationClient> getInput() {
        return input;
    }
}
