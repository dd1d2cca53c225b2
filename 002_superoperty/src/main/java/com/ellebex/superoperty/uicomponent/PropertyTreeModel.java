/*
 * Builds a read-only, slash-path tree of the container's base properties for STree. The public
 * constructor supplies an iterator that skips MetaProperties whose names the AuthorizationAdapter
 * does not let the user view. The private constructor collects nodes by name, drops names starting
 * with /junit, creates property-less folder nodes for the missing intermediate paths, links each
 * node to its parent path and sorts the result. The TreeModel methods only read this Node graph;
 * listener registration and valueForPathChanged do nothing.
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.MetaProperty;
import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.SuperopertyContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wings.SIcon;
import org.wings.SResourceIcon;

public class PropertyTreeModel implements TreeModel {

	private static final Log LOG = LogFactory.getLog(PropertyTreeModel.class);
	
	/**
	 * One tree entry, either a property node or a folder whose property is null.
	 */
	public static class Node {
		
		private Node _parent;
		private final String _path;
		private final String _name;
		private final Property _property;
		private final List<Node> _kids;
		private final SIcon _icon;
		
		public Node(String path, Property prop) {
		  this(path,prop,null);
		}
		
		public Node(String path, Property prop, SIcon icon) {
		  this(path,prop,null,icon);
		}
		
		/**
		 * Unless a name is given, the name is the last path segment: "/a/b" gives "b", "/a" gives
		 * "a", and "a" stays "a".
		 */
		public Node(String path, Property prop, String name, SIcon icon) {
			_path = path;
			_icon = icon;
			_property = prop;
			_kids = new ArrayList<Node>();
			
			boolean startsWithSlash = _path.startsWith("/");
			int lastSlash = _path.lastIndexOf('/');
			
			if (name != null) {
				_name = name;
			}
			else if (lastSlash <= 0) {
				_name = startsWithSlash ? _path.substring(1) : _path;
			} else {
				_name = _path.substring(lastSlash+1);
			}
		}
		
		/**
		 * Orders folders (nodes with kids) before leaves, and within each group by the full path
		 * string.
		 */
		private static class KidComparator implements Comparator<Node> {
			public static final Comparator<Node> INSTANCE = new KidComparator();
			
			public int compare(Node na, Node nb) {
				int akids = na.getKidCount();
				int bkids = nb.getKidCount();
				if (akids == 0 && bkids > 0) {
					return 1;
				}
				if (akids > 0 && bkids == 0) {
					return -1;
				}
				return na.getPath().compareTo(nb.getPath());
			}
		}
		
		/**
		 * Must run after all setParent calls so that kid counts, which decide folder versus leaf,
		 * are final.
		 */
		public void sortKids() {
			Collections.sort(_kids, KidComparator.INSTANCE);
			for (Node n : _kids) {
				n.sortKids();
			}
		}

		public String getPath() {
			return _path;
		}
		
    public SIcon getIcon() {
      return _icon;
    }

		public Node getParent() {
			return _parent;
		}
		
		/**
		 * Setting a parent also appends this node to the parent's kids. A node is never made its
		 * own parent, which keeps the root "/" from adding itself when its parent path resolves to
		 * itself.
		 */
		public void setParent(Node parent) {
			if (parent == this) {
				return;
			}
			_parent = parent;
			if (_parent != null) {
				_parent.addKid(this);
			}
		}
		
		public Node getKid(int index) {
			return _kids.get(index);
		}

		public void addKid(Node kid) {
			_kids.add(kid);
			
		}

		public int getKidCount() {
			return _kids.size();
		}

		public int getKidIndex(Node kid) {
			return _kids.indexOf(kid);
		}

		public Property getProperty() {
			return _property;
		}

		public String getName() {
			return _name;
		}
	}

	
	

	private final static String RES_PATH = "com/ellebex/superoperty/uicomponent";
  private final static SIcon ROOT_ICON = new SResourceIcon(RES_PATH + "/icons/contents.gif");
  private final Node _rootNode;
	
	
	public PropertyTreeModel(final SuperopertyContainer container, final AuthorizationAdapter auth) {
		// hasNext advances the underlying iterator to the next viewable MetaProperty and keeps it
		// in _nextMeta, so next must follow a hasNext call that returned true.
		this(new Iterator<Node>() {
			final Iterator<MetaProperty> _baseIt = container.getMetaProperties().iterator();
			MetaProperty _nextMeta;
			
			public boolean hasNext() {
				while (_baseIt.hasNext()) {
					_nextMeta = _baseIt.next();
					
					String path = _nextMeta.getName();
					if (auth.mayViewBaseProperty(path)) {
						return true;
					}
					
				}
				return false;
			}

			public Node next() {
				return new Node(_nextMeta.getName(), container.getBaseProperty(_nextMeta));
			}

			public void remove() {
			}
		});
	}
	
	private PropertyTreeModel(final Iterator<Node> nodes) {
	  _rootNode = new Node("/", null, "Properties", ROOT_ICON);
	  
		SortedMap<String,Node> sortedNodes = new TreeMap<String,Node>();
		
		while (nodes.hasNext()) {
			try {
				Node node = nodes.next();
				// MetaProperty names serve as the paths that define the tree shape.
				String name = node.getProperty().getMetaProperty().getName();

				// skip junit test properties
				if (name.startsWith("/junit")) continue;
				
				sortedNodes.put(name, node);
			} catch (RuntimeException e) {
				LOG.error("Fehler beim Erzeugen des PropertyTreeModels", e);
			}
		}
		
		// Every prefix of a key that ends before a later '/' becomes a folder unless it already
		// exists, e.g. "/a/b/c" adds "/a" and "/a/b". The root is entered under "/" so top-level
		// nodes can find it as their parent.
		SortedMap<String,Node> missingNodes = new TreeMap<String,Node>();
		missingNodes.put("/", _rootNode);
		for (String key : sortedNodes.keySet()) {
			int index = 0;
			String path = "";
			while ( (index = key.indexOf('/', index+1)) > 0) {
				path = key.substring(0, index);
				if ( (!sortedNodes.containsKey(path)) && (!missingNodes.containsKey(path)) ) {
					missingNodes.put(path, new Node(path, null));
				}
			}
		}
		sortedNodes.putAll(missingNodes);
		
		// The parent path is everything before the last '/', or "/" for top-level names: "/a/b"
		// links to "/a", and "/a" links to the root.
		for (Node node : sortedNodes.values()) {
			String path = node.getPath();
			String parentPath = "/";

			int lastSlash = path.lastIndexOf('/');
			if (lastSlash > 0) {
				parentPath = path.substring(0, lastSlash);
			}

			Node parent = sortedNodes.get(parentPath);
			
			node.setParent(parent);
		}
		
		// Kids were appended in map order, so the whole tree is sorted once at the end.
		_rootNode.sortKids();
		
	}
	
	public Object getRoot() {
		return _rootNode;
	}

	public Object getChild(Object parent, int index) {
		return ((Node)parent).getKid(index);
	}

	public int getChildCount(Object parent) {
		return ((Node)parent).getKidCount();
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((Node)parent).getKidIndex((Node)child);
	}

	public void addTreeModelListener(TreeModelListener l) {
	}

	public void removeTreeModelListener(TreeModelListener l) {
	}

}
