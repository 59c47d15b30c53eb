/*
 * Adapts a tree node holding a SiteSiteClient into an Eclipse editor input. Name and tooltip are
 * the site's name, and equals and hashCode delegate to the wrapped client so equal sites give
 * equal inputs. The tag is copied from AppTreeViewGui.clientTag at construction, so a later change
 * to that static field is not seen here.
 */
package com.belrorex.plugin.web.menu.editor;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.web.menu.gui.AppTreeViewGui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class SiteSiteInput implements IEditorInput {

	public static final String ID =
		  SiteSiteInput.class.getCanonicalName();

	private SiteSiteClient siteSite;
	private ITreeObject item;
	private ClientTag tag = AppTreeViewGui.clientTag;
	
	public SiteSiteInput(ITreeObject _item) {
		this.item = _item;
		// The node object must be a SiteSiteClient; any other type throws ClassCastException.
		this.siteSite = (SiteSiteClient)_item.getNodeObject();
	}
  
  public boolean exists() {
    return false;
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return siteSite.getName();
  }

  public IPersistableElement getPersistable() {
    return null;
  }

  public String getToolTipText() {
    return siteSite.getName();
  }

  @SuppressWarnings("unchecked")
  public Object getAdapter(Class adapter) {
    return null;
  }

  public boolean equals(Object obj) {
  	// Object.equals is identity, so the same instance matches immediately.
  	if (super.equals(obj))
  		return true;
  	if (!(obj instanceof SiteSiteInput))
  		return false;
  	SiteSiteInput other = (SiteSiteInput) obj;
  	// Two inputs from different tree items are equal when their SiteSiteClient objects are equal.
  	return siteSite.equals(other.siteSite);
  }

  public int hashCode() {
  	return siteSite.hashCode();
  }

	public SiteSiteClient getSiteSite() {
		return siteSite;
	}

	public ITreeObject getItem() {
		return item;
	}

	public ClientTag getTag() {
		return tag;
	}

}
