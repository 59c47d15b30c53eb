package com.belrorex.utils.gui;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/** Where the client writes files, and the file dialogs that ask for a file name. */
public class FileNameUtil {

	public static final String HOMEDIR = System.getProperty("user.home");

	/** The folder files are written to without asking: belrorex under the home folder, made when missing. */
	public static String getDefaultWorkDir() {
		File dir = new File(HOMEDIR, "belrorex");
		dir.mkdirs();
		return dir.getPath();
	}

	/** The extension of a file name, lower-cased, without the dot; empty when there is none. */
	public static String getFileExt(String fileName) {
		if (fileName == null)
			return "";
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/**
	 * Asks where to save, starting from defaultPath (folder and name); confirms replacing an
	 * existing file. Null when cancelled.
	 */
	public static String askUserForFileName(Shell shell, String defaultPath, String[] extensions) {
		shell = shell(shell);
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		if (extensions != null)
			dialog.setFilterExtensions(extensions);
		if (defaultPath != null) {
			File f = new File(defaultPath);
			if (f.getParent() != null)
				dialog.setFilterPath(f.getParent());
			dialog.setFileName(f.getName());
		}
		String path = dialog.open();
		if (path != null && new File(path).exists()
				&& !MessageDialog.openQuestion(shell, "File exists", path + "\nalready exists. Replace it?"))
			return null;
		return path;
	}

	/**
	 * On the active shell: with a default path, the save dialog of askUserForFileName; without one,
	 * the dialog that picks an existing file (the documents' uploads), null when cancelled.
	 */
	public static String getFilePathDialog(String defaultPath, String[] filters) {
		if (defaultPath != null)
			return askUserForFileName(null, defaultPath, filters);
		FileDialog dialog = new FileDialog(shell(null), SWT.OPEN);
		if (filters != null)
			dialog.setFilterExtensions(filters);
		return dialog.open();
	}

	private static Shell shell(Shell shell) {
		if (shell == null)
			shell = Display.getDefault().getActiveShell();
		// right after a dialog closes no shell may be active yet: the application's window then
		if (shell == null && Display.getDefault().getShells().length > 0)
			shell = Display.getDefault().getShells()[0];
		return shell;
	}
}
