package com.belrorex.common.interfaces;

import com.belrorex.interfaces.IClient;

public interface ISetInputClient {

	void setInput(IClient input);
}
