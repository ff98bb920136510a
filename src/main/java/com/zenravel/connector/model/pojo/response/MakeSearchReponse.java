/*
 * Search result payload that adds to the base response the result list, the total count, the start
 * offset, and the next and previous page tokens.
 */
package com.zenravel.connector.model.pojo.response;

import java.util.ArrayList;
import java.util.List;

public class MakeSearchReponse extends MakeResponse{
	
	/**
	 * Starts as an empty list, but setMobyts accepts null and stores it as given.
	 */
	private List<?> mobyts = new ArrayList<>();
	/**
	 * Count and start both default to 0 when never set.
	 */
	private long numberResults= 0;

	private long start= 0;
	
	/**
	 * The tokens have no default and stay null until set.
	 */
	private String nextToken;
	private String previousToken;
	
	public MakeSearchReponse() {
	}

	public List<?> getMobyts() {
		return mobyts;
	}


	public void setMobyts(List<?> mobyts) {
		this.mobyts = mobyts;
	}


	public long getNumberResults() {
		return numberResults;
	}

	public void setNumberResults(long numberResults) {
		this.numberResults = numberResults;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setNextToken(String token) {
		this.nextToken = token;
	}
	
	public void setPreviousToken(String token) {
		this.previousToken = token;
	}
	
	public String getNextToken(){
		return nextToken;
	}

	public String getPreviousToken(){
		return previousToken;
	}
	
}
