/*
 * Declares an empty interface with no methods or constants.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

public interface designExtractRules {
}
