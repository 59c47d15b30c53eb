/*
 * Adapts a tree node holding a CatAppTreeClient into an Eclipse editor input so that an editor can
 * be opened on that client. Name, tooltip, equality and hash all come from the wrapped client.
 * Inputs built from different tree items that hold equal clients therefore compare equal. The tag
 * is read from AppTreeViewGui.clientTag when the input is built.
 */
package com.belrorex.plugin.web.menu.editor;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class AppTreeInput implements IEditorInput {

	public static final String ID =
		  AppTreeInput.class.getCanonicalName();

	private CatAppTreeClient appTree;
	private ITreeObject item;
	private ClientTag tag = AppTreeViewGui.clientTag;
	
	public AppTreeInput(ITreeObject _item) {
		this.item = _item;
		// The node object must be a CatAppTreeClient; any other type throws ClassCastException
		// here.
		this.appTree = (CatAppTreeClient)_item.getNodeObject();
	}
  
  public boolean exists() {
    // Returning false keeps this input out of the workbench's recently used editor list.
    return false;
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return appTree.getName();
  }

  public IPersistableElement getPersistable() {
    return null;
  }

  public String getToolTipText() {
    return appTree.getName();
  }

  @SuppressWarnings("unchecked")
  public Object getAdapter(Class adapter) {
    return null;
  }

  public boolean equals(Object obj) {
  	// Object.equals is identity, so the same instance matches at once.
  	if (super.equals(obj))
  		return true;
  	if (!(obj instanceof AppTreeInput))
  		return false;
  	AppTreeInput other = (AppTreeInput) obj;
  	return appTree.equals(other.appTree);
  }

  public int hashCode() {
  	return appTree.hashCode();
  }

	public CatAppTreeClient getAppTree() {
		return appTree;
	}

	public ITreeObject getItem() {
		return item;
	}

	public ClientTag getTag() {
		return tag;
	}

}
