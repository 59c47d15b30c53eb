/*
 * Edits an existing order reservation using the same three fields as ResaDialog: quantity,
 * supplier and description. The constructor reloads the product by the reservation's local product
 * id and keeps the current supplier. It seeds the supplier combo source with the product and
 * copies quantity and description as starting values. The form is prefilled with these, including
 * the matching supplier in the combo, and OK validates, copies the edited values back into the
 * fields and closes. The reservation object itself is not modified; callers read the new values
 * from the getters.
 */
package com.belrorex.plugin.ccare.dialog;

import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierWithStockSGA;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ResaEditDialog extends TitleAreaDialog {
    
    private final Logger logger = Logger.getLogger(this.getClass());
    
    private Text txtQuantity;
    private Text txtDescription;
    private ComboControler cmbSupplier;
    
    private ComboDaoDataAbstract suppliers;
    /**
     * Used only to read the starting values in the constructor.
     */
    private OmOrderReservationClient resa;
    private String quantity;
    private CatSupplierClient supplier;
    private String description;
    private CatProductClient prod;
    
    public ResaEditDialog(Shell parentShell, OmOrderReservationClient resaToEdit) {
        super(parentShell);
        resa = resaToEdit;
        try {
            // The product is loaded again through CatFactory by local product id. A FetchException
            // leaves prod and suppliers null and is only logged.
            prod = CatFactory.getInstance().loadCatProduct(resa.getCatProductLocal().getProductLocalId(), ClientPoolTagger.getInstance().getGenericTag());
            // The current supplier is used to preselect the combo. getSupplier returns it
            // unchanged if OK is never accepted.
            supplier = (resa.getCatSupplier());
            suppliers = ComboDaoDataSupplierWithStockSGA.getInstance();
            suppliers.setSeed(prod);
        } catch (FetchException e) {
            logger.error("",e);
        }
        // Starting values; for a reservation of quantity 4, the text box opens showing 4.
        quantity = String.valueOf(resa.getQuantity());
        description = resa.getDescription();
    }

    @Override
    public void create() {
        super.create();
        setTitle("Edit Resa");
        setMessage("Change what you need, but all fileds has to be filled.", IMessageProvider.INFORMATION);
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
        txtQuantity.setText(quantity);
        
        Label lbSupplier = new Label(container, SWT.NONE);
        lbSupplier.setText("Supplier");

        GridData dataSupplier = new GridData();
        dataSupplier.grabExcessHorizontalSpace = true;
        dataSupplier.horizontalAlignment = GridData.FILL;

        cmbSupplier = new ComboControler(container, suppliers);
        cmbSupplier.getCombo().setLayoutData(dataSupplier);
        
        // Prefill selection with the reservation's current supplier
        if(suppliers != null) for(IClient supp : suppliers.getAllDaoObjects()){
            CatSupplierClient sup = (CatSupplierClient)supp;
            if(sup.getSupplierId().equals(supplier.getSupplierId())){
                // The true argument asks the viewer to reveal the selected entry.
                cmbSupplier.getComboViewer().setSelection(new StructuredSelection(sup),true);
                break;
            }
        }
        
        Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setText("Description :");
        
        txtDescription = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI);
        GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_text.heightHint = 93;
        txtDescription.setLayoutData(gd_text);
        // Prefilled with the existing description so the user edits it instead of retyping it.
        txtDescription.setText(description);
        
        return area;
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

   
    /**
     * Runs only after validation passes. It overwrites the starting values, including the
     * preselected supplier, with whatever the widgets now hold.
     */
    private void saveInput() {
        quantity = txtQuantity.getText();
        supplier = (CatSupplierClient) cmbSupplier.getSelection();
        description = txtDescription.getText();
    }

    /**
     * Same checks as ResaDialog: quantity 10 passes, while 10.0 or an empty box fails. A supplier
     * must be selected, which the prefill normally satisfies, and the description must not be
     * empty.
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
            // The values are copied before super.okPressed closes the dialog and disposes its
            // widgets.
            saveInput();
            super.okPressed();
        }else{
            // Replaces the earlier information message with this error and keeps the dialog open
            // with the user's edits.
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
