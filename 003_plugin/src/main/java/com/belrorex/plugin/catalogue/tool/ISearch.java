/*
 * Observable base for search components that take a client as input, load local products by start
 * and step, and repaint; the constructor ignores its parent argument.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.interfaces.IClient;

import java.util.Observable;

import org.eclipse.swt.widgets.Composite;

public abstract class ISearch extends Observable{

	public ISearch(Composite _parent) {
		
	}

	public abstract void setInput(IClient client);

	public abstract void loadCatProductLocal(int start, int step);

	public abstract void repaint();
	
	
}
