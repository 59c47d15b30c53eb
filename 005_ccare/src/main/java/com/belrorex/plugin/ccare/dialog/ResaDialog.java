/*
 * Collects a product reservation request for one order line: a quantity, a supplier and a
 * description. The constructor takes the product and quantity from the order detail. It seeds the
 * supplier combo source from ComboDaoDataSupplierWithStockSGA.getInstance() with that product, and
 * the form shows the fields in a two-column grid. On OK the inputs are checked, copied into plain
 * fields and the dialog closes; otherwise an error message appears and it stays open. Callers read
 * the results through the getters after open() returns.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierWithStockSGA;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ResaDialog extends TitleAreaDialog {
    
    private final Logger logger = Logger.getLogger(this.getClass());
    
    private Text txtQuantity;
    private Text txtDescription;
    private ComboControler cmbSupplier;
    
    private ComboDaoDataAbstract suppliers;
    /**
     * Kept as text. It starts as the order line's quantity and is replaced by the typed text on
     * OK, after validation has checked that it parses as a long.
     */
    private String quantity;
    private CatSupplierClient supplier;
    private String description;
    private CatProductClient prod;
    
    public ResaDialog(Shell parentShell, OmOrderDetailClient oDetail) {
        super(parentShell);
        // If fetching the product fails, the error is logged and prod and suppliers stay null. The
        // quantity is still copied below.
        try {
            prod = oDetail.getCatProductLocal().getCatProduct();
            suppliers = ComboDaoDataSupplierWithStockSGA.getInstance();
            suppliers.setSeed(prod);
        } catch (FetchException e) {
            logger.error("",e);
        }
        quantity = String.valueOf(oDetail.getQuantity());
        
    }

    @Override
    public void create() {
        super.create();
        setTitle("New Customer care Request");
        setMessage("Product Reservation Request", IMessageProvider.INFORMATION);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);

        Label lbQuantity = new Label(container, SWT.NONE);
        lbQuantity.setText("Quantity");

        GridData gd_txtQuantity = new GridData();
        gd_txtQuantity.grabExcessHorizontalSpace = true;
        gd_txtQuantity.horizontalAlignment = GridData.FILL;

        txtQuantity = new Text(container, SWT.BORDER);
        txtQuantity.setLayoutData(gd_txtQuantity);
        // Prefilled with the order line's quantity; for example, a detail of quantity 3 shows 3.
        txtQuantity.setText(quantity);
        
        Label lbSupplier = new Label(container, SWT.NONE);
        lbSupplier.setText("Supplier");

        GridData dataSupplier = new GridData();
        dataSupplier.grabExcessHorizontalSpace = true;
        dataSupplier.horizontalAlignment = GridData.FILL;

        // The combo lists whatever the seeded supplier source provides, and nothing is
        // preselected, so the user must choose.
        cmbSupplier = new ComboControler(container, suppliers);
        cmbSupplier.getCombo().setLayoutData(dataSupplier);
        
        Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setText("Description :");
        
        txtDescription = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI);
        GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        // Fixed height for the multi-line description, since the dialog itself cannot be resized.
        gd_text.heightHint = 93;
        txtDescription.setLayoutData(gd_text);
        
        return area;
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

   
    /**
     * Copies widget values into fields while the widgets still exist, because callers read the
     * getters after the dialog has closed and its controls are disposed.
     */
    private void saveInput() {
        quantity = txtQuantity.getText();
        supplier = (CatSupplierClient) cmbSupplier.getSelection();
        description = txtDescription.getText();
    }

    /**
     * Quantity must be non-empty and parse as a long, so 5 and -2 pass but 2.5, abc and " 5" fail.
     * A supplier must be selected. The description must be non-empty, although whitespace alone
     * passes.
     */
    private boolean isValideData(){
        if(txtQuantity.getText().isEmpty())      return false;
        try{
            Long.parseLong(txtQuantity.getText());
        }catch(NumberFormatException e){
            return false;
        }
        if(cmbSupplier.getStructuredSelection().isEmpty())  return false;
        if(txtDescription.getText().isEmpty())      return false;
        return true;
    }
    
    @Override
    protected void okPressed() {
        if(isValideData()){
            // saveInput must run before super.okPressed, which closes the dialog.
            saveInput();
            super.okPressed();
        }else{
            // Replaces the title-area message with an error and leaves the dialog open with the
            // user's input.
            setMessage("You should fill all fields !", IMessageProvider.ERROR);
        }
    }

    
    public String getQuantity() {
        return quantity;
    }

    public CatSupplierClient getSupplier() {
        return supplier;
    }

    public String getDescription() {
        return description;
    }

    public CatProductClient getProduct() {
        return prod;
    }
}
