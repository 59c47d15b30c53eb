/*
 * Holds a job's id and name, keyed by the id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuJobClient extends AbstractClient {

	private Long jobId;
	private String name;

	/**
	 * The jobId 5 gives the key "5". A null id yields volatileKey().
	 */
	@Override
	public String getKey() {
		return jobId == null ? volatileKey() : String.valueOf(jobId);
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
