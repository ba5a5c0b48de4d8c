/*
 * A menu tree node holding a Scene, a parent link and up to six children. addChild puts the child
 * in the first free slot and sets this node's scene height to okKey, so GameEngine maps ok and
 * fire to a descent. link gives each new child the height highSentinel, so a node has no ok
 * mapping until it gains a child.
 */
package unnamed;

/**
 * Node of the menu tree.
 */
public final class TreeNode {
    public Scene state;
    public final TreeNode[] children = new TreeNode[6];
    public TreeNode parent;
    public int childCount = 0;
    
    public final TreeNode addChild(Scene state) {
        int pos = 0;
        // The scan assumes a free slot, so a node can take at most six children.
        while (children[pos] != null) {
            pos++;
        }
        
        children[pos] = new TreeNode();
        // this.state must already be set, normally by link, before a child is added.
        this.state.height = GameEngine.okKey;
        childCount++;
        return link(children[pos], this, state);
    }
    
    public static TreeNode link(TreeNode node, TreeNode parent, Scene state) {
        node.parent = parent;
        node.state = state;
        node.state.height = GameEngine.highSentinel;
        
        if (node.state instanceof Actor) {
            ((Actor) node.state).node = node;
        }
        
        return node;
    }
    
    public final void clearChildren() {
        for (int i = 0; i < children.length; i++) {
            children[i] = null;
        }
        // Resetting the count makes GameEngine treat the node as a leaf again.
        childCount = 0;
    }
    
    public final void setIndex(int index) {
        state.selection = index;
    }
}
