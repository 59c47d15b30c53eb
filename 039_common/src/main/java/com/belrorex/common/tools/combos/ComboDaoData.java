package com.belrorex.common.tools.combos;

import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Combo records given by the caller (setDatas) rather than read.
 */
public class ComboDaoData extends ComboDaoDataAbstract {

	private List<IClient> givenDatas;

	public ComboDaoData(String daoClassName) {
		this(daoClassName, null);
	}

	public ComboDaoData(String daoClassName, List<IClient> datas) {
		super(daoClassName);
		this.givenDatas = datas;
	}

	/** New records: observers are told. */
	public void setDatas(List<IClient> datas) {
		this.givenDatas = datas;
		reloadDaoData();
	}

	@Override
	protected List<IClient> loadDaoData() {
		return givenDatas == null ? new ArrayList<IClient>() : givenDatas;
	}

	/** Only the records given belong to the list. */
	@Override
	public boolean isInterresting(IClient iClient) {
		return false;
	}
}
