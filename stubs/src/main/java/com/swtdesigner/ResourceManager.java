/*
 * Stand-in for WindowBuilder's resource manager, which no registry serves: images from plug-ins,
 * descriptors, files and URLs, cached; a missing image gives one blank placeholder.
 */
package com.swtdesigner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ResourceManager extends SWTResourceManager {

	private static final Map<Object, Image> images = new HashMap<Object, Image>();
	private static Image placeholder;

	/** 16x16, fully transparent. */
	private static ImageData blankData() {
		ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		data.transparentPixel = 0;
		return data;
	}

	private static synchronized Image getPlaceholder() {
		if (placeholder == null || placeholder.isDisposed()) {
			placeholder = new Image(Display.getDefault(), blankData());
		}
		return placeholder;
	}

	public static synchronized Image getImage(ImageDescriptor descriptor) {
		// A null descriptor gives the blank placeholder in this stub, whereas WindowBuilder's
		// ResourceManager returns null.
		if (descriptor == null) {
			return getPlaceholder();
		}
		Image image = images.get(descriptor);
		if (image == null) {
			image = descriptor.createImage(false);
			if (image == null) {
				return getPlaceholder();
			}
			images.put(descriptor, image);
		}
		return image;
	}

	/** An image read from a file path or a URL (http:, file:, ...). */
	public static Image getImage(String path) {
		return getImage(path, false);
	}

	/** As getImage(path); with reload, the image is read again instead of taken from the cache. */
	public static synchronized Image getImage(String path, boolean reload) {
		Image image = reload ? null : images.get(path);
		if (image == null) {
			image = readImage(path);
			if (image == null) {
				return getPlaceholder();
			}
			Image old = images.put(path, image);
			if (old != null && old != image) {
				old.dispose();
			}
		}
		return image;
	}

	private static Image readImage(String path) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		try {
			InputStream in;
			try {
				in = new URL(path).openStream();
			} catch (MalformedURLException e) {
				in = new FileInputStream(path);
			}
			try {
				return new Image(Display.getDefault(), in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The image at path inside the plug-in's bundle. */
	public static synchronized Image getPluginImage(Plugin plugin, String path) {
		String key = plugin.getBundle().getSymbolicName() + '/' + path;
		Image image = images.get(key);
		if (image == null) {
			URL url = FileLocator.find(plugin.getBundle(), new Path(path), null);
			image = url == null ? null : ImageDescriptor.createFromURL(url).createImage(false);
			if (image == null) {
				return getPlaceholder();
			}
			images.put(key, image);
		}
		return image;
	}

	public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String path) {
		URL url = FileLocator.find(plugin.getBundle(), new Path(path), null);
		if (url == null) {
			// A missing plug-in image gives a blank descriptor in this stub, whereas
			// WindowBuilder's manager returns null.
			return ImageDescriptor.createFromImageDataProvider(zoom -> blankData());
		}
		return ImageDescriptor.createFromURL(url);
	}
}
