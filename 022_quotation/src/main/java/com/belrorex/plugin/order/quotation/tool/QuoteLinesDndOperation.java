/*
 * Handles drag-and-drop onto the line list of a quote: a dropped product becomes a new volatile
 * quote line after the target, and a dragged quote line is moved there. decalage opens the slot by
 * raising later sorting numbers, and every drop ends by sorting all lines and numbering them 1 to
 * n. allowCopyPaste accepts a product only if the quote has no line for its product-local yet, and
 * a quote line only if it belongs to the same quote.
 */
package com.belrorex.plugin.order.quotation.tool;

import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class QuoteLinesDndOperation implements IDnDOperations {

	private static final Logger logger = Logger
			.getLogger(QuoteLinesDndOperation.class);

	/**
	 * Quote being edited; allowCopyPaste rejects everything while it is null.
	 */
	private OmQuoteClient input;

	/**
	 * Percentage taken off the old cost of new lines; 100 by default. Example: old cost 80 at 25
	 * gives 80 − 20 = 60, at 100 gives 0, and 0 leaves the cost as created.
	 */
	private double globalSupportPercent;

	private ClientTag tag;

	private Viewer viewer;

	public QuoteLinesDndOperation(ClientTag _tag) {
		this.tag = _tag;
		this.globalSupportPercent = 100;
		this.input = null;
	}

	public void setInput(OmQuoteClient _input) {
		this.input = _input;
	}

	public void setGlobalSupportPercent(double _globalSupportPercent) {
		this.globalSupportPercent = _globalSupportPercent;
	}

	/**
	 * fonction d'insertion d'un item
	 * 
	 * @param target
	 * @param lines
	 * @return
	 */
	private long decalage(IClient target, List<OmQuoteDetailClient> lines) {
		// Lines after the target move down one and the target's number is returned so the caller
		// uses the next one; with no target the line count is returned, putting the line at the
		// end.
		if (target != null) {
			long targetNum = ((OmQuoteDetailClient) target)
					.getOrderLineSorting();

			for (OmQuoteDetailClient line : lines) {
				if (line.getOrderLineSorting() > targetNum) {
					line.setOrderLineSorting(line.getOrderLineSorting() + 1);
				}
			}
			return targetNum;
		} else {
			return lines.size();
		}
	}

	@Override
	public void expandNode(IClient client2expand) {
	}

	/**
	 * drop du dnd: rajoute les lignes voulues
	 */
	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient,
			int _dndOperation) {

		CatProductLocalClient prodLoc = null;
		List<IClient> added = new ArrayList<IClient>();

		try {

			if (dragClient instanceof CatProductLocalClient) {
				prodLoc = (CatProductLocalClient) dragClient;
			}
			// A product is converted to its product-local through the factory under tag.
			if (dragClient instanceof CatProductClient) {
				prodLoc = CatFactory.getInstance().getCatProductLocal(
						((CatProductClient) dragClient).getProductId(), tag);
			}

			if (prodLoc != null) {
				// COPIE d'un product drag n drop

				OmQuoteDetailClient qd = OmFactory.getInstance()
						.createVolatileOmQuoteDetail(prodLoc);
				qd.setOmQuote(input);

				if (this.globalSupportPercent != 0) {
					qd.setProductCost(qd.getProductOldCost()
							- (Convertion.roundDouble(qd.getProductOldCost() * globalSupportPercent / 100.0)));
				}

				// The target must be a quote line or null, otherwise the cast throws and the drop
				// is only logged.
				qd.setOrderLineSorting(decalage(
						(OmQuoteDetailClient) targetClient,
						input.getOmQuoteDetails()) + 1);

				added.add(qd);

				input.addOmQuoteDetail(qd); // ajout

			} else if (dragClient instanceof OmQuoteDetailClient) {
				OmQuoteDetailClient line = (OmQuoteDetailClient) dragClient;

				// decalage may also shift the dragged line itself before it gets its new number.
				line.setOrderLineSorting(decalage(
						(OmQuoteDetailClient) targetClient,
						input.getOmQuoteDetails()) + 1);
			}

			// on reordonne tout
			List<OmQuoteDetailClient> sorted = input.getOmQuoteDetails();
			Collections.sort(sorted,
					ComparatorProvider.OmQuoteDetailClientByLineSorting);
			for (int i = 0; i < sorted.size(); i++) {
				sorted.get(i).setOrderLineSorting(new Long(i + 1));
			}

		} catch (Exception e) {
			logger.error("can't add quote detail", e);
		}

		// Only new lines are returned; moves return an empty list.
		return added;
	}

	/**
	 * autorise ou non l'accept du drop
	 * 
	 * @param targetClient
	 * @param sourceClient
	 */
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		try {
			if (input != null) {
				if (sourceClient instanceof CatProductLocalClient
						|| sourceClient instanceof CatProductClient) {

					// je reformate pour avoir le productId propre
					long productId = 0;
					if (sourceClient instanceof CatProductLocalClient) {
						productId = ((CatProductLocalClient) sourceClient)
								.getProductLocalId();
					} else {
						CatProductLocalClient local = CatFactory.getInstance()
								.getCatProductLocal(
										((CatProductClient) sourceClient)
												.getProductId(), tag);
						if (local == null) {
							return false;
						}
						productId = local.getProductLocalId();
					}

					// je verifie la presence dans la liste... si elle est
					// presente, le DnD est pas autorise
					for (OmQuoteDetailClient node : input.getOmQuoteDetails()) {

						// A product already on the quote is rejected.
						if (node.getCatProductLocal().getProductLocalId()
								.equals(productId)) {
							return false;
						}
					}

					// on a verifie
					return true;

				} else if (sourceClient instanceof OmQuoteDetailClient) {
					// si je suis la node ac la node origine

					if (input
							.equals(((OmQuoteDetailClient) sourceClient)
									.getOmQuote())) {
						// Lines from another quote are rejected.
						return true;
					}
				}
			}
		} catch (FetchException e) {
			// A fetch failure is logged and the drop is refused.
			logger.error("", e);
		}
		return false;
	}

	/**
	 * Drops need no confirmation and do not save.
	 */
	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		return false;
	}

	@Override
	public Viewer getViewer() {
		return viewer;
	}

	public void setViewer(Viewer _viewer) {
		this.viewer = _viewer;
	}
}
