/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: colours made once per value.
 */
package org.eclipse.nebula.widgets.ganttchart;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorCache {

	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public synchronized Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
