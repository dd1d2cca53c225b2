package com.ellebex.superoperty.uicomponent;

/**
 * Each general check, such as mayEditBaseProperties, is meant to be combined with its per-property
 * check. BaseEditorPanel joins both with AND, so a user needs both rights. PropertyTreeModel
 * filters tree entries only with mayViewBaseProperty, so a property hidden there by the general
 * view check may still appear in the tree. The editor panel then hides its value.
 */
public interface AuthorizationAdapter {

	public String getPrincipalName();
	
	/**
	 * Liefert true, wenn der Benutzer die angegebene Base-Property sehen darf
	 * @param propertyName
	 * @return true - Benutzer darf Base-Property sehen, false - ansonsten
	 */
	public boolean mayViewBaseProperty(String propertyName);

	/**
	 * Liefert true, wenn die Base-Properties im Allgemeinen sichtbar sind
	 * Für einzelne Properties muss zusätzlich MayViewBaseProperty angesprochen werden
	 * @return true - Base-Properties sichtbar, false - nicht sichtbar
	 */
	public boolean mayViewBaseProperties();
	
	/**
	 * Liefert true, wenn der Benutzer die angegebene Domain-Property sehen darf.
	 * @param domain
	 * @param propertyName
	 * @return true - Benutzer darf diese Domain-Property sehen, false - ansonsten
	 */
	public boolean mayViewDomainProperty(String domain, String propertyName);
	
	/**
	 * Liefert true, wenn die Property der angegebenen Domain allgemein sichtbar ist.
	 * Für einzelne Properties der Domain muss zusätzlich MayViewDomainProperty angefragt werden.
	 * @param domain
	 * @return true - Properties sichtbar, false - nicht sichtbar
	 */
	public boolean mayViewDomainProperties(String domain);
	
	
	/**
	 * Liefert true, wenn der Benutzer die angegebene Base-Property verändern darf.
	 * @param propertyName
	 * @return true - Benutzer darf diese Base-Property verändern, false - ansonsten
	 */
	public boolean mayEditBaseProperty(String propertyName);
	
	/**
	 * Liefert true, wenn die Base-Property im Allgemeinen verändert werden darf.
	 * Für einzelne Properties muss zusätzlich MayEditBaseProperty angesprochen werden.
	 * @return true - Base-Properties veränderbar, false - nicht veränderbar
	 */
	public boolean mayEditBaseProperties();
	
	/**
	 * Liefert true, wenn der Benutzer die angegebene Domain-Property verändern darf.
	 * @param domain
	 * @param propertyName
	 * @return true - Benutzer darf diese Domain-Property verändern, false - ansonsten 
	 */
	public boolean mayEditDomainProperty(String domain, String propertyName);
	
	/**
	 * Liefert true, wenn die Property der angegebenen Domain im Allgemeinen verändert werden darf.
	 * Für einzelne Properties muss zusätzlich MayEditDomainProperty angesprochen werden.
	 * @param domain
	 * @return true - Properties veränderbar, false - nicht veränderbar 
	 */
	public boolean mayEditDomainProperties(String domain);

}
