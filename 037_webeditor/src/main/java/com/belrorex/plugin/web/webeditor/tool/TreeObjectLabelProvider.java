package com.belrorex.plugin.web.webeditor.tool;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Web tree nodes by name. Folders show the folder icon; files show "ok" when their draft content
 * is the live one and "nok" when a draft waits to go live.
 */
public class TreeObjectLabelProvider extends LabelProvider {

	private static final Logger logger = Logger.getLogger(TreeObjectLabelProvider.class);

	@Override
	public String getText(Object element) {
		return ((ITreeObject) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		Object node = ((ITreeObject) element).getNodeObject();
		if (!(node instanceof SiteWebTreeClient))
			return null;
		SiteWebTreeClient webTree = (SiteWebTreeClient) node;
		try {
			if (webTree.getLuWebTreeType().getName().equals("Folder"))
				return ImagesResourcesManager.getImage(IImageKeys.DOSSIER_OK);
		} catch (FetchException e) {
			logger.error("", e);
		}
		String test = webTree.getTestContent() == null ? "" : webTree.getTestContent();
		return ImagesResourcesManager.getImage(test.equals(webTree.getCurrentContent() == null ? "" : webTree.getCurrentContent()) ? IImageKeys.PAGE_OK : IImageKeys.PAGE_NOK);
	}

}
