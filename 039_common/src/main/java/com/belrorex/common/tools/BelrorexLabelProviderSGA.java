package com.belrorex.common.tools;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Text of a record in lists and combos: its name (or login, label, description), else its key.
 * A tree node shows its name; a contact, or an account's link to one, the contact's first and last name.
 */
public class BelrorexLabelProviderSGA extends LabelProvider {

	private static final String[] GETTERS = { "getName", "getLogin", "getLabel", "getDescription" };

	protected BelrorexLabelProviderSGA() {
	}

	public static BelrorexLabelProviderSGA getInstance() {
		return (BelrorexLabelProviderSGA) SingletonProviderGeneric.getAppInstance4Class(BelrorexLabelProviderSGA.class,
				BelrorexLabelProviderSGA.class.getClassLoader());
	}

	@Override
	public String getText(Object element) {
		return text(element);
	}

	static String text(Object element) {
		if (element == null)
			return "";
		if (element instanceof ITreeObject)
			return ((ITreeObject) element).getName();
		try {
			if (element instanceof CustAccountContactClient)
				element = ((CustAccountContactClient) element).getCustContact();
		} catch (FetchException e) {
			// its key below
		}
		if (element instanceof CustContactClient)
			return (((CustContactClient) element).getFirstName() + " " + ((CustContactClient) element).getLastName()).trim();
		for (String getter : GETTERS) {
			try {
				Method m = element.getClass().getMethod(getter);
				Object v = m.invoke(element);
				if (v != null)
					return v.toString();
			} catch (ReflectiveOperationException e) {
				// next getter
			}
		}
		return element instanceof IClient ? String.valueOf(((IClient) element).getKey()) : element.toString();
	}
}
