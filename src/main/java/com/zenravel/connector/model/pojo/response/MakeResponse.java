package com.zenravel.connector.model.pojo.response;

/**
 * The answer of a connector call: a search's mobyts or a collect's result.
 */
public abstract class MakeResponse {
}
