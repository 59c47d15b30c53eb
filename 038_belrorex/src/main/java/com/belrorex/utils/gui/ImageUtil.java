package com.belrorex.utils.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/** Image helpers: resizing, picking an image file, PNG bytes for an upload. */
public class ImageUtil {
	private static final Logger logger = Logger.getLogger(ImageUtil.class);

	public static final String[] IMAGE_EXTENSIONS = { "*.png;*.jpg;*.jpeg;*.gif;*.bmp", "*.*" };

	/** A new image of the given size drawn from image (the given image is left as is). */
	public static Image resizeImage(Image image, int width, int height) {
		if (image == null || image.isDisposed())
			return null;
		ImageData data = image.getImageData().scaledTo(width, height);
		return new Image(image.getDevice(), data);
	}

	/** Asks for an image file; null when cancelled or the file is no image. */
	public static java.awt.Image selectImage(Shell shell) {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setFilterExtensions(IMAGE_EXTENSIONS);
		String path = dialog.open();
		if (path == null)
			return null;
		try {
			return ImageIO.read(new File(path));
		} catch (Exception e) {
			logger.error(path, e);
			return null;
		}
	}

	/** The image encoded as PNG. */
	public static byte[] imageToByteArray(java.awt.Image image) {
		BufferedImage buffered;
		if (image instanceof BufferedImage) {
			buffered = (BufferedImage) image;
		} else {
			buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = buffered.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(buffered, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
