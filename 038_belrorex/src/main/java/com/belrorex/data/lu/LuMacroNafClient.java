/*
 * Holds a macroNaf entry: id, name and a nafMin/nafMax pair. The pair is kept as Strings rather
 * than numbers and stored as given. The key comes from macroNafId.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuMacroNafClient extends AbstractClient {

	private Long macroNafId;
	private String name;
	private String nafMin;
	private String nafMax;

	/**
	 * A macroNafId of 10 gives "10". A null id falls back to volatileKey().
	 */
	@Override
	public String getKey() {
		return macroNafId == null ? volatileKey() : String.valueOf(macroNafId);
	}

	public Long getMacroNafId() {
		return macroNafId;
	}

	public void setMacroNafId(Long macroNafId) {
		this.macroNafId = macroNafId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNafMin() {
		return nafMin;
	}

	public void setNafMin(String nafMin) {
		this.nafMin = nafMin;
	}

	public String getNafMax() {
		return nafMax;
	}

	public void setNafMax(String nafMax) {
		this.nafMax = nafMax;
	}
}
