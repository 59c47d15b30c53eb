/*
 * Opens the product stock dialog for the product-local record behind the first selected row. A
 * local product is used directly, and a catalogue product is reloaded by its product id under this
 * action's client tag. An order detail, a buy order detail or a favourite supplies its linked
 * product-local record. A failure in any of these lookups is logged with the row's own id and
 * leaves nothing to open. canEnableAction applies the same type mapping to enable or disable the
 * entry, and it refuses volatile clients outright.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductStockDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenProductStock extends ViewerActionAbstract {
	
	public static final String ID = OpenProductStock.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(OpenProductStock.class);
	/**
	 * Created lazily in getSelectableCandidateClasses; callers get the same mutable list on every
	 * call.
	 */
	private ArrayList<Class> selectables;
	/**
	 * Tag for factory loads made in exec; it is cleared by name before each run loads anything
	 * new.
	 */
	private ClientTag clientTag =  ClientPoolTagger.getInstance().createClientTag(this.getClass());

	public OpenProductStock() {
		super(ID);
	}
	protected void exec() {
		// Runs before the selection is read, so the tag is cleared even when nothing ends up being
		// opened.
		ClientPoolTagger.getInstance().clearClientTag(clientTag.getName());
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients!=null && selectedClients.size()>0){
			// Extra selected rows are ignored; only index 0 is mapped.
			IClient selected = selectedClients.get(0);
			CatProductLocalClient productLocal = null;
			// The first matching branch wins, because these are else-ifs.
			if (selected instanceof CatProductLocalClient){
				productLocal = (CatProductLocalClient ) selected;
			}else if (selected instanceof CatProductClient){
				try {
					// The load goes by the catalogue product id. If it throws, the error is logged
					// with that id and productLocal stays null.
					productLocal = CatFactory.getInstance().loadCatProductLocal((((CatProductClient) selected).getProductId()),clientTag);
				} catch (Exception e) {
					logger.error("ProductId:"+((CatProductClient) selected).getProductId(),e);
				}
			}else if (selected instanceof OmOrderDetailClient){
				try {
					productLocal = ((OmOrderDetailClient) selected).getCatProductLocal();
				} catch (Exception e) {
					logger.error("OrderDetailId:" +((OmOrderDetailClient) selected).getOrderDetailId(), e);
				}
			}else if (selected instanceof OmBuyOrderDetailClient){
				try {
					productLocal = ((OmBuyOrderDetailClient) selected).getCatProductLocal();
				} catch (Exception e) {
					logger.error("OmBuyOrderDetailId:" +((OmBuyOrderDetailClient) selected).getBuyOrderDetailId(), e);
				}
			}else if (selected instanceof CatProductFavoriteClient){
				try {
					productLocal = ((CatProductFavoriteClient) selected).getCatProductLocal();
				} catch (Exception e) {
					logger.error("ProductFavoriteId:" +((CatProductFavoriteClient) selected).getProductFavoriteId(), e);
				}
			}
			// With no record found, whether from an unmatched type or a logged failure, the method
			// returns without opening anything.
			if (productLocal != null){
				new ProductStockDialog(Display.getDefault().getActiveShell()).openClient(productLocal);
			}
		}
	}
	/**
	 * @return the selectables
	 */
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
			selectables.add(OmOrderDetailClient.class);
			selectables.add(CatProductFavoriteClient.class);
			// Same five types that exec and canEnableAction map; keep all three in step when
			// adding one.
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		if (selectedClient.isVolatile()) { return false; }
		// The entry is enabled only if a branch replaces this 1 with another id. Failures and
		// unmatched types leave it at 1, which disables the entry.
		long id = 1L;
		try {
			// Independent ifs, so when several types match, the last match sets the id.
			if (selectedClient instanceof CatProductClient){
				id = ((CatProductClient) selectedClient).getProductId();
			}
			if (selectedClient instanceof CatProductLocalClient){
				id = ((CatProductLocalClient) selectedClient).getProductLocalId();
			}
			if (selectedClient instanceof OmOrderDetailClient){
				// A null product-local link makes this line throw; the catch logs the client key
				// and id stays 1.
				id = ((OmOrderDetailClient) selectedClient).getCatProductLocal().getProductLocalId();
			}
			if (selectedClient instanceof OmBuyOrderDetailClient){
				id = ((OmBuyOrderDetailClient) selectedClient).getCatProductLocal().getProductLocalId();
			}
			if (selectedClient instanceof CatProductFavoriteClient){
				id = ((CatProductFavoriteClient) selectedClient).getCatProductLocal().getProductLocalId();
			}
		} catch (Exception e) {
			logger.error("selectedClientId:"+ selectedClient.getKey(), e);
		}
		if (id != 1L) {
			return true; }
		return false;
	}
	@Override
	public String getMenuLabel() {
		return "Product Stock";
	}
	@Override
	public boolean isDirtyControled(){
		return false;
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/PRODUCT_SMALL.png";
	}
}
