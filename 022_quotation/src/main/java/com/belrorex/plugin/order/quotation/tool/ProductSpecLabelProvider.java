package com.belrorex.plugin.order.quotation.tool;

import com.belrorex.common.treetools.ITreeObject;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * The Class ProductSpecLabelProvider.
 */
public class ProductSpecLabelProvider extends ColumnLabelProvider {
	
    /** The idx. */
    private int idx;
	
	/** The idx measure. */
	private int idxMeasure;
	
	/** The font. */
	private Font font;

	/**
	 * Instantiates a new product spec label provider.
	 *
	 * @param idx the idx
	 * @param font the font
	 */
	public ProductSpecLabelProvider(int idx, Font font) {
		// An idxMeasure of -1 means there is no measure column, so getText returns only
		// strings[idx].
		this(idx,font,-1);
	}
	
	/**
	 * Instantiates a new product spec label provider.
	 *
	 * @param idx the idx
	 * @param font the font
	 * @param idxMeasure the idx measure
	 */
	public ProductSpecLabelProvider(int idx, Font font, int idxMeasure) {
		this.idx=idx;
		this.idxMeasure=idxMeasure;
		this.font = font;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		ITreeObject titleObj = (ITreeObject)element;
		String[] strings = (String[])titleObj.getNodeObject();
		// The node object is a String[] row. The measure is appended after a space unless it is
		// "Text", "Unit" or "--". For example, {"16", "GB"} with idx 0 and idxMeasure 1 gives "16
		// GB".
		if (idxMeasure >= 0  && !strings[idxMeasure].equals("Text") && !strings[idxMeasure].equals("Unit") && !strings[idxMeasure].equals("--")) {
			return strings[idx]+' '+strings[idxMeasure];
		} else {
			return strings[idx];
		}			
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element) {
		// The background is white for every element.
		return SWTResourceManager.getColor(255, 255, 255);
	}

	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getFont(java.lang.Object)
	 */
	@Override
	public Font getFont(Object element) {
		return font;
	}
	
}
