/*
 * Stand-in for the Nebula Gantt chart, which no registry serves: the shared colour cache.
 */
package org.eclipse.nebula.widgets.ganttchart;

public class ColorCacheFactory {

	private static final ColorCache instance = new ColorCache();

	public static ColorCache getColorCacheInstance() {
		return instance;
	}
}
