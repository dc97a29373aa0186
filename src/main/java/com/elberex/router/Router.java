package com.elberex.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A back stack of items. The last pushed item is the current one; an item can carry a mark to
 * unwind to.
 */
public class Router<T> {

    private final ArrayList<T> items = new ArrayList<>();
    private final Map<T, String> marks = new HashMap<>();

    public T getCurrentItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public int size() {
        return items.size();
    }

    public void push(T item) {
        items.add(item);
    }

    public T pop() {
        T item = items.remove(items.size() - 1);
        marks.remove(item);
        return item;
    }

    /**
     * Pops every item above the first one carrying the mark. Nothing is popped when no item
     * carries it.
     */
    public List<T> popTo(String mark) {
        List<T> popped = new ArrayList<>();
        if (!marks.containsValue(mark)) {
            return popped;
        }
        while (!mark.equals(marks.get(getCurrentItem()))) {
            popped.add(pop());
        }
        return popped;
    }

    public void mark(String mark) {
        marks.put(getCurrentItem(), mark);
    }
}
