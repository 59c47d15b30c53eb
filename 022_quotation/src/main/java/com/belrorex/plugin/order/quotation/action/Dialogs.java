/*
 * Builds preset JFace input and question dialogs on the display's active shell for the quotation
 * actions. Each factory returns an unopened dialog, so callers call open() and read the return
 * code or the entered value.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.mail.EmailAddress;
import com.belrorex.utils.SiretSiren;

import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Class to centralized MessageDialog definition.
 * 
 *  
 */
public class Dialogs {

    public static InputDialog getInputDialogSiret() {
        return
            new InputDialog(Display.getDefault().getActiveShell(), "No Siret",
                            "Customer's Siret is mandatory for validation.", "",
                            new IInputValidator() {
                    @Override
                    public String isValid(String newText) {
                        // SiretSiren classifies the typed text. Only the types SIRET and SIREN are
                        // accepted, and both equals calls run because | does not short-circuit.
                        SiretSiren siren = new SiretSiren(newText);
                        String type = siren.getType();
                        boolean result =
                            type.equals("SIRET") | type.equals("SIREN");

                        // Returning null marks the input valid. A non-null string is shown as the
                        // error message, and the dialog keeps OK disabled while it is set.
                        return result ? null : "please enter a valid siret or siren";
                    }
                });
    }

    public static InputDialog getInputDialogEmail() {
        return
            new InputDialog(Display.getDefault().getActiveShell(),
                            "No Email specified in Bill Contact",
                            "Bill Contact's email is mandatory for validation.", "",
                            new IInputValidator() {
                    @Override
                    public String isValid(String newText) {
                        Matcher valid = EmailAddress.VALID_PATTERN.matcher(newText);
                        
                        // matches() requires the whole entered text to fit the pattern, not just
                        // part of it.
                        return (valid.matches()) ? null : "please enter a valid email address";
                    }
                });
    }

    public static MessageDialog getMessageDialogCbPayment() {
        // Three buttons give return codes 0 for Yes, 1 for No and 2 for Cancel, with Yes as the
        // default button.
        return
            new MessageDialog(Display.getDefault().getActiveShell(), "CB Payment ?", null,
                              "Would you like to pay your order by CB ?", MessageDialog.QUESTION,
                              new String[] { "Yes", "No", "Cancel" }, 0);
    }

    public static MessageDialog getMessageDialogOpportunityWon() {
        // Only Yes and No are offered, so a pressed button returns 0 or 1.
        return
            new MessageDialog(Display.getDefault().getActiveShell(), "Opportunity Won ?", null,
                              "Would you like to flag your opportunity as won ?",
                              MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
    }
}
