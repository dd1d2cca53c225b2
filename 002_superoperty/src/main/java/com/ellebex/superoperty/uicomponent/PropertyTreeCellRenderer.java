/*
 * Renders each PropertyTreeModel.Node as its name followed by a shortened value. A property with
 * its own value shows it in bold parentheses inside an HTML label. An inherited value shows in
 * brackets the value of the nearest non-inheriting ancestor, or of the topmost one. A node's own
 * icon replaces the default one.
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.Property;

import org.wings.SComponent;
import org.wings.STree;
import org.wings.tree.SDefaultTreeCellRenderer;

class PropertyTreeCellRenderer extends SDefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Strings up to len characters stay unchanged; longer ones become len-1 characters plus "...",
	 * e.g. len 10 turns "abcdefghijkl" into "abcdefghi...". A null value becomes an empty string.
	 */
	private String cut(String val, int len) {
		if (val == null) {
			return "";
		}
		if (val.length() > len) {
			return val.substring(0, len-1) + "...";
		}
		return val;
	}
	
  public String createStringValue(PropertyTreeModel.Node node)
  {
    // raw selects the html prefix, which only the bold markup needs.
    boolean raw = false;
    
    String value = "";
    Property property = node.getProperty();
    if (property != null) {
      if (property.isValueInherited()) {
        // zeige den ersten geerbten Wert
        // dessen Vorfahren nicht geerbt werden
        Property showProp = property;
        // The walk starts at the property itself, so an inherited property without a parent shows
        // its own value.
        while ( showProp.isValueInherited() && (showProp.getParentProperty() != null ) ) {
          showProp = showProp.getParentProperty();
        }
        value = " [ " + cut(showProp.getStringValue(), 10) + " ]";
        
      } else {
        //eigener wert, daher fett
        raw = true;        
        value = " <b>( " + escapeHTML(cut(property.getStringValue(),10)) + " )</b>";
      }
    }
    if (raw) {
      return "<html>" + node.getName() + value ;
    } else {
      return node.getName() + value;
    }
  } 
  
  private String escapeHTML(String s)
  {
    if (s==null)
      {
        return null;
      }
    // The ampersand is replaced first so the entities added by the later replacements are not
    // escaped a second time.
    String result = s.replaceAll("&","&amp;");
    result = result.replaceAll("<","&lt;");
    result = result.replaceAll(">","&gt;");
    result = result.replaceAll("\"","&quot;");
    return result;    
  } 
  
  public SComponent getTreeCellRendererComponent(STree tree,
                                                 Object value,
                                                 boolean selected,
                                                 boolean expanded,
                                                 boolean leaf,
                                                 int row,
                                                 boolean hasFocus)
  {
    // Base renderer state is set up first; the icon and the text are then overridden for this
    // node.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);


    PropertyTreeModel.Node node = (PropertyTreeModel.Node)value;
    
    // take a closer look into the node 
    // and use a specific icon if necessary
    if (node.getIcon() != null) {
      setIcon(node.getIcon());
    }
    
    setText(createStringValue(node));
    
    return this;
  }

}
