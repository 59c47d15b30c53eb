package com.belrorex.plugin.tools.rights.tool;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.lu.LuAppComponentClient;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the component tree: a name prefix node shows its last part ("action" for
 * "com.belrorex.plugin.achat.action"), a component its own name.
 */
public class ComponentTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		Object o = ((ITreeObject) element).getNodeObject();
		if (o instanceof String)
			return ((String) o).substring(((String) o).lastIndexOf('.') + 1);
		if (o instanceof LuAppComponentClient)
			return ((LuAppComponentClient) o).getName();
		return String.valueOf(o);
	}

	@Override
	public Image getImage(Object element) {
		if (((ITreeObject) element).getNodeObject() instanceof LuAppComponentClient)
			return ImagesResourcesManager.getImage(IImageKeys.COMPO_SMALL);
		return null;
	}
}
