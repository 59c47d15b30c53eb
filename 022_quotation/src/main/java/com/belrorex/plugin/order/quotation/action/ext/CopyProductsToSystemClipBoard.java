/*
 * Copies the lines of the first selected order to the system clipboard as tab-separated text. exec
 * reloads the order by id through OmFactory, then writes one row per detail: quantity,
 * manufacturer ref, product name, local cost and public price. If building any row fails, nothing
 * is copied and a warning is shown. replaceExcellSeparator keeps text fields from breaking the row
 * layout.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.ClipboardFactory;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.common.utils.gui.IClipboard;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CopyProductsToSystemClipBoard extends ViewerActionAbstract {
	
    public static final String ID = CopyProductsToSystemClipBoard.class.getCanonicalName(); 
    private final Logger logger = Logger.getLogger(CopyProductsToSystemClipBoard.class);

    
    private List<Class> selectable;

    public CopyProductsToSystemClipBoard() {
        super(ID);
    }

    public void exec(){
    	if (getSelectedClients() == null || getSelectedClients().isEmpty()) return;
    	String result = "";
    	
		CatProductLocalClient productLcl = null;
		CatProductClient product = null;
		
		long orderId = ((OmOrderClient)getSelectedClients().get(0)).getOrderId();
		
    	try	{
    		// The rows come from this freshly loaded order, not from the instance in the viewer.
    		OmOrderClient order = OmFactory.getInstance().loadOmOrder(orderId, getClientTag());
    		for(OmOrderDetailClient detail : order.getOmOrderDetails()){
    			
    			productLcl = detail.getCatProductLocal();
    			product = productLcl.getCatProduct();
    			
    			// A line with quantity 3 gives a row of the form
    			// "3<TAB>ref<TAB>name<TAB>cost<TAB>price" followed by a newline.
    			result += detail.getQuantity() + "\t";
    			result += replaceExcellSeparator(product.getManufacturerRef())+ "\t";
    			result += replaceExcellSeparator(product.getName()) + "\t";
    			result += Convertion.doubleToCentimes(detail.getCatProductLocal().getCost()) + "\t";
    			result += Convertion.doubleToCentimes(product.getPublicPrice()) +	"\n";
    		}
    		
    	}
		catch (Exception e) {
			logger.error("orderId:"+orderId+" inside viewer:"+ getViewer(), e);
			GuiUtils.asyncMessageWarning("WARNING", "The lines of this order could not be read\nNothing was copied");
			return;
		}
		
		// The clipboard is reached only after every row is built. An order with no lines copies an
		// empty string.
		IClipboard clip = ClipboardFactory.getInstance();
		clip.copy(String.valueOf(result));

    }
    
    /**
     * Tabs, newlines and double quotes become spaces, so a ref or name stays inside one cell when
     * pasted into a spreadsheet. A null value throws here, and exec's catch turns that into the
     * warning.
     */
    private static String replaceExcellSeparator(String s){
    	return s.replace('\t', ' ').replace('\n', ' ').replace('\"', ' ');
    }

    public boolean canEnableAction(IClient selectedClient) {
		// Volatile orders disable the action.
		return ! selectedClient.isVolatile();
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectable == null){
			selectable = new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	@Override
	public String getMenuLabel() {
		return "Copy Lines";
	}
 
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() { return "icons/SMALL/COPY_ORDER_SMALL.png";}
}
