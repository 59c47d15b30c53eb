/*
 * Maps site web tree entries and editors to files inside the workspace project named External
 * Files, and creates that project when it does not exist. getIFile writes an entry's test content
 * to disk as UTF-8 unless the editor open on it, found through WebTreePool, is dirty. It then
 * refreshes the project and links the file into it under the name built by getProjectId.
 */
package com.belrorex.plugin.web.webeditor.tool;

import com.belrorex.data.site.SiteWebTreeClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorPart;

public class WebTreeFileFactory {

	private static WebTreeFileFactory instance;

	private static final Logger logger = Logger.getLogger(WebTreeFileFactory.class);

	private WebTreeFileFactory() {
	}

	public static WebTreeFileFactory getInstance() {
		if (instance == null)
			instance = new WebTreeFileFactory();
		return instance;
	}

	/**
	 * Rebuilds a path from the editor title split on dots. The first token is dropped, the middle
	 * tokens become folders and the last one becomes the extension: 12.site.css.style.css gives
	 * /site/css/style.css under the project location. A title without dots maps to the project
	 * location itself.
	 */
	public File getFile(IEditorPart source) {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject project = ws.getRoot().getProject("External Files");
		if (!project.exists()) {
			try {
				project.create(null);
			} catch (CoreException e) {
				logger.error("", e);
			}
		}
		String[] token = source.getTitle().split("\\.");
		String filePath = "";
		for (int i = 1; i < token.length; i++) {
			filePath += (i + 1 == token.length ? "." : "/") + token[i];
		}
		return new File(project.getLocation() + filePath);
	}

	/**
	 * Creates the entry's directories under the project location and returns the file for its
	 * name; the file itself is not created here.
	 */
	public File getFile(SiteWebTreeClient webTree) {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject project = ws.getRoot().getProject("External Files");
		if (!project.exists()) {
			try {
				project.create(null);
			} catch (CoreException e) {
				logger.error("", e);
			}
		}
		File dirs = new File(project.getLocation() + webTree.getFilePath());
		dirs.mkdirs();
		return new File(dirs, webTree.getFileName());
	}

	public IFile getIFile(SiteWebTreeClient webTree) {
		IFile ifile;
		try {
			File file = getFile(webTree);

			IEditorPart editor = WebTreePool.getInstance().getEditor(webTree);
			// Unsaved text in a dirty editor is kept: the disk file is overwritten from the
			// entry's test content only when no editor, or a clean one, holds it.
			if (editor == null || !editor.isDirty()) {
				logger.debug("writing new File " + webTree.getFilePath());
				file.createNewFile();
				OutputStreamWriter osw = new OutputStreamWriter(
						new FileOutputStream(file), "UTF-8");
				try {
					osw.write(webTree.getTestContent());
				} finally {
					osw.close();
				}
			}
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			IProject project = ws.getRoot().getProject("External Files");
			if (!project.isOpen()) {
				project.open(null);
			}
			// The refresh lets the workspace see the file just written before it is linked.
			project.refreshLocal(IProject.DEPTH_INFINITE, null);
			IPath location = new Path(file.getAbsolutePath());
			logger.debug(file.getCanonicalPath());
			// The link is made only when the project file is not accessible yet, so later calls
			// reuse the existing link.
			ifile = project.getFile(getInstance().getProjectId(webTree));
			if (!ifile.isAccessible())
				ifile.createLink(location, IResource.NONE, null);
		} catch (Exception e) {
			logger.error("WebTreeId:" + webTree.getWebTreeId(), e);
			return null;
		}
		return ifile;
	}

	/**
	 * With id 12, path /site/css/ and name style.css the result is 12.site.css.style.css, the
	 * title form that getFile(IEditorPart) parses back; a null entry gives null.
	 */
	public String getProjectId(SiteWebTreeClient webTree) {
		if (webTree==null)
			return null;
		return String.valueOf(webTree.getWebTreeId())
				+ webTree.getFilePath().replace("/",".")
				+ webTree.getFileName();
	}

}
