package com.belrorex.service.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

/**
 * The bundle rules of order lines. A bundle is a head line followed, in line order, by its
 * component lines; the catalogue's bundle rows give how many of each component one bundle holds.
 */
public final class FactoredCode {

	private FactoredCode() {
	}

	/**
	 * The component lines that follow a bundle head in its order; empty for any other line.
	 */
	public static List<OmOrderDetailClient> getComposantOrder(OmOrderDetailClient head) {
		List<OmOrderDetailClient> composants = new ArrayList<OmOrderDetailClient>();
		try {
			if (!LineType.isBUNDLEHEAD(head.getLuLineType().getLineTypeId())) {
				return composants;
			}
			List<OmOrderDetailClient> lines = sortedLines(head.getOmOrder());
			int index = lines.indexOf(head);
			if (index < 0) {
				index = indexBySorting(lines, head);
			}
			for (int i = index + 1; i >= 1 && i < lines.size()
				&& LineType.isBUNDLECOMPO(lines.get(i).getLuLineType().getLineTypeId()); i++) {
				composants.add(lines.get(i));
			}
		} catch (FetchException e) {
			throw new IllegalStateException("Cannot read the lines of bundle " + head.getKey(), e);
		}
		return composants;
	}

	/**
	 * The bundle head that a component line belongs to: the nearest head before it in line order,
	 * or null when there is none.
	 */
	public static OmOrderDetailClient getHeadOrder(OmOrderDetailClient composant) throws FetchException {
		List<OmOrderDetailClient> lines = sortedLines(composant.getOmOrder());
		int index = lines.indexOf(composant);
		if (index < 0) {
			index = indexBySorting(lines, composant);
		}
		for (int i = index - 1; i >= 0; i--) {
			OmOrderDetailClient line = lines.get(i);
			long typeId = line.getLuLineType().getLineTypeId();
			if (LineType.isBUNDLEHEAD(typeId)) {
				return line;
			}
			if (!LineType.isBUNDLECOMPO(typeId)) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The last line of the bundle that a line belongs to (its last component, or the head of a
	 * bundle without components); the line itself when it is in no bundle.
	 */
	public static OmOrderDetailClient getLastBundleLine(OmOrderDetailClient line) throws FetchException {
		long typeId = line.getLuLineType().getLineTypeId();
		OmOrderDetailClient head = line;
		if (LineType.isBUNDLECOMPO(typeId)) {
			head = getHeadOrder(line);
			if (head == null) {
				return line;
			}
		} else if (!LineType.isBUNDLEHEAD(typeId)) {
			return line;
		}
		List<OmOrderDetailClient> composants = getComposantOrder(head);
		return composants.isEmpty() ? head : composants.get(composants.size() - 1);
	}

	/**
	 * How many of this component one bundle holds, from the catalogue's bundle of its head; 0
	 * when the line belongs to no bundle.
	 */
	public static long getBundleQty(OmOrderDetailClient composant) {
		try {
			OmOrderDetailClient head = getHeadOrder(composant);
			if (head == null) {
				return 0;
			}
			ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
			Long componentId = composant.getCatProductLocal().getCatProduct().getProductId();
			for (CatBundleClient bundle : CatFactory.getInstance().loadCatBundle4Head(
				head.getCatProductLocal().getProductLocalId(), tag)) {
				if (componentId.equals(bundle.getComponent().getProductId())) {
					return bundle.getQty() == null ? 0 : bundle.getQty().longValue();
				}
			}
			return 0;
		} catch (FetchException e) {
			throw new IllegalStateException("Cannot read the bundle of line " + composant.getKey(), e);
		}
	}

	/**
	 * The bundle quantity of the order line that an invoice line bills.
	 */
	public static long getBundleQty(OmInvoiceDetailClient composant) {
		try {
			return getBundleQty(composant.getOmOrderDetail());
		} catch (FetchException e) {
			throw new IllegalStateException("Cannot read the order line of " + composant.getKey(), e);
		}
	}

	/**
	 * The cost of one bundle: each component's buy price times its bundle quantity (10 x 2 + 5 x 1
	 * gives 25).
	 */
	public static double getBundleCost(OmOrderDetailClient head) {
		double cost = 0;
		for (OmOrderDetailClient composant : getComposantOrder(head)) {
			cost += composant.getBuyPrice() * getBundleQty(composant);
		}
		return cost;
	}

	/**
	 * What the component lines of a bundle sell for together: each one's quantity times its
	 * customer price.
	 */
	public static Double getBundleComposCustomerPrice(OmOrderDetailClient head) {
		double price = 0;
		for (OmOrderDetailClient composant : getComposantOrder(head)) {
			price += composant.getQuantity().longValue() * composant.getCustomerPrice();
		}
		return Double.valueOf(price);
	}

	/**
	 * Creates, right after a new bundle head, one unsaved component line per bundle row of its
	 * product, each for the head quantity times the bundle quantity, and returns them in order.
	 */
	public static List<OmOrderDetailClient> insertBundleLines(OmOrderDetailClient head, ClientTag tag)
		throws FetchException {
		List<OmOrderDetailClient> lines = new ArrayList<OmOrderDetailClient>();
		OmOrderClient order = head.getOmOrder();
		long headQuantity = head.getQuantity() == null ? 1 : head.getQuantity().longValue();
		OmOrderDetailClient after = head;
		for (CatBundleClient bundle : CatFactory.getInstance().loadCatBundle4Head(
			head.getCatProductLocal().getProductLocalId(), tag)) {
			CatProductLocalClient component;
			try {
				component = CatFactory.getInstance().loadCatProductLocal(bundle.getComponent().getProductId(), tag);
			} catch (RecordNotFoundException_Exception e) {
				throw new FetchException("No local product for bundle component " + bundle.getBundleId(), e);
			}
			OmOrderDetailClient line = OmFactory.getInstance().createVolatileOmOrderDetail(order, after, true,
				component, tag);
			line.setLuLineType(LuFactory.getInstance().getLineTypeBundleCompo());
			long qty = bundle.getQty() == null ? 0 : bundle.getQty().longValue();
			line.setQuantity(Long.valueOf(headQuantity * qty));
			lines.add(line);
			after = line;
		}
		return lines;
	}

	/**
	 * Numbers the lines of an order 1, 2, 3... in their current line order.
	 */
	public static void renumOrderDetails(OmOrderClient order) throws FetchException {
		long sorting = 0;
		for (OmOrderDetailClient line : sortedLines(order)) {
			line.setOrderLineSorting(Long.valueOf(++sorting));
		}
	}

	/**
	 * The contract lines, on the same account, of the component order lines of a bundle's
	 * contract line; empty when it is no bundle head.
	 */
	public static List<CustContractDetailClient> getComposantContract(CustContractDetailClient head)
		throws FetchException {
		List<CustContractDetailClient> composants = new ArrayList<CustContractDetailClient>();
		List<OmOrderDetailClient> orderComposants = getComposantOrder(head.getOmOrderDetail());
		if (orderComposants.isEmpty()) {
			return composants;
		}
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		for (CustContractDetailClient detail : CustFactory.getInstance().loadCustContractDetail4Account(
			head.getCustContract().getCustAccount().getAccountId(), tag)) {
			if (orderComposants.contains(detail.getOmOrderDetail())) {
				composants.add(detail);
			}
		}
		return composants;
	}

	private static List<OmOrderDetailClient> sortedLines(OmOrderClient order) throws FetchException {
		List<OmOrderDetailClient> lines = new ArrayList<OmOrderDetailClient>(order.getOmOrderDetails());
		Collections.sort(lines, ComparatorProvider.omOrderDetailClientByLineSorting);
		return lines;
	}

	/** Where a line stands by its sorting value, for a copy of the line that is not in the list. */
	private static int indexBySorting(List<OmOrderDetailClient> lines, OmOrderDetailClient line) {
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).getOrderLineSorting() != null
				&& lines.get(i).getOrderLineSorting().equals(line.getOrderLineSorting())) {
				return i;
			}
		}
		return -1;
	}
}
