/*
 * Declares setting and reading an IClient input, and two checks of a candidate record against it.
 */
package com.belrorex.common.interfaces;

import com.belrorex.interfaces.IClient;

public interface ISetInputClient {

	void setInput(IClient input);

	IClient getInput();

	boolean isValidCandidateInput(IClient daoClient);

	boolean isSameInput(IClient daoClient);
}
