package com.zenravel.connector.model.pojo.response;

public class MakeCollectReponse extends MakeResponse{
	
	
	/**
	 * No type is enforced on the collected object, and it starts as null.
	 */
	private Object collect = null;
	
	public MakeCollectReponse() {
	}

	/**
	 * @return the collect
	 */
	public Object getCollect() {
		return collect;
	}

	/**
	 * @param collect the collect to set
	 */
	public void setCollect(Object collect) {
		this.collect = collect;
	}

}
