package com.belrorex.common.tools;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.utils.StringUtil;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * The orders rows of the project's viewers are shown in. Each compares the rows' records (the
 * objects of tree nodes) on property paths in turn, missing values last, texts ignoring case,
 * then on the text of the node.
 */
public class ViewerComparatorProvider {

	private ViewerComparatorProvider() {
	}

	public static final ViewerComparator catSupplierContactByContact = by("custContact.lastName", "custContact.firstName");

	public static final ViewerComparator custAccountContactByContact = by("custContact.lastName", "custContact.firstName");

	public static final ViewerComparator custPhoneBook = by("luPhoneTypeNumber.name", "phoneNumber");

	public static final ViewerComparator forProductToSourceGUI = by();

	public static final ViewerComparator forCrmNavigationGUI = by();

	public static final ViewerComparator omSupplierInvoiceBuyOrder = by("omBuyOrder.buyOrderId");

	public static final ViewerComparator omSupplierInvoiceDetail = by("lineSorting", "supplierInvoiceDetailId");

	public static final ViewerComparator luPaymentTermClient = by("days", "name");

	/** Newest order first. */
	public static final ViewerComparator forListQuotation = reversed(by("orderId"));

	public static final ViewerComparator catAppTreeClientByOrderNumber = by("orderNumber");

	public static final ViewerComparator catAppTreeElseByTreeObjectName = by("orderNumber");

	public static final ViewerComparator forTplProduit = by("orderNumber");

	/** Compares on the paths in turn, then on the node's text. */
	public static ViewerComparator by(final String... paths) {
		return new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				Object o1 = object(e1);
				Object o2 = object(e2);
				for (String path : paths) {
					int c = compareValues(value(o1, path), value(o2, path));
					if (c != 0)
						return c;
				}
				return compareValues(text(e1), text(e2));
			}
		};
	}

	static ViewerComparator reversed(final ViewerComparator comparator) {
		return new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				return comparator.compare(viewer, e2, e1);
			}
		};
	}

	/** Missing values last, texts ignoring case, comparables of one class by their order. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null)
			return v1 == null ? (v2 == null ? 0 : 1) : -1;
		if (v1 instanceof String && v2 instanceof String)
			return ((String) v1).compareToIgnoreCase((String) v2);
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
			return ((Comparable) v1).compareTo(v2);
		return String.valueOf(v1).compareToIgnoreCase(String.valueOf(v2));
	}

	private static Object object(Object element) {
		return element instanceof ITreeObject ? ((ITreeObject) element).getNodeObject() : element;
	}

	private static String text(Object element) {
		return element instanceof ITreeObject ? ((ITreeObject) element).getName() : BelrorexLabelProviderSGA.text(element);
	}

	/** The value at the end of the getter path, null when a step is missing or null. */
	static Object value(Object o, String path) {
		Object current = o;
		for (String field : path.split("\\.")) {
			if (current == null)
				return null;
			Method getter = getter(current.getClass(), StringUtil.upFirstChar(field));
			if (getter == null)
				return null;
			try {
				current = getter.invoke(current);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		return current;
	}

	private static Method getter(Class<?> c, String field) {
		for (String prefix : new String[] { "get", "is" }) {
			try {
				return c.getMethod(prefix + field);
			} catch (NoSuchMethodException e) {
				// next prefix
			}
		}
		return null;
	}
}
