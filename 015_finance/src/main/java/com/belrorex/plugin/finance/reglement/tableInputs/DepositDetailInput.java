/*
 * Serves pages of received payments to the navigable table of DepositsDetailView, using that
 * view's parameters as filters. update can merge a sort direction and column into them, clears the
 * client tag under DepositsDetailView.ID, and loads the requested range with this input's tag,
 * keeping the result for getInput. Counting and the last-id lookup use the general
 * payment-received queries, while CBInput uses the CB-specific ones for the same record type.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.DepositsDetailView;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class DepositDetailInput implements INavTableInput<OmPaymentReceivedClient> {

    private DepositsDetailView view;
    private List<OmPaymentReceivedClient> input = new ArrayList<OmPaymentReceivedClient>();
    private ClientTag tag;


    public DepositDetailInput(DepositsDetailView _view, ClientTag _tag) {
        this.view = _view;
        this.tag = _tag;
    }

    @Override
    public long loadLastRecordId() {
        long id = 0;
        id = OmFactory.getInstance().loadLastOmPaymentReceivedId();
        return id;
    }

    @Override
    public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord, Integer dir,
                                                String colName) {
        HashMapToLists map = view.getParams();
        // A null direction, a null column or an empty column name means no sort keys are added on
        // this call.
        if (dir != null && colName != null && !colName.isEmpty()) {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // Clearing happens on every page request and comes before the load.
        ClientPoolTagger.getInstance().clearClientTag(DepositsDetailView.ID);
        // firstRecord and maxRecord are passed through unchanged, and the returned list becomes
        // the page that getInput reports.
        input = OmFactory.getInstance()
                .loadOmPaymentReceived(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord() {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        // Uses the same view parameters as update, so paging and the total share the same filters.
        totalRecord = OmFactory.getInstance().countOmPaymentReceived(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmPaymentReceivedClient> getInput() {
        return input;
    }
}
