/*
 * Checks NavigationHistory as a bounded stack of sections, each pushed with a url, title and
 * position. pop returns the section below the current one and never the current one. It yields
 * null once only the current section is left, and the stack holds no more than ten sections.
 */
package com.cyvotia.app510148.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The section history behind ActionModule's back handling. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHistoryTest {

    @Test
    public void popGoesBackOneSectionAtATimeAndStopsAtTheFirst() {
        NavigationHistory history = new NavigationHistory();
        history.push("http://x/1", "One", 1);
        history.push("http://x/2", "Two", 2);
        history.push("http://x/3", "Three", 3);

        // With 1, 2 and 3 pushed, 3 is the current section, so the first pop skips it and returns
        // 2.
        HistoryEntry back = history.pop();
        assertEquals("http://x/2", back.url);
        assertEquals("Two", back.title);
        assertEquals(2, back.position);
        assertEquals("http://x/1", history.pop().url);
        assertNull(history.pop());

        // the first section is still the current one, so the next push stacks it
        history.push("http://x/4", "Four", 4);
        assertEquals("http://x/1", history.pop().url);
    }

    @Test
    public void historyKeepsTheLastTenSections() {
        NavigationHistory history = new NavigationHistory();
        // Twelve pushes, 0 to 11, leave only 2 to 11. With 11 current, the pops return 10 down to
        // 2, nine in all, and then null.
        for (int i = 0; i < 12; i++) {
            history.push("http://x/" + i, "S" + i, i);
        }
        for (int i = 10; i >= 2; i--) {
            assertEquals("http://x/" + i, history.pop().url);
        }
        assertNull(history.pop());
    }
}
