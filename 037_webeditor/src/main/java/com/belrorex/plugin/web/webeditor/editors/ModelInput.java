/*
 * Wraps a SiteWebTreeClient as a storage-based editor input, so an editor can open a web tree's
 * content without a workspace file. The inner storage serves the tree's test content from memory.
 * The input's name and tooltip both come from the tree's file name. Equality and hashing follow
 * the wrapped tree, so two inputs built over equal trees count as the same input.
 */
package com.belrorex.plugin.web.webeditor.editors;

import com.belrorex.data.site.SiteWebTreeClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

@Deprecated
public class ModelInput implements IStorageEditorInput {
	
	/**
	 * Read-write storage view of one web tree; each getContents call encodes the tree's current
	 * test content anew.
	 */
	class WebTreeStorage extends PlatformObject implements IStorage {

		private SiteWebTreeClient webTree;
		
		public WebTreeStorage(SiteWebTreeClient siteWebTree) {
			this.webTree = siteWebTree;
		}
		
		@Override
		public InputStream getContents() throws CoreException {
			// String.getBytes without a charset encodes with the platform default charset.
			return new ByteArrayInputStream(webTree.getTestContent().getBytes());
		}

		@Override
		public IPath getFullPath() {
			// Joins a fixed local directory, the tree's file path and its file name as plain
			// strings.
			return new Path("C:\\tmp\\"+webTree.getFilePath()+webTree.getFileName());
		}

		@Override
		public String getName() {
			return webTree.getFileName();
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}
		
	}
	
	private WebTreeStorage storage;
	
	private SiteWebTreeClient siteWebTree;
	
	public ModelInput(SiteWebTreeClient siteWebTree) {
		// Rejects a null tree up front, since equals and hashCode dereference it without a check.
		Assert.isNotNull(siteWebTree);
		this.siteWebTree = siteWebTree;
		this.storage = new WebTreeStorage(this.siteWebTree);
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return storage.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return storage.getName();
	}

	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	public SiteWebTreeClient getSiteWebTreeClient() {
		return siteWebTree;
	}

	@Override
	public boolean equals(Object obj) {
		if(super.equals(obj)) return true;
		if(!(obj instanceof ModelInput)) return false;
		ModelInput other = (ModelInput)obj;
		return siteWebTree.equals(other.siteWebTree);
	}

	@Override
	public int hashCode() {
		return siteWebTree.hashCode();
	}

	@Override
	public IStorage getStorage() throws CoreException {
		return storage;
	}

}
