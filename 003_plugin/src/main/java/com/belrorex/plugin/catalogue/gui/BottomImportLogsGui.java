/*
 * Shows one tab per regular file found in the directory named by the parameter
 * "import.catalogue.logdirectory", each tab holding that file's text. Tabs are created at once
 * showing "loading...", and each file is read in a task queued with Display.asyncExec, so the text
 * is filled in on the UI thread after createContents returns. An exception while building the tabs
 * is logged and leaves the tabs made so far. The other interface methods report no input, actions,
 * menus or selection.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class BottomImportLogsGui implements IGuiBelrorex {

	private static final Logger logger = Logger.getLogger(BottomImportLogsGui.class);
	public static final String ID = BottomImportLogsGui.class.getCanonicalName();

	private Composite parent;
	/**
	 * Looked up again on each createContents call.
	 */
	private String logDirectory;

	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance()
					.createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		// Created outside the try block, so the panel still holds an empty folder if the lookup or
		// the listing fails.
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		try {
			logDirectory = ParameterPool.getInstance()
					.getStringParam("import.catalogue.logdirectory");

			final File f = new File(logDirectory);
			// listFiles returns null when the path is not a directory or cannot be read, and then
			// no tabs are made.
			File[] fichiers = f.listFiles();

			if (fichiers != null) {
				for (int i = 0; i < fichiers.length; i++) {
					// Subdirectories are skipped; only regular files get a tab.
					if (fichiers[i].isFile()) {

						// Final copy captured by the queued Runnable.
						final File fichier = fichiers[i];
						TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
						tabItem.setText(fichiers[i].getName());

						Composite tabItemComposite = new Composite(tabFolder,
								SWT.BORDER);
						tabItemComposite.setLayout(new FillLayout());
						tabItem.setControl(tabItemComposite);

						final Text text = new Text(tabItemComposite,
								SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
						text.setText("loading...");


						// The read itself runs on the UI thread when the queued task executes, so
						// a large file holds up the display while it loads.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								text.setText(fileContain(fichier
										.getAbsolutePath()));
								// The text becomes read-only only after the content is set; until
								// then the "loading..." text is editable.
								text.setEditable(false);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Returns null rather than an empty list, as do getActions, getContexteMenus and
		// getSelectionProvider.
		return null;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	/**
	 * readLine strips each line terminator, and a "\n" is appended after every line, so "a\r\nb"
	 * becomes "a\nb\n". On a read error, whatever was collected so far is returned after logging:
	 * empty if the file is missing.
	 */
	String fileContain(String fileName) {
		String texte = "";
		try (FileReader fileReader = new FileReader(fileName);
				BufferedReader bufferedReader = new BufferedReader(fileReader)) {

			String ligne = bufferedReader.readLine();

			while (ligne != null) {
				texte += ligne + "\n";
				ligne = bufferedReader.readLine();

			}

			return texte;
		} catch (FileNotFoundException ex) {
			logger.error("File Not Found Exception fileName:" + fileName, ex);
		} catch (IOException ex) {
			logger.error("IOException fileName:" + fileName, ex);
		}
		// Reached only after one of the exceptions above has been logged.
		return texte;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Import Logs";
	}

	@Override
	public void requestFocus() {

	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {

	}

	/**
	 * Does nothing, so the tabs keep the contents read when they were created.
	 */
	@Override
	public void softRefresh() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
