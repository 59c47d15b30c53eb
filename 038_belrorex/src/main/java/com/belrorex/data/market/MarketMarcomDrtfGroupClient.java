/*
 * Bean for one marcom drtf group: a name, description and group type, a budget, and a campaign
 * start and stop date. Values are set and read back as given; the key follows the group id.
 */
package com.belrorex.data.market;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;

public class MarketMarcomDrtfGroupClient extends AbstractClient {

	private Long marcomDrtfGroupId;
	private String name;
	private String description;
	private MarketMarcomDrtfGroupTypeClient marketMarcomDrtfGroupType;
	/**
	 * A Double wrapper, null until set, with no check on sign.
	 */
	private Double budget;
	/**
	 * The two campaign dates are stored independently; nothing here requires the start to precede
	 * the stop.
	 */
	private Date campaignStart;
	private Date campaignStop;

	/**
	 * An id of 40 gives the key "40"; a null id defers to the inherited volatileKey().
	 */
	@Override
	public String getKey() {
		return marcomDrtfGroupId == null ? volatileKey() : String.valueOf(marcomDrtfGroupId);
	}

	public Long getMarcomDrtfGroupId() {
		return marcomDrtfGroupId;
	}

	public void setMarcomDrtfGroupId(Long marcomDrtfGroupId) {
		this.marcomDrtfGroupId = marcomDrtfGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Unlike the reference getters in the sibling classes, it declares no FetchException and
	 * simply returns the stored type, null until set.
	 */
	public MarketMarcomDrtfGroupTypeClient getMarketMarcomDrtfGroupType() {
		return marketMarcomDrtfGroupType;
	}

	public void setMarketMarcomDrtfGroupType(MarketMarcomDrtfGroupTypeClient marketMarcomDrtfGroupType) {
		this.marketMarcomDrtfGroupType = marketMarcomDrtfGroupType;
	}

	public Double getBudget() {
		return budget;
	}

	public void setBudget(Double budget) {
		this.budget = budget;
	}

	public Date getCampaignStart() {
		return campaignStart;
	}

	public void setCampaignStart(Date campaignStart) {
		this.campaignStart = campaignStart;
	}

	public Date getCampaignStop() {
		return campaignStop;
	}

	public void setCampaignStop(Date campaignStop) {
		this.campaignStop = campaignStop;
	}
}
