/*
 * Lists the telephone number types of the number plan for a combo: getInstance obtains the object
 * through SingletonProviderGeneric and loadDaoData reads every type from PhoneFactory under the
 * client tag held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.PhoneFactory;
import com.belrorex.data.phone.PhoneNumTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of telephone numbers of the number plan.
 */
public class ComboDaoDataPhoneNumTypeSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataPhoneNumTypeSGA() {
		// Gives the superclass PhoneNumTypeClient's fully qualified name as the entry type.
		super(PhoneNumTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataPhoneNumTypeSGA getInstance() {
		// Callers outside the package and its subclasses cannot use the protected constructor, so
		// they come through here.
		return (ComboDaoDataPhoneNumTypeSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataPhoneNumTypeSGA.class, ComboDaoDataPhoneNumTypeSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The phone factory's list is copied into a new ArrayList because a typed list is not a
		// List<IClient>.
		return new ArrayList<IClient>(PhoneFactory.getInstance().loadAllPhoneNumType(getClientTag()));
	}
}
