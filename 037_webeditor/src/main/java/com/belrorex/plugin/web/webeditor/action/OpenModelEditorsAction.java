/*
 * Opens the selected web tree node in an editor chosen by its type name, and pushes the editor's
 * saved content back to the server. The constructor creates a client tag for this instance and,
 * when the action is allowed, starts tracking the workbench selection; dispose releases both. run
 * loads the node, gets its IFile, opens the matching editor, then registers itself as that
 * editor's property listener and records the editor-to-node pairing in WebTreePool.
 * propertyChanged relies on that pairing: when an editor turns dirty it goes into DirtyEditorPool.
 * When a pooled editor turns clean again, its file is read back, stored as test content and saved
 * through SiteFactory.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.web.webeditor.editors.CSSEditor;
import com.belrorex.plugin.web.webeditor.editors.HTMLEditor;
import com.belrorex.plugin.web.webeditor.editors.JSEditor;
import com.belrorex.plugin.web.webeditor.editors.JSPEditor;
import com.belrorex.plugin.web.webeditor.editors.XMLEditor;
import com.belrorex.plugin.web.webeditor.tool.DirtyEditorPool;
import com.belrorex.plugin.web.webeditor.tool.WebTreeFileFactory;
import com.belrorex.plugin.web.webeditor.tool.WebTreePool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class OpenModelEditorsAction extends BelrorexAllowedAction
        implements ISelectionListener, ActionFactory.IWorkbenchAction, IPropertyListener {	
	
	/**
	 * Serves both as the action id passed to the superclass and as the name of the client tag
	 * created in the constructor.
	 */
	final public static String ID = OpenModelEditorsAction.class.getCanonicalName();
	
	/**
	 * Single button label shared by every error dialog here; each dialog passes 0 as the default
	 * button index into this array.
	 */
	private final static String[] but = new String[]{"OK"};
	private final IWorkbenchWindow window;
	/**
	 * Handles folder nodes, which have no file content to open; it is attached to the same viewer
	 * in the constructor.
	 */
	private EditAction edit;
	private final TreeViewer viewer;
	private IStructuredSelection selection;
	private final static Logger logger = Logger.getLogger(OpenModelEditorsAction.class);
	/**
	 * One tag per action instance, passed to every load and save call so they are grouped under
	 * it; released in dispose.
	 */
	private ClientTag clientTag;
	
    public OpenModelEditorsAction(TreeViewer _viewer,final IWorkbenchWindow _window) {
    	super(ID);
        setText("&Edit");
        setToolTipText("Edit selected node");
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
                "com.belrorex.plugin.web.webeditor", "icons/APPTREE_SMALL.png"));
        this.window = _window;
        this.viewer=_viewer;
        edit = new EditAction(); edit.addToViewer(viewer);
        // Without permission the listener is never added, so the selection field is not filled and
        // enablement is not updated by this class.
        if (this.isAllowed()) window.getSelectionService().addSelectionListener(this);
        clientTag = ClientPoolTagger.getInstance().createClientTag(ID);
    }

    /**
     * Enabled only for exactly one structured element, e.g. selecting two nodes disables it; a
     * non-structured selection disables it but keeps the previous selection field.
     */
    public void selectionChanged(final IWorkbenchPart _part, final ISelection _selection) {
        if(_selection instanceof IStructuredSelection) {
            this.selection = (IStructuredSelection) _selection;
            this.setEnabled(selection.size() == 1);
        } else {
            this.setEnabled(false);
        }
    }	 
	
	
	public void run() {
		final Object item = selection.getFirstElement();
		// Precondition: the selected item is an ITreeObject whose node object is a
		// SiteWebTreeClient, otherwise the casts throw.
		SiteWebTreeClient swt = (SiteWebTreeClient)((ITreeObject) item).getNodeObject();
		try {
			
			// The outer FetchException handler covers this type lookup and the load call below;
			// failures there are only logged, with no dialog.
			if (swt.getLuWebTreeType().getName().equals("Folder")) {
				edit.run();
				return;
			}
			
			IWorkbenchPage wp = window.getActivePage();
			
			try {
				// A missing record is only logged; the method goes on with the node it already
				// holds.
				SiteFactory.getInstance().loadSiteWebTree(swt.getWebTreeId(), clientTag);
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			}
			IFile ifile;
			try {
				ifile = WebTreeFileFactory.getInstance().getIFile(swt);
				if (ifile == null) {
					new MessageDialog(Display.getCurrent().getActiveShell(), "Fatal Error", null, "Contact IT. cannot create IFile for WebTree "+swt.getWebTreeId(), 
							MessageDialog.ERROR, but, 0).open();
					return;
				}
				String sType;
				try {
					// Type names are compared case-sensitively, and several share an editor: "TXT"
					// opens the CSS editor, "VM" the HTML editor.
					sType = swt.getLuWebTreeType().getName();
					IEditorPart editor;
					if (sType.equals("CSS") || sType.equals("TXT")) {
						editor = IDE.openEditor(wp, ifile, CSSEditor.ID);
					}
					else if (sType.equals("JS")) {
						editor = IDE.openEditor(wp, ifile, JSEditor.ID);
					}
					else if (sType.equals("JSP")) {
						editor = IDE.openEditor(wp, ifile, JSPEditor.ID);
					}
					else if (sType.equals("XML")) {
						editor = IDE.openEditor(wp, ifile, XMLEditor.ID);
					}
					else if (sType.equals("VM") || sType.equals("HTML")) {
						editor = IDE.openEditor(wp, ifile, HTMLEditor.ID);
					}
					else {
						new MessageDialog(Display.getCurrent().getActiveShell(), "Fatal Error", null, "Contact IT. cannot find Editor for WebTree "+swt.getWebTreeId(), 
								MessageDialog.ERROR, but, 0).open();	
						return;
					}
					// Both registrations are needed for saving: without the listener no dirty
					// events arrive, and without the pool entry propertyChanged cannot map the
					// editor back to its node.
					editor.addPropertyListener(this);
					WebTreePool.getInstance().put(swt, editor);
					

				} catch (FetchException e) {
					new MessageDialog(Display.getCurrent().getActiveShell(), "Fatal Error", null, "Contact IT. cannot fetch LuWebTreeType for WebTree "+swt.getWebTreeId(), 
							MessageDialog.ERROR, but, 0).open();
					logger.error("", e);
					return;
				}


			} catch (Exception e) {
				logger.error("webTreeId:"+swt.getWebTreeId(), e);
				return;
			}

		} catch (FetchException e) {
			logger.error("webTreeId:"+swt.getWebTreeId(), e);
			return;
		}
	}

	 /**
	  * Undoes both registrations made in the constructor.
	  */
	 public void dispose() {
	    	window.getSelectionService().removeSelectionListener(this);
	    	ClientPoolTagger.getInstance().removeTag(clientTag);
	 }
	 
	@Override
	public void propertyChanged(final Object source, final int propId) {
		// Two independent checks on the same event: this one handles an editor turning clean (a
		// save), the one below an editor turning dirty.
		if (source instanceof IEditorPart) {
			if (propId == IEditorPart.PROP_DIRTY) {

				// Only editors recorded dirty earlier trigger a save, so a clean event without a
				// prior dirty one does nothing; the editor leaves the pool before the read.
				if (!((IEditorPart)source).isDirty() && DirtyEditorPool.getInstance().contains((IEditorPart)source)) {
					DirtyEditorPool.getInstance().remove((IEditorPart)source);
					SiteWebTreeClient swt = WebTreePool.getInstance().getWebTree((IEditorPart)source);
					// Editors not opened through run have no pooled node and are skipped here.
					if (swt == null) return;
					File file = WebTreeFileFactory.getInstance().getFile((IEditorPart)source);
					BufferedReader in = null;
					try {
						in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
						final StringBuffer buff = new StringBuffer();
						String l = null;
						while((l=in.readLine()) != null) {
							buff.append(l).append("\n");
						}
						in.close();
						final String s = buff.toString();
						// Unchanged content ends the method here, skipping the server save and the
						// tree refresh.
						if(s.equals(swt.getTestContent())) return;
						else swt.setTestContent(s);
					} catch (final IOException e) {
						logger.error("", e);
						// The node's test content has not been changed at this point, and nothing
						// is sent to the server.
						new MessageDialog(Display.getCurrent().getActiveShell(), "Fatal Error", null, "Contact IT. cannot read the saved file of WebTree "+swt.getWebTreeId()+", its content was not saved to the server", 
								MessageDialog.ERROR, but, 0).open();
						return;
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (final IOException e) {
								logger.error("", e);
							}
						}
					}
					// Reached only after the editor file was read completely.
					logger.debug("saving "+((IEditorPart)source).getTitle());
					// invoke save process
					SiteFactory.getInstance().saveSiteWebTree(swt, ApplicationContext.getInstance().getSystemUserId(), 0, clientTag);
					// refresh tree
						
					viewer.refresh();
				}

			}
		} if (source instanceof IEditorPart) {
			if (propId == IEditorPart.PROP_DIRTY) {
				if (((IEditorPart)source).isDirty()) {
					// Recording the editor here is what lets the first block recognise its later
					// transition back to clean as a save.
					DirtyEditorPool.getInstance().add((IEditorPart)source);
					logger.debug(((IEditorPart)source).getTitle()+"became dirty");
				}
			}
		}
		
	}	
	 
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases the client tag created in the constructor again, in case dispose was never
		// called.
		ClientPoolTagger.getInstance().removeTag(clientTag);
	}	

}
