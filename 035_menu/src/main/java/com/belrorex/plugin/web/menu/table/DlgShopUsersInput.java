/*
 * Feeds the shop users table from the DlgShopUsers dialog and shares the dialog's parameter map
 * and a client pool tag. update writes the requested sort direction and column into that map. It
 * then clears the pooled clients registered under the tag's name.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.data.cust.CustWebAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.web.menu.dialog.DlgShopUsers;
import com.belrorex.utils.HashMapToLists;
import com.belrorex.common.navTable.INavTableInput;

import java.util.ArrayList;
import java.util.List;

public class DlgShopUsersInput implements INavTableInput<CustWebAccountClient> {

	private DlgShopUsers view;
	private List<CustWebAccountClient> input = new ArrayList<CustWebAccountClient>();
	private ClientTag tag;

	public DlgShopUsersInput(DlgShopUsers _view, ClientTag _tag) {
		this.view = _view;
		this.tag = _tag;
	}

	@Override
	public long loadLastRecordId() {
		return 0;
	}

	@Override
	public List<CustWebAccountClient> update(int firstRecord, int maxRecord, Integer dir, String colName) {
		HashMapToLists map = view.getParams();
		// The sort keys are written only when a direction and a non-empty column name both arrive;
		// otherwise the map is left untouched.
		if (dir != null && colName != null && !colName.isEmpty()) {
			map.put("dir", dir);
			map.put("colName", colName);
		}
		ClientPoolTagger.getInstance().clearClientTag(tag.getName());
		this.input = null;
		return this.input;
	}

	@Override
	public int getTotalRecord() {
		int totalRecord = 0;
		view.getParams();
		
		return totalRecord;
	}

	@Override
	public List<CustWebAccountClient> getInput() {
		return input;
	}

}
