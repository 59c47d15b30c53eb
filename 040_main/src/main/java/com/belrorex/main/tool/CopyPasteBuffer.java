package com.belrorex.main.tool;

import com.belrorex.common.tools.CopyPasteBufferSGS;

/**
 * The older name of CopyPasteBufferSGS: getInstance gives that one.
 */
public class CopyPasteBuffer extends CopyPasteBufferSGS {

	private CopyPasteBuffer() {
	}
}
