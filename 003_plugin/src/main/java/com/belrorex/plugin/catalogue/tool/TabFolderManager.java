/*
 * Builds an SWT TabFolder under a given parent and adds tabs on demand. Each tab gets a
 * margin-free GridLayout composite as its content. The returned index is later used to fetch that
 * tab's item or composite.
 */
package com.belrorex.plugin.catalogue.tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class TabFolderManager {
	
	private static final Logger logger = Logger.getLogger(TabFolderManager.class);
	
	private Composite parent;
	private TabFolder tabFolder;
	
	/**
	 * Both lists grow together in createTabItem, so one index names a tab item and its composite.
	 */
	private List<Composite> tabComposites;
	private List<TabItem> tabItems;
	
	public TabFolderManager(Composite _parent){
		
		this.parent = _parent;
		
		this.tabFolder = new TabFolder(this.parent, SWT.NONE);

		this.tabComposites = new ArrayList<Composite>();
		this.tabItems = new ArrayList<TabItem>();		
	}
	
	/**
	 * An index that is negative or too large is logged and yields null, so callers must check the
	 * result.
	 */
	public Composite getTabComposite(int itemNumber){
		Composite tabC = null;
		try {
			tabC = this.tabComposites.get(itemNumber);
		} catch (IndexOutOfBoundsException e) {
			logger.error("No item "+itemNumber+" in the Folder",e);
		}
		return tabC;
	}
	
	public TabItem getTabFolderItem(int itemNumber){
		TabItem tabI = null;
		try {
			tabI = this.tabItems.get(itemNumber);
		} catch (IndexOutOfBoundsException e) {
			logger.error("No item "+itemNumber+" in the Folder",e);
		}
		return tabI;	
	}
	
	/**
	 * Synchronized so adding to both lists and reading the size happen as one step; the first call
	 * returns 0, the third returns 2.
	 */
	public synchronized int createTabItem() {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		// The composite's parent must be the tab folder for setControl to accept it.
		Composite tabItemComposite = new Composite(tabFolder, SWT.NONE);			
		GridLayout tabItemLayout = new GridLayout();			
		// Zero margins let the content fill the whole tab area.
		tabItemLayout.marginWidth = 0;
		tabItemLayout.marginHeight = 0;
		tabItemComposite.setLayout(tabItemLayout);
		tabItem.setControl(tabItemComposite);
		this.tabComposites.add(tabItemComposite);
		this.tabItems.add(tabItem);
		return this.tabComposites.size()-1;
	}
	
	public TabFolder getFolder(){
		return this.tabFolder;
	}
	
	/**
	 * The parent is laid out first, which sizes the folder, and then the folder lays out its own
	 * children.
	 */
	public void layout(){
		this.parent.layout();
		this.tabFolder.layout();
	}
}
