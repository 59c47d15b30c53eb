/*
 * Feeds a navigable table with pages of OmPaymentReceivedClient records from the factory's CB
 * payment-received queries, filtered by CBView's parameters. update optionally adds sort keys to
 * those parameters, clears the client tag under CBView.ID, then loads the range with this input's
 * tag and caches it for getInput. getTotalRecord runs the matching count, and loadLastRecordId
 * returns the newest id from the CB received sequence.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.CBView;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class CBInput implements INavTableInput<OmPaymentReceivedClient> {

    private CBView view;
    private List<OmPaymentReceivedClient> input = new ArrayList<OmPaymentReceivedClient>();
    private ClientTag tag;


    public CBInput(CBView _view, ClientTag _tag) {
        this.view = _view;
        this.tag = _tag;
    }

    @Override
    public long loadLastRecordId() {
        long id = 0;
        id = OmFactory.getInstance().loadLastOmPaymentCBReceivedId();
        return id;
    }

    @Override
    public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord, Integer dir,
                                                String colName) {
        HashMapToLists map = view.getParams();
        // Both a direction and a non-empty column are required; if either is missing, no sort keys
        // are added on this call.
        if (dir != null && colName != null && !colName.isEmpty()) {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // The tag is cleared before the page is fetched, so the load always starts after this
        // view's tag has been reset.
        ClientPoolTagger.getInstance().clearClientTag(CBView.ID);
        // The returned page overwrites input, so earlier pages are dropped from this object.
        input = OmFactory.getInstance()
                .loadOmPaymentCBReceived(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord() {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        // Counts with the view's current parameters, so the total reflects the same filters that
        // update passes to the load.
        totalRecord = OmFactory.getInstance().countOmPaymentCBReceived(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmPaymentReceivedClient> getInput() {
        return input;
    }
}
