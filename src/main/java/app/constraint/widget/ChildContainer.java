/*
 * Keeps an ordered list of child holders under this holder and passes hierarchy updates, resets
 * and solver registration down the tree. Adding a child first appends it here, then detaches it
 * from any previous container and sets this as its parent. Solver registration adds this holder
 * before its children, in list order.
 */
package app.constraint.widget;

import app.constraint.system.LinearSystem;

import java.util.ArrayList;

public class ChildContainer extends ContentHolder
{
    public ArrayList<ContentHolder> children = new ArrayList<>();

    public void addChild(ContentHolder booleanDp)
    {
        this.children.add(booleanDp);
        // A previous parent is cast to ChildContainer, so it must be one; its removeChild also
        // resets the child before setParent points the child here.
        if (booleanDp.getParent() != null) {
            ((ChildContainer)booleanDp.getParent()).removeChild(booleanDp);
        }

        booleanDp.setParent(this);
    }

    public ArrayList<ContentHolder> getChildren()
    {
        return this.children;
    }

    public void updateHierarchy()
    {
        ArrayList<ContentHolder> localArrayList = this.children;
        if (localArrayList == null) {
            return;
        }
        int measureButton = localArrayList.size();
        // Recursion goes only into children that are themselves containers; leaf holders are
        // skipped.
        for (int i = 0; i < measureButton; ++i) {
            ContentHolder button = this.children.get(i);
            if (button instanceof ChildContainer) {
                ((ChildContainer)button).updateHierarchy();
            }
        }
    }

    @Override
    public void reset()
    {
        // The children are dropped before the base reset runs, so the reset leaves this container
        // empty.
        this.children.clear();
        super.reset();
    }

    public void removeChild(ContentHolder child)
    {
        this.children.remove(child);
        // Removing a child also resets it, so it loses any state it had under this parent.
        child.reset();
    }

    public void clearChildren()
    {
        this.children.clear();
    }

    @Override
    public void addToSystem(LinearSystem linearSystem) {
        super.addToSystem(linearSystem);
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            this.children.get(i).addToSystem(linearSystem);
        }
    }


}
