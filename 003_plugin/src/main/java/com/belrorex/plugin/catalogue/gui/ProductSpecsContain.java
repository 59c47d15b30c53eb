/*
 * Builds a three-column specification tree for a given product in its constructor. The tree gets
 * FormData attaching it to all four sides, so the parent must use FormLayout. The client tag is
 * created on first use during construction and is passed to the tree root.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatSpecMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.catalogue.tree.TreeSpecMapImpl;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;

public class ProductSpecsContain
{
	private TreeViewer viewerSpec;
	private ClientTag clientTag;
	private TreeSpecMapImpl rootSpecTree;
	
	public ClientTag getClientTag()
	{
		if (clientTag == null)
		{
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}
	
	public ProductSpecsContain(Composite _parent, CatProductClient _input)
	{
		viewerSpec = new TreeViewer(_parent, 
								SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		viewerSpec.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// The root is built from the product passed in, so the tree is filled at once; nothing in
		// this class changes the product afterwards.
		rootSpecTree = new TreeSpecMapImpl(_input,getClientTag());
		viewerSpec.setInput(rootSpecTree);	
		
		TreeListObjectColumnBuilder.addColumn(viewerSpec,
				CatSpecMapClient.class,
				SWT.LEFT,
				"CatSpec.Name",
				"Spec",
				300);
		
		TreeListObjectColumnBuilder.addColumn(viewerSpec,
				CatSpecMapClient.class,
				SWT.LEFT,
				"DisplayValue",
				"Value",
				140);		

		// The third column goes from the spec to its measure's name. The widths 300, 140 and 70
		// give the name column the most room.
		TreeListObjectColumnBuilder.addColumn(viewerSpec,
				CatSpecMapClient.class,
				SWT.LEFT,
				"CatSpec.CatMeasure.Name",
				"Measure",
				70);	
				
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0,0);
		fd_tree.bottom = new FormAttachment(100,0);
		fd_tree.left = new FormAttachment(0,0);
		fd_tree.right = new FormAttachment(100,0);
		viewerSpec.getTree().setLayoutData(fd_tree);				
	}	
	
	/**
	 * Refreshes the viewer over the same root; the root is not rebuilt here.
	 */
	public void repaint()
	{
		viewerSpec.refresh();
	}
}
