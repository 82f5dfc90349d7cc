/*
 * Bounded back stack of visited pages: push makes a new current entry and moves the old current
 * onto the stack, and pop restores the most recently stacked entry as current.
 */
package com.cyvotia.app510148.history;

import java.util.Stack;

public final class NavigationHistory {

	private final HistoryEntry emptyEntry;
	private HistoryEntry current;
	private Stack stack;
	private int maxSize = 10;

	public NavigationHistory() {
		emptyEntry = new HistoryEntry();
		stack = new Stack();
	}
	
	public final HistoryEntry push(String url, String title, int position) {
		// Drops the oldest stacked entries until the stack plus current is below 10, so a push
		// never leaves more than 10 entries held.
		while (true) {
			int size = stack.size() + (current == null ? 0 : 1); 
			if (size < maxSize) {
				break;
			}
			stack.remove(stack.firstElement());
		}
		HistoryEntry entry = new HistoryEntry();
		entry.url = url;
		entry.position = position;
		entry.title = title;	
		
		if (current != null) {
			stack.add(current);
		}
		current = entry;
		return entry;
	}
	
	public final HistoryEntry pop() {
		// On an empty stack pop returns null and leaves current as it was.
		if (stack.size() == 0) {
			return null;
		} else {
			current = (HistoryEntry) stack.pop();
			return current;
		}
	}
	
}
