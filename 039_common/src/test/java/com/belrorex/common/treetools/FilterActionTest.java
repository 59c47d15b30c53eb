/*
 * Checks that running a filter action turns filtering on, checks the action and switches its
 * image.
 */
package com.belrorex.common.treetools;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.resource.ImageDescriptor;
import org.junit.Test;

public class FilterActionTest {

	@Test
	public void runTurnsTheFilterOverAndShowsItsImage() {
		ImageDescriptor on = ImageDescriptor.getMissingImageDescriptor();
		// A second, distinct descriptor, so assertSame can tell the two images apart.
		ImageDescriptor off = ImageDescriptor.createFromImageDataProvider(zoom -> null);
		FilterAction action = new FilterAction(null, false, "Product", on, off);
		action.run();
		assertTrue(action.isFiltering() && action.isChecked());
		assertSame(off, action.getImageDescriptor());
	}
}
