/*
 * Extends JFace ViewerSorter with no overrides, so it sorts with the inherited default comparison.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import org.eclipse.jface.viewers.ViewerSorter;

public class DepositsSorter extends ViewerSorter {

}
