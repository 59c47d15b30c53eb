/*
 * Declares a class in this package with no fields or methods.
 */
package com.belrorex.plugin.order.quotation.tree;

public class OrderProductColorAdapter {
}
