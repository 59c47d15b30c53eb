package com.belrorex.utils.gui;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/** Shows generated PDF files. */
public class PdfGUI {

	/** Opens the file in the desktop's PDF viewer; unless silent, says so when that fails. */
	public static boolean openPdf(String path, boolean silent) {
		boolean done = path != null && new File(path).isFile() && Program.launch(path);
		if (!done && !silent)
			MessageDialog.openError(Display.getDefault().getActiveShell(), "PDF", "Cannot open " + path);
		return done;
	}
}
