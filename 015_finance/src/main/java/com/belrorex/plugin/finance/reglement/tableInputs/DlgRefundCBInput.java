/*
 * Feeds the table inside the DlgRefundCB dialog with pages of OmPaymentReceivedClient records
 * taken from the factory's CB2Refound queries. update optionally adds sort keys to the dialog's
 * parameters, clears the client tag under DlgRefundCB.ID, then loads the range with this input's
 * tag and stores it for getInput. The total comes from the matching CB2Refound count. The last
 * record id comes from the same CB received-payment sequence that CBInput uses.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.dialogs.DlgRefundCB;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class DlgRefundCBInput implements INavTableInput<OmPaymentReceivedClient> {

    private DlgRefundCB view;
    private List<OmPaymentReceivedClient> input = new ArrayList<OmPaymentReceivedClient>();
    private ClientTag tag;


    public DlgRefundCBInput(DlgRefundCB _view, ClientTag _tag) {
        this.view = _view;
        this.tag = _tag;
    }

    @Override
    public long loadLastRecordId() {
        long id = 0;
        // The id comes from the CB payment-received sequence, not from the refund query that
        // supplies the rows.
        id = OmFactory.getInstance().loadLastOmPaymentCBReceivedId();
        return id;
    }

    @Override
    public List<OmPaymentReceivedClient> update(int firstRecord, int maxRecord, Integer dir,
                                                String colName) {
        HashMapToLists map = view.getParams();
        // Sort keys are written only when the direction is non-null and the column name is
        // non-null and non-empty.
        if (dir != null && colName != null && !colName.isEmpty()) {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // Clears the tag registered under DlgRefundCB.ID, before this page is loaded.
        ClientPoolTagger.getInstance().clearClientTag(DlgRefundCB.ID);
        // The new page replaces input, so getInput afterwards returns just this range.
        input = OmFactory.getInstance().loadCB2Refound(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord() {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        // Counts with the dialog's current parameters, matching the filters used by update.
        totalRecord = OmFactory.getInstance().countCB2Refound(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmPaymentReceivedClient> getInput() {
        return input;
    }
}
