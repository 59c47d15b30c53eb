/*
 * Pages pending orders into the navigable table of OrderView, using that view's parameters as
 * filters. update optionally adds sort keys, clears the client tag under OrderView.ID, then loads
 * the range with this input's tag and keeps it for getInput. getTotalRecord counts pending orders
 * with the same parameters, and loadLastRecordId returns the newest pending order id.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.finance.reglement.views.OrderView;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class OrderInput implements INavTableInput<OmOrderClient> {

    private OrderView view;
    private List<OmOrderClient> input = new ArrayList<OmOrderClient>();
    private ClientTag tag;


    public OrderInput(OrderView _view, ClientTag _tag) {
        this.view = _view;
        this.tag = _tag;
    }

    @Override
    public long loadLastRecordId() {
        long id = 0;
        id = OmFactory.getInstance().loadLastPendingOrderId();
        return id;
    }

    @Override
    public List<OmOrderClient> update(int firstRecord, int maxRecord, Integer dir,
                                      String colName) {
        HashMapToLists map = view.getParams();
        // Sorting applies only when both a direction and a non-empty column name are supplied.
        if (dir != null && colName != null && !colName.isEmpty()) {
            map.put("dir", dir);
            map.put("colName", colName);
        }
        // The tag is cleared on every page request, before the new orders are loaded.
        ClientPoolTagger.getInstance().clearClientTag(OrderView.ID);
        // The loaded page replaces input, so only the latest range stays available.
        input = OmFactory.getInstance()
                .loadPendingOrder(firstRecord, maxRecord, map.getListKey(), map.getListValue(), tag);
        return input;
    }

    @Override
    public int getTotalRecord() {
        int totalRecord = 0;
        HashMapToLists map = view.getParams();
        totalRecord = OmFactory.getInstance().countPendingOrder(map.getListKey(), map.getListValue());
        return totalRecord;
    }

    @Override
    public List<OmOrderClient> getInput() {
        return input;
    }
}
