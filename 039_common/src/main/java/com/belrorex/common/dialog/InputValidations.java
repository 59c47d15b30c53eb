package com.belrorex.common.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.utils.SiretSiren;

/** Checks of typed company data that tell the user what is wrong. */
public class InputValidations {

	/** A SIRET for the account: 14 digits passing the checksum; otherwise a warning and false. */
	public static boolean isValidSiret(String siret, CustAccountClient account) {
		if (SiretSiren.isSiretSyntaxValide(siret))
			return true;
		MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Invalid SIRET",
				"\"" + siret + "\" is no valid SIRET number" + (account == null ? "" : " for " + account.getName()) + ".");
		return false;
	}
}
