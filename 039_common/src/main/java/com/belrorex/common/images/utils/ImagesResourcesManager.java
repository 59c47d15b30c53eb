package com.belrorex.common.images.utils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.belrorex.utils.gui.ImageUtil;

/**
 * The images of the client, by name: a path inside this bundle ("icons/SMALL/X.png"), a URL
 * (images of the web shop) or a file path. Images are made once and kept; a missing image gives
 * one blank placeholder.
 */
public class ImagesResourcesManager {

	private static final Map<Object, Image> images = new HashMap<Object, Image>();
	private static Image placeholder;

	/** 16x16, fully transparent. */
	private static ImageData blankData() {
		ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		data.transparentPixel = 0;
		return data;
	}

	public static synchronized Image getPlaceholder() {
		if (placeholder == null || placeholder.isDisposed())
			placeholder = new Image(Display.getDefault(), blankData());
		return placeholder;
	}

	/** The descriptor of the named image; the blank placeholder's when there is no such image. */
	public static ImageDescriptor getImageDescriptor(String name) {
		URL url = find(name);
		return url == null ? ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? blankData() : null)
				: ImageDescriptor.createFromURL(url);
	}

	/** Where the named image is: a URL as such, a path in this bundle, else a file. */
	static URL find(String name) {
		if (name == null || name.isEmpty())
			return null;
		try {
			if (name.indexOf(":/") > 1)
				return new URL(name);
			Bundle bundle = FrameworkUtil.getBundle(ImagesResourcesManager.class);
			if (bundle != null) {
				URL url = FileLocator.find(bundle, new Path(name), null);
				if (url != null)
					return url;
			}
			java.io.File file = new java.io.File(name);
			return file.isFile() ? file.toURI().toURL() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static synchronized Image getImage(String name) {
		Image image = name == null ? null : images.get(name);
		if (image != null && !image.isDisposed())
			return image;
		return getImage(name, getImageDescriptor(name), false);
	}

	public static Image getImage(ImageDescriptor descriptor) {
		return getImage(descriptor, false);
	}

	/** With reload, the image is read again (its file may have changed) instead of taken as kept. */
	public static Image getImage(ImageDescriptor descriptor, boolean reload) {
		return getImage(descriptor, descriptor, reload);
	}

	private static synchronized Image getImage(Object key, ImageDescriptor descriptor, boolean reload) {
		if (key == null || descriptor == null)
			return getPlaceholder();
		Image image = reload ? null : images.get(key);
		if (image == null || image.isDisposed()) {
			image = descriptor.createImage(false);
			if (image == null)
				return getPlaceholder();
			Image old = images.put(key, image);
			if (old != null && old != image)
				old.dispose();
		}
		return image;
	}

	/** A new image of the given size (null gives the placeholder). */
	public static Image resizeImage(Image image, int width, int height) {
		return ImageUtil.resizeImage(image == null ? getPlaceholder() : image, width, height);
	}

	/** Asks for an image file; null when cancelled. */
	public static java.awt.Image selectImage(Shell shell) {
		return ImageUtil.selectImage(shell);
	}

	/** The image as PNG bytes. */
	public static byte[] imageToByteArray(java.awt.Image image) {
		return ImageUtil.imageToByteArray(image);
	}
}
