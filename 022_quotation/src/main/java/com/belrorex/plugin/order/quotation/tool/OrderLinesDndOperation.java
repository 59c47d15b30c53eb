/*
 * Handles drag-and-drop onto the line list of the order held in input. dropNode either swaps a
 * dropped product into a ZZ line (product-local id 1) after the user confirms, or inserts or moves
 * lines after a target: dropSourceAfter raises the orderLineSorting of later lines to open a slot,
 * and the order is then renumbered. New lines are created as volatile order details under tag, and
 * setProductType applies cloud payment defaults, pushes them through syncFieldEngine and records
 * the product type name. allowCopyPaste reads replaceZZAction, so setInput must be called with a
 * non-null action before drops are checked.
 */
package com.belrorex.plugin.order.quotation.tool;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.tools.CommonCode;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.LineType;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class OrderLinesDndOperation implements IDnDOperations {

	private static final Logger logger = Logger
			.getLogger(OrderLinesDndOperation.class);

	/**
	 * Order being edited; while it is null, dropNode returns an empty list without touching
	 * anything.
	 */
	private OmOrderClient input;

	/**
	 * Passed to every factory call and added to the client pool for products resolved during a
	 * drop.
	 */
	private ClientTag tag;

	/**
	 * Its part's locking state and isAllowed choose between normal drops and ZZ replacement in
	 * allowCopyPaste; it is also handed to CommonCode.replaceZZ.
	 */
	private ViewerActionAbstract replaceZZAction;

	/**
	 * May be null, in which case setProductType skips the manual sync of the payment fields.
	 */
	private SyncFieldEngine syncFieldEngine;

	private Viewer viewer;

	public OrderLinesDndOperation(ClientTag _tag,
			SyncFieldEngine _syncFieldEngine) {
		syncFieldEngine = _syncFieldEngine;
		input = null;
		tag = _tag;
	}

	public void setInput(OmOrderClient _input, ViewerActionAbstract _action) {
		this.input = _input;
		this.replaceZZAction = _action;
	}

	/**
	 * No child nodes to expand in this list.
	 */
	@Override
	public void expandNode(IClient client2expand) {
	}

	/**
	 * drop du DnD
	 * 
	 * @param targetClient
	 * @param dragClient
	 * @param _dndOperation
	 */
	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient,
			int _dndOperation) {

		// Only newly created lines go into this list, bundle components included; moves and ZZ
		// replacement return it empty.
		List<IClient> lines = new ArrayList<IClient>();

		try {

			if (input == null) {
				return lines;
			}

			/**
			 * Cas d'une drop sur une orderLine ZZ
			 */
			if (targetClient != null
					&& targetClient instanceof OmOrderDetailClient
					&& ((OmOrderDetailClient) targetClient).getCatProductLocal()
							.getProductLocalId().equals(1L)
					&& !(dragClient instanceof OmOrderDetailClient)) {

				// Reached for a product dropped on a ZZ line; replacement happens only when the
				// product's type id is 1, otherwise nothing changes, and this branch never
				// renumbers.
				CatProductLocalClient pl = getProductLocal(dragClient);
				// Both the product-local and its product are tagged so they stay in the pool under
				// this editor's tag.
				ClientPoolTagger.getInstance().addClientTag(pl, tag);
				ClientPoolTagger.getInstance().addClientTag(pl.getCatProduct(),
						tag);

				// on remplace la ZZ donc (si c'est possible)
				if (pl.getCatProduct().getLuProductType().getProductTypeId()
						.longValue() == 1L) {
					// Cancelling leaves the ZZ line as it is.
					boolean replace = MessageDialog
							.openConfirm(Display.getDefault().getActiveShell(),
									"Confirm",
									"You are about to replace a ZZ line."
											+ "\nAre you sure you want to do this ?");

					if (replace) {
						OmOrderDetailClient src = (OmOrderDetailClient) targetClient;
						CommonCode.replaceZZ(replaceZZAction, src, pl, tag);
					}
				}

				/**
				 * Traitement classique
				 */
			} else {

				// on recupere la liste triee
				List<OmOrderDetailClient> sortedOd = input.getOmOrderDetails();
				// The sorted positions are used later to find a dragged bundle head and the
				// component lines that follow it.
				Collections.sort(sortedOd,
						ComparatorProvider.omOrderDetailClientByLineSorting);

				OmOrderDetailClient targetOrderDetail = null;

				// With no target, the line with the highest sorting number becomes the anchor, so
				// the drop appends at the end; an empty order leaves the anchor null.
				if (targetClient == null) {
					// je prends la derniere
					for (OmOrderDetailClient od : sortedOd) {
						if (targetOrderDetail == null
								|| targetOrderDetail.getOrderLineSorting() < od
										.getOrderLineSorting()) {
							targetOrderDetail = od;
						}
					}
				} else {
					targetOrderDetail = (OmOrderDetailClient) targetClient;
				}

				// je reprends la derniere de la serie
				if (targetOrderDetail != null) {
					// Anchoring on the last line of the target's bundle makes the drop land after
					// the whole bundle rather than between its components.
					targetOrderDetail = FactoredCode
							.getLastBundleLine(targetOrderDetail);
				}

				// je recharge ou j'ajoute s'il le faut
				OmOrderDetailClient dragedOrderDetail = null;

				boolean addition = false;

				if (dragClient instanceof OmOrderDetailClient) {
					// A line dragged from another order into a non-volatile order is copied as a
					// new line; otherwise the dragged line itself is moved. Example: a line of
					// order 5 dropped on order 7 becomes a new volatile line of order 7.
					addition = !input.isVolatile()
							&& !((OmOrderDetailClient) dragClient)
									.getOmOrder().getOrderId()
									.equals(input.getOrderId());

					if (addition) {
						dragedOrderDetail = OmFactory.getInstance()
								.createVolatileOmOrderDetail(
										input,
										targetOrderDetail,
										true,
										((OmOrderDetailClient) dragClient)
												.getCatProductLocal(), tag);
					} else {
						dragedOrderDetail = (OmOrderDetailClient) dragClient;
					}
				} else {
					// Catalogue items always produce a new line.
					addition = true;
					CatProductLocalClient pl = getProductLocal(dragClient);
					ClientPoolTagger.getInstance().addClientTag(pl, tag);
					ClientPoolTagger.getInstance().addClientTag(
							pl.getCatProduct(), tag);

					dragedOrderDetail = OmFactory.getInstance()
							.createVolatileOmOrderDetail(input,
									targetOrderDetail, true, pl, tag);
				}

				if (LineType.isBUNDLEHEAD(dragedOrderDetail.getLuLineType()
						.getLineTypeId())) {
					// dans ce cas, je suis une bundle => drag & drop composants

					if (addition) {

						// The head gets its slot first; insertBundleLines then adds its
						// components, which are returned with it.
						dropSourceAfter(dragedOrderDetail, targetOrderDetail);
						lines.add(dragedOrderDetail);
						setProductType(dragedOrderDetail.getCatProductLocal()
								.getCatProduct().getLuProductType());

						// ajout des composants
						lines.addAll(FactoredCode
								.insertBundleLines(dragedOrderDetail, tag));

						// The buy price comes from getBundleCost after the components exist.
						dragedOrderDetail.setBuyPrice(FactoredCode
								.getBundleCost(dragedOrderDetail));

						// maj des prix de composants d'apres le prix de la
						// bundle
						Double priceCompos = FactoredCode
								.getBundleComposCustomerPrice(dragedOrderDetail);
						// Components are rescaled by the ratio of bundle price to component total.
						// Example: bundle 300, component total 200, factor 1.5; a component with
						// quantity 2 and customer price 50 gets 1.5 × 50 = 75. A zero total is left
						// as it is.
						if (priceCompos != 0 && !priceCompos.equals(dragedOrderDetail
								.getCustomerPrice())) {

							List<OmOrderDetailClient> compos = FactoredCode
									.getComposantOrder(dragedOrderDetail);
							for (OmOrderDetailClient compo : compos) {
								// The ratio is the same for every component; only the component's
								// own price changes.
								Double value1 = dragedOrderDetail
										.getCustomerPrice() / priceCompos;
								Double value2 = compo.getCustomerPrice();
								compo.setCustomerPrice(value1 * value2);
							}

						}

					} else {
						// deplacement de bloc
						// on prend les composants d'apres
						int index = 0;
						// The dragged head is located by its sorting number, which is still the
						// value it had when the list was sorted.
						while (index < sortedOd.size()
								&& sortedOd.get(index).getOrderLineSorting() != dragedOrderDetail
										.getOrderLineSorting()) {
							index++;
						}
						// If the head is not found, nothing moves.
						if (index < sortedOd.size()) {
							do {
								dropSourceAfter(sortedOd.get(index),
										targetOrderDetail);
								// Each moved line becomes the next anchor, so the components keep
								// their order behind the head. Example: head 4 with components 5
								// and 6, anchor 9 and nothing after it: the head becomes 10, then
								// the components become 11 and 12.
								targetOrderDetail = sortedOd.get(index);
								index++;
							} while (index < sortedOd.size()
									&& LineType.isBUNDLECOMPO(sortedOd
											.get(index).getLuLineType()
											.getLineTypeId()));
						}
					}

				} else {// une simple

					// A single line is placed after the anchor whether it is new or moved; only
					// new lines are returned and update the product types.
					dropSourceAfter(dragedOrderDetail, targetOrderDetail);

					if (addition) {
						lines.add(dragedOrderDetail);
						setProductType(dragedOrderDetail.getCatProductLocal()
								.getCatProduct().getLuProductType());
					}
				}

				// Renumbers the order's lines after the shifts made above.
				FactoredCode.renumOrderDetails(input);
			}
		} catch (Exception e) {
			// Errors are logged and the lines collected so far are still returned.
			logger.error(
					"drop problem with nodes target" + targetClient + " drag:"
							+ dragClient, e);

		}
		return lines;
	}

	/**
	 * fonction d'insertion d'une orderDetail apres une autre
	 * 
	 * @param source
	 * @param after
	 */
	private void dropSourceAfter(OmOrderDetailClient source,
			OmOrderDetailClient after) {

		// With no anchor, the source gets 1 and no other line is shifted.
		long afterIndex = 0;

		try {
			if (after != null) {
				afterIndex = after.getOrderLineSorting();
				// on augmente les lignes d'apres
				for (OmOrderDetailClient od : input.getOmOrderDetails()) {
					if (od.getOrderLineSorting() > afterIndex) {
						od.setOrderLineSorting(od.getOrderLineSorting() + 1);
					}
				}
			}

			source.setOrderLineSorting(afterIndex + 1);

		} catch (Exception e) {
			// On failure the source keeps whatever sorting number it had.
			logger.error("", e);
		}
	}

	/**
	 * @param dragClient
	 * @return
	 */
	private CatProductLocalClient getProductLocal(IClient dragClient) {

		// Each supported client type is mapped to its product-local; a product is looked up
		// through the factory under tag. Unknown types or errors yield null, which makes the
		// callers in dropNode throw, and that exception is caught and logged there.
		CatProductLocalClient pl = null;
		try {
			if (dragClient instanceof CatProductClient) {
				pl = CatFactory.getInstance().getCatProductLocal(
						((CatProductClient) dragClient).getProductId(), tag);

			} else if (dragClient instanceof CatProductFavoriteClient) {
				pl = ((CatProductFavoriteClient) dragClient)
						.getCatProductLocal();
			} else if (dragClient instanceof CatProductLocalClient) {
				pl = (CatProductLocalClient) dragClient;

			} else if (dragClient instanceof OmOrderDetailClient) {
				pl = ((OmOrderDetailClient) dragClient).getCatProductLocal();
			} else if (dragClient instanceof OmQuoteDetailClient) {
				pl = ((OmQuoteDetailClient) dragClient).getCatProductLocal();
			}
		} catch (Exception e) {
			logger.error("pasteProduct drag:" + dragClient, e);
			return null;
		}

		return pl;
	}

	/**
	 * autorise ou non l'accept du drop
	 * 
	 * @param targetClient
	 * @param sourceClient
	 */
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {

		// No part means no drop is accepted.
		if (replaceZZAction.getCometPart() == null) {
			return false;
		}

		// A locking part or a disallowed action means normal drop checks; otherwise only ZZ
		// replacement is accepted.
		if (replaceZZAction.getCometPart().isLocking()
				|| !replaceZZAction.isAllowed()) {

			if (replaceZZAction.getCometPart().isLocking()) {
				try {
					// The product is resolved from whichever source type matched; a quote line's
					// product-local is loaded through the factory.
					CatProductClient product = null;
					if (sourceClient instanceof CatProductClient) {
						product = ((CatProductClient) sourceClient);
					}
					if (sourceClient instanceof OmQuoteDetailClient) {
						CatProductLocalClient loading = CatFactory.getInstance()
								.loadCatProductLocal(
										((OmQuoteDetailClient) sourceClient).getCatProductLocal()
												.getProductLocalId(), tag);
						
						product = loading.getCatProduct();
					}
					if (sourceClient instanceof CatProductFavoriteClient) {
						product = ((CatProductFavoriteClient) sourceClient)
								.getCatProductLocal().getCatProduct();
					}
					if (sourceClient instanceof CatProductLocalClient) {
						product = ((CatProductLocalClient) sourceClient)
								.getCatProduct();
					}
					if (sourceClient instanceof OmOrderDetailClient) {
						// Bundle components cannot be dragged on their own.
						if (LineType.isBUNDLECOMPO(((OmOrderDetailClient) sourceClient)
								.getLuLineType().getLineTypeId())) {
							return false;
						}
						product = ((OmOrderDetailClient) sourceClient)
								.getCatProductLocal().getCatProduct();
					}

					// A drop is accepted only for a known product that is not a bundle part, and
					// only while the order is writable.
					if (product == null) {
						return false;// types inconnus
					}

					// et si la commande est modifiable
					if (OrderEditorUtils.isWritable(input)
							&& !product.isBundlePart()) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					logger.error("", e);
				}
			}
			// Also reached when the action is not allowed without locking, or when the checks
			// above threw.
			return false;
		} else {// si remplacement de ZZ

			try {
				// Accepts only a product or product-local dropped on a standard ZZ line whose
				// product is not a bundle part.
				if (!(sourceClient instanceof CatProductClient || sourceClient instanceof CatProductLocalClient)
						|| targetClient == null
						|| !(targetClient instanceof OmOrderDetailClient)
						|| !((OmOrderDetailClient) targetClient)
								.getCatProductLocal().getProductLocalId()
								.equals(1L)
						|| !LineType
								.isSTANDARD(((OmOrderDetailClient) targetClient)
										.getLuLineType().getLineTypeId())
						|| ((OmOrderDetailClient) targetClient)
								.getCatProductLocal().getCatProduct()
								.isBundlePart()) {
					// si la cible n'est pas une ZZ
					return false;
				}
				return true;// autorise le drop
			} catch (Exception e) {
				logger.error("", e);
				return false;
			}
		}

	}

	/**
	 * The type is used only for its name; cloud payment defaults are applied whenever the order
	 * contains a cloud product, whatever type was dropped.
	 */
	private void setProductType(LuProductTypeClient type) {
		if (OrderEditorUtils.orderContainsCloudProduct(input)) {
			input.setLuPaymentMode(LuFactory.getInstance()
					.getDefaultPaymentModeCloud());
			input.setLuPaymentTerm(LuFactory.getInstance()
					.getDefaultPaymentTermCloud());
			input.setLuPaymentTermDelay(LuFactory.getInstance()
					.getDefaultPaymentTermDelayCloud());
			input.setLuPaymentTrigger(LuFactory.getInstance()
					.getDefaultPaymentTriggerCloud());
		}

		if (syncFieldEngine != null) {
			try {

				
				// Pushes each payment value under its omOrder field path.
				syncFieldEngine.manualSync(StringUtil.stackDaoFields("omOrder",
						"luPaymentMode"), input.getLuPaymentMode());
				syncFieldEngine.manualSync(StringUtil.stackDaoFields("omOrder",
						"luPaymentTerm"), input.getLuPaymentTerm());
				syncFieldEngine.manualSync(StringUtil.stackDaoFields("omOrder",
						"luPaymentTermDelay"), input.getLuPaymentTermDelay());
				syncFieldEngine.manualSync(StringUtil.stackDaoFields("omOrder",
						"luPaymentTrigger"), input.getLuPaymentTrigger());
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		if (input.getProductTypeNames() != null
				&& !input.getProductTypeNames().isEmpty()) {
			// A type name is appended unless it already appears as a whole entry of the list.
			String sep = Separator.BETWEEN_VALUES.getSepName();
			// Wrapping both sides in separators matches whole entries only: with "Hardware" and
			// "Cloud" already listed, adding "Cloud" is skipped while "Clo" is appended.
			if (!(sep + input.getProductTypeNames() + sep).contains(sep
					+ type.getName() + sep)) {
				input.setProductTypeNames(input.getProductTypeNames()
						+ Separator.BETWEEN_VALUES.getSepName() + type.getName());
			}
		} else {
			// A null or empty list simply becomes this name.
			input.setProductTypeNames(type.getName());
		}
	}

	/**
	 * Drops need no confirmation and do not save; saving is left to the editor.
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
