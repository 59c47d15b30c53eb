package com.belrorex.common.pdf.order;

import java.util.HashMap;

import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuParameterClient;

/** The PDF settings ("pdf.*" parameters), as a map the caller may change for one document. */
public final class PdfParamProvider {

	private PdfParamProvider() {
	}

	/** A new map of every "pdf." setting, by parameter id. */
	public static HashMap<String, String> getPdfParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		for (LuParameterClient param : ParameterPool.getInstance().getContextParameters("pdf."))
			params.put(param.getParameterId(), param.getParameterValue());
		return params;
	}
}
