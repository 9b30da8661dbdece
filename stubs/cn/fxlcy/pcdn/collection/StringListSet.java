package cn.fxlcy.pcdn.collection;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the P2P library's ordered string set: a set that keeps the order of a list, so an
 * item can be put first.
 */
public class StringListSet extends AbstractSet<String> {
    private final List<String> items = new ArrayList<>();

    @Override
    public boolean add(String item) {
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    public void add(int index, String item) {
        items.remove(item);
        items.add(index, item);
    }

    @Override
    public boolean remove(Object item) {
        return items.remove(item);
    }

    @Override
    public Iterator<String> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
