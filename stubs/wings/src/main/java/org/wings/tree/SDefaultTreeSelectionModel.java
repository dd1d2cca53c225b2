// Stand-in for wingS (org.wings), which no registry serves here: keeps state, renders nothing.
package org.wings.tree;

import javax.swing.tree.DefaultTreeSelectionModel;

public class SDefaultTreeSelectionModel extends DefaultTreeSelectionModel implements STreeSelectionModel {}
