/*
 * Loads a ListProvider chosen by class name and keeps it for subclasses, which read it through
 * getListProvider. It also formats tuples for their error messages. The provider stays null until
 * setConfiguration succeeds once.
 */
package com.ellebex.superoperty.converter;

public abstract class AbstractListConverter {
    private ListProvider _listProvider;

    /**
     * The config must be a fully qualified class name with an accessible no-argument constructor.
     * Every failure is rethrown as IllegalArgumentException, and because the field is assigned
     * last, a failed call keeps the previous provider.
     */
    public void setConfiguration( final String config )
            throws IllegalArgumentException {
        Class<?> c;
        try {
            c = Class.forName( config );
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException( "unknown class " + config, e );
        }
        if (!(ListProvider.class.isAssignableFrom( c ))) {
            throw new IllegalArgumentException( config
                    + " is not an implementor of " + ListProvider.class.getName() );
        }
        try {
            _listProvider = (ListProvider) c.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException( "unable to instantiate " + config, e );
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException( "unable to instantiate " + config, e );
        }
    }

    protected ListProvider getListProvider() {
        return _listProvider;
    }

    /**
     * Reads only indexes 0 and 1 of each tuple. For example, {{"a","A"}} prints as "[(a, A) ]",
     * with a space before the closing bracket.
     */
    protected String printTuples( final String[][] tuples ) {
        StringBuilder result = new StringBuilder( "[" );
        for (String[] tuple : tuples) {
            result.append( "(" ).append( tuple[0] );
            result.append( ", " ).append( tuple[1] ).append( ") " );
        }
        result.append( "]" );
        return result.toString();
    }

}
