/*
 * Maps web trees to files on disk inside one workspace project, creating that project when it is
 * missing. Both getFile variants build the location from the project location, the tree's file
 * path and its file name, and reject any location that resolves outside the project. getIFile
 * writes the tree's content to that file, then opens and refreshes the project and links the file
 * in as a workspace IFile.
 */
package com.belrorex.plugin.web.webeditor.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.plugin.web.webeditor.Activator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class WebTreeFileFactorySGS {
	
	private static final Logger logger = Logger.getLogger(WebTreeFileFactorySGS.class);
	
	/**
	 * Set once at class load, so the project name keeps the service id current at that moment.
	 */
	private static String WEB_FILES_DIR = "External_Files_" + UserContextSGS.getInstance().getWebServiceUnikId();
	
	private WebTreeFileFactorySGS() {
		
	}
	
	public static WebTreeFileFactorySGS getInstance() {
		return (WebTreeFileFactorySGS) SingletonProviderGeneric.getUiSessionInstance4Class(WebTreeFileFactorySGS.class, Activator.class.getClassLoader());
	}
	
	public File getFile(IEditorPart source) {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject project = ws.getRoot().getProject(WEB_FILES_DIR);
		if(!project.exists()) {
			try {
				// A failed creation is only logged, and resolution goes on with the same project
				// handle.
				project.create(null);
			} catch (CoreException e) {
				logger.error("", e);
			}
		}
		
		// 1. get WebTree from Editor
		SiteWebTreeClient webTree = WebTreePool.getInstance().getWebTree(source);
		
		// 2. resolve file location of WebTree
		File file = new File(project.getLocation() + webTree.getFilePath() + "/" + webTree.getFileName());
		
		return requireInsideProject(project, file);
		
	}
	
	public File getFile(SiteWebTreeClient webTree) {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IProject project = ws.getRoot().getProject(WEB_FILES_DIR);
		if(!project.exists()) {
			try {
				project.create(null);
			} catch (CoreException e) {
				logger.error("", e);
			}
		}
		
		// 2. ensure if directory exists
		File dirs = new File(project.getLocation()+webTree.getFilePath());
		// Checked before mkdirs, so no directories are created for a location that escapes the
		// project.
		File file = requireInsideProject(project, new File(dirs, webTree.getFileName()));
		if(!dirs.exists()) dirs.mkdirs();
		return file;
	}
	
	/**
	 * Canonicalizes both paths, resolving .. and links, then walks up the candidate's parents
	 * looking for the project base. /ws/P/../Q/a.css becomes /ws/Q/a.css, never meets /ws/P, and
	 * throws. Returns the file as passed, not its canonical form.
	 */
	private static File requireInsideProject(IProject project, File file) {
		try {
			File base = project.getLocation().toFile().getCanonicalFile();
			for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) return file;
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot resolve file location: " + file, e);
		}
		throw new IllegalArgumentException("File location outside of project: " + file);
	}
	
	public IFile getIFile(SiteWebTreeClient webTree) {
		// 1. create WebTree Linked to Project
		try {
			File file = getFile(webTree);
            IEditorPart editor = WebTreePool.getInstance().getEditor(webTree);
			
			// Overwrites the disk copy only when no editor holds the tree or its editor has no
			// unsaved changes.
			if(editor==null || !editor.isDirty()) {
				logger.debug("writing new File " + webTree.getFilePath());
				file.createNewFile();
                OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				try {
					osw.write(webTree.getTestContent());
				} finally {
					osw.close();
				}
			}
	        
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			IProject project = ws.getRoot().getProject(WEB_FILES_DIR);
			if(!project.isOpen()) project.open(null);
	        
            // Refreshes so the workspace sees the file just written on disk before it is looked up
            // or linked.
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
	        IPath location = new Path(file.getAbsolutePath());
	        logger.debug(file.getCanonicalPath());
	        IFile ifile = project.getFile(webTree.getFilePath()+getProjectId(webTree));
	        if(!ifile.isAccessible()) ifile.createLink(location, IResource.NONE, null);
	        
			return ifile;
		} catch (Exception e) {
			// Any failure, including a rejected location, is logged with the tree id and yields
			// null.
			logger.error("WebTreeId:"+webTree.getWebTreeId(), e);
			return null;
		}
	}
	
	public String getProjectId(SiteWebTreeClient webTree){
		if (webTree == null) return null;
		return webTree.getFileName();
	}
}
