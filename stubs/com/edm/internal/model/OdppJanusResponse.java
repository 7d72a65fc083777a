// Stand-in for the maker's internal library (com.edm.internal), which can't be had here.
package com.edm.internal.model;

/** The JSON text that the master client API answered. */
public class OdppJanusResponse {

	private final String data;

	public OdppJanusResponse(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
