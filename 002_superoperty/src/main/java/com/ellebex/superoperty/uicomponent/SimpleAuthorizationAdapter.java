/*
 * Answers every view and edit check, for base and domain properties alike, with one flag fixed at
 * construction, ignoring the domain and path arguments; the principal name is handed back
 * unchanged.
 */
package com.ellebex.superoperty.uicomponent;

/**
 * Much simplified implementation of an AuthorizationAdapter.
 */
public class SimpleAuthorizationAdapter implements
		AuthorizationAdapter {

	private final String _principal;
	private final boolean _defaultAuth;
	
	/**
	 * Gives a null principal and denies every check.
	 */
	public SimpleAuthorizationAdapter () {
		this(null,false);
	}
	
	/**
	 * Keeps the principal null while the flag decides all checks.
	 */
	public SimpleAuthorizationAdapter (boolean defaultAuth) {
		this(null,defaultAuth);
	}
	
	/**
	 * Both values are final, so an instance answers the same way for its whole life.
	 */
	public SimpleAuthorizationAdapter (String principal, boolean defaultAuth) {
		this._principal = principal;
		this._defaultAuth = defaultAuth;
	}
	
	@Override
	public String getPrincipalName() {
		// May be null when built by either shorter constructor.
		return _principal;
	}

	@Override
	public boolean mayViewBaseProperties() {
		return _defaultAuth;
	}

	@Override
	public boolean mayViewBaseProperty(String path) {
		return _defaultAuth;
	}

	@Override
	public boolean mayEditBaseProperties() {
		return _defaultAuth;
	}

	@Override
	public boolean mayEditBaseProperty(String path) {
		return _defaultAuth;
	}

	@Override
	public boolean mayViewDomainProperties(String domain) {
		return _defaultAuth;
	}

	@Override
	public boolean mayViewDomainProperty(String domain, String path) {
		return _defaultAuth;
	}

	@Override
	public boolean mayEditDomainProperties(String domain) {
		return _defaultAuth;
	}

	@Override
	public boolean mayEditDomainProperty(String domain, String path) {
		return _defaultAuth;
	}

}
