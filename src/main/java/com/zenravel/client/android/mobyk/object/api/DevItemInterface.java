package com.zenravel.client.android.mobyk.object.api;

/**
 * Interface which describe Objects from JSON flux which can be filter and search
 * Define a Contract of an Item which should have a Name and a Date
 */
public interface DevItemInterface {

    /**
     * Get the name of the item
     * @return The name of the item
     */
    public CharSequence getName();

    /**
     * Get the date of the item
     * @return The date of the item
     */
    public CharSequence getDate();
}
