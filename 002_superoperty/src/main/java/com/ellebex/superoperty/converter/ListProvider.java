package com.ellebex.superoperty.converter;

/**
 * This class provides a list of items which are shown to the user.
 * 
 * 
 *
 */
public interface ListProvider {
	
	/**
	 * Returns a list of tuples. The semantics of these tuples are defined 
	 * by the converter. For example a list converter would return a list
	 * of tuples for each item. The first item of the touple (index 0) is the 
	 * programming name of an item, the second item is a translation, which 
	 * will be shown to the user.
	 *  
	 */
	public String[][] getListItems();

}
