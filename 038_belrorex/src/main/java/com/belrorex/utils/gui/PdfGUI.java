package com.belrorex.utils.gui;

import java.io.File;
import java.util.HashMap;

import com.belrorex.pdf.PdfDataHeader;
import com.belrorex.pdf.PdfOrderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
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

	/**
	 * Writes the order, quotation or buy order to a PDF file and gives its path, or null when it
	 * cannot be written. The file is fileName in the folder given (null: the temporary folder), or
	 * where the user saves it when asked.
	 */
	public static String generatePdf(PdfDataHeader header, HashMap<String, String> params, String folder,
			String fileName, boolean displayManufRef, boolean buyOrder, boolean askForSaveFileName) {
		String path = new File(folder == null ? System.getProperty("java.io.tmpdir") : folder, fileName).getPath();
		if (askForSaveFileName) {
			FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
			dialog.setFileName(fileName);
			dialog.setFilterExtensions(new String[] { "*.pdf" });
			path = dialog.open();
			if (path == null)
				return null;
		}
		return new PdfOrderFactory(header, params, displayManufRef).buildPdf(path) ? path : null;
	}
}
