/*
 * Shows a modal SWT dialog that lets the user pick one payment mode from a combo and returns it,
 * or null if the dialog is closed without confirming. The constructor loads and sorts the payment
 * modes of a fixed list of types under a client tag. Then open() builds the widgets, runs the
 * event loop until the shell is disposed, and hands the chosen object to the deposit dialog's tag.
 * The combo listener, the OK button and the shell listener all share the selection and ok fields.
 */
package com.belrorex.plugin.finance.reglement.dialogs;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.utils.ComparatorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgPaymentGroupChooser extends Dialog {

    public static final String ID = DlgPaymentGroupChooser.class.getCanonicalName();
    /**
     * Client tag under which the constructor loads the payment-mode objects.
     */
    private ClientTag tag;

    protected Shell shell;
    ComboViewer comboViewer;
    private List<LuPaymentModeClient> comboInput;
    /**
     * Written by the combo listener, cleared by the shell listener when ok is false, and returned
     * by open().
     */
    LuPaymentModeClient selection;
    /**
     * Set only by the OK button just before it closes the shell, so shellClosed can tell a
     * confirmed close from Cancel or the title-bar close.
     */
    boolean ok = false;

    public DlgPaymentGroupChooser(Shell parent, int style) {
        super(parent, style);
        tag = ClientPoolTagger.getInstance().createClientTag(getClass());

        List<String> pModeType = new ArrayList<String>();
        pModeType.add("--");
        pModeType.add("Deposit");
        pModeType.add("Draft");
        pModeType.add("Prelevement");
        // Loaded before any widget exists, so comboInput is ready when createContents() sets it as
        // the viewer input. Sorting fixes which entry is first, and that entry becomes the default
        // selection.
        comboInput = LuFactory.getInstance().loadLuPaymentModeByType(pModeType, tag);
        Collections.sort(comboInput,ComparatorProvider.luPaymentModeClient);
    }

    public DlgPaymentGroupChooser(Shell parent) {
        this(parent, 0);
    }

    /**
     * Blocks the caller until the shell is disposed.
     */
    public LuPaymentModeClient open() {

        createContents();

        shell.pack();
        shell.layout(true);
        GuiUtils.centerDialog(getParent(), shell);
        shell.open();
        shell.layout();


        // Shell.close() sends the close event, so this runs for OK, Cancel and the window's close
        // box alike. Only the OK path has set ok, so every other path ends with selection null.
        shell.addShellListener(new ShellAdapter() {
            @Override
            public void shellClosed(ShellEvent e) {
                if(!ok){  // the user causes the closing
                    selection=null;
                }
            }

        });

        Display display = getParent().getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }

        // The selection is tagged under the deposit dialog before this dialog's tag is cleared, so
        // the returned object is still held under a tag when the clear happens.
        if(selection!=null)
            ClientPoolTagger.getInstance().addClientTag(selection, DlgPaymentGroupDeposit.tag);  // keep the selection alive under the deposit dialog's tag
        ClientPoolTagger.getInstance().clearClientTag(DlgPaymentGroupChooser.ID);
        return selection;
    }

    protected void createContents() {
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setImage(ImagesResourcesManager.getImage("icons/SMALL/ACDPAUSEFALSE_SMALL.png"));
        shell.setLayout(new FormLayout());
        // This fixed size is replaced when open() calls shell.pack(), which sizes the shell to its
        // computed preferred size.
        shell.setSize(373, 178);
        shell.setText("Deposit Type Chooser");

        Label pleaseSelectTheLabel = new Label(shell, SWT.NONE);
        FormData fd_pleaseSelectTheLabel = new FormData();
        fd_pleaseSelectTheLabel.top = new FormAttachment(0, 37);
        fd_pleaseSelectTheLabel.left = new FormAttachment(0, 50);
        pleaseSelectTheLabel.setLayoutData(fd_pleaseSelectTheLabel);
        pleaseSelectTheLabel.setText("Please select the deposit type you would like to perform.");

        Button okButton = new Button(shell, SWT.NONE);
        okButton.setImage(ImagesResourcesManager.getImage("icons/SMALL/VALIDATE_SMALL.png"));
        FormData fd_okButton = new FormData();
        fd_okButton.width = 70;
        okButton.setLayoutData(fd_okButton);
        okButton.setText("Ok");
        okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // payment mode 1 cannot be confirmed
                if(selection.getPaymentModeId().longValue()!=1L){

                    ok = true;
                    shell.close();
                }
            }
        });


        comboViewer = new ComboViewer(shell, SWT.BORDER);
        Combo combo = comboViewer.getCombo();
        FormData fd_combo = new FormData();
        fd_combo.right = new FormAttachment(0, 270);
        fd_combo.top = new FormAttachment(pleaseSelectTheLabel, 5, SWT.BOTTOM);
        fd_combo.left = new FormAttachment(0, 90);
        combo.setLayoutData(fd_combo);
        comboViewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
        comboViewer.setLabelProvider(BelrorexLabelProviderSGA.getInstance());
        comboViewer.setInput(comboInput);

        comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Keeps selection equal to the first element of the viewer's current selection.
                selection = (LuPaymentModeClient) ((StructuredSelection)comboViewer.getSelection()).getFirstElement();
            }

        });
        // Preselecting the first sorted entry fires the listener above, so selection is set before
        // the user acts. An empty comboInput makes get(0) throw here.
        comboViewer.setSelection(new StructuredSelection(comboInput.get(0)));

        Button btnCancel = new Button(shell, SWT.NONE);

        // FormLayout resolves attachments when it lays out the shell, so the OK button can be
        // attached to the Cancel button created just above.
        fd_okButton.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
        fd_okButton.right = new FormAttachment(btnCancel, -5, SWT.LEFT);

        btnCancel.setImage(ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png"));
        FormData fd_cancelButton = new FormData();
        fd_cancelButton.top = new FormAttachment(combo, 10, SWT.BOTTOM);
        fd_cancelButton.bottom = new FormAttachment(100, -5);
        fd_cancelButton.right = new FormAttachment(100, -5);
        btnCancel.setLayoutData(fd_cancelButton);
        btnCancel.setText("Cancel");
        btnCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Closes without setting ok, so the shell listener clears selection and open()
                // returns null.
                shell.close();
            }
        });

    }

}
