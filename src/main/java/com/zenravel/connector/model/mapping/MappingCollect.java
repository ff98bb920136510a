package com.zenravel.connector.model.mapping;

/**
 * The mapping of a mobyt to what a connector's collect sends.
 */
public class MappingCollect {
}
