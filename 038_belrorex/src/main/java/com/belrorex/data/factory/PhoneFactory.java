/*
 * Reads and writes the numbering plan through Records, which pools each record under a client tag.
 * The two number types are loaded by the fixed ids in the constants, under the generic tag; plan
 * entries are looked up by the dialed number and saved through Records.save.
 */
package com.belrorex.data.factory;

import java.util.List;

import com.belrorex.data.phone.PhoneNumTypeClient;
import com.belrorex.data.phone.PhonePlanDeNumClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The numbering plan: the company's incoming numbers and what each is used for.
 */
public class PhoneFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(PhoneFactory.class);

	/** Ids of the PHONE_NumType rows the application names. */
	static final long NUM_TYPE_POOL = 2, NUM_TYPE_MARCOM_FIXED = 3;

	PhoneFactory() {
	}

	public static PhoneFactory getInstance() {
		return (PhoneFactory) PROVIDER.getInstanceInternal();
	}

	public List<PhoneNumTypeClient> loadAllPhoneNumType(ClientTag tag) {
		// A null condition lists every number type, ordered by key.
		return Records.list(PhoneNumTypeClient.class, null, tag);
	}

	public PhoneNumTypeClient getPoolNumType() {
		return Records.load(PhoneNumTypeClient.class, NUM_TYPE_POOL, ClientPoolTagger.getInstance().getGenericTag());
	}

	public PhoneNumTypeClient getMarcomFixedNumType() {
		return Records.load(PhoneNumTypeClient.class, NUM_TYPE_MARCOM_FIXED, ClientPoolTagger.getInstance().getGenericTag());
	}

	/** The plan entry of the number that was dialed, or null. */
	public PhonePlanDeNumClient loadPhonePlanDeNum4IncomingExt(String dialed, ClientTag tag) {
		// The dialed number is bound as the query parameter; when several entries share it, the
		// one with the lowest key comes first.
		List<PhonePlanDeNumClient> list = Records.list(PhonePlanDeNumClient.class, "IncomingPhoneNumber = ?", tag, dialed);
		return list.isEmpty() ? null : list.get(0);
	}

	public PhonePlanDeNumClient savePhonePlanDeNum(PhonePlanDeNumClient planDeNum, Long userId, int level, ClientTag tag) {
		// Even at level 0, referenced records not stored yet are written too, and the save is
		// announced to signed-in sessions.
		return Records.save(planDeNum, userId, level, tag);
	}
}
