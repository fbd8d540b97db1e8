/*
 * Checks Storage's item list and snooze settings against fresh preferences, which StorageReset
 * supplies before each test. Items keep insertion order, and an update replaces the item in place,
 * matched by id. An update or remove with an unknown id changes nothing.
 */
package com.velmevio.app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmevio.app.StorageReset;
import com.velmevio.app.model.ProcrastinationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() throws Exception {
        StorageReset.reset();
    }

    private static ProcrastinationItem item(String title) {
        // Character 1, every 10 minutes, sound 1, 15 seconds, no message or recording.
        return ProcrastinationItem.create(title, 1, "minutes", 10, 0, 1, 15, "", null);
    }

    @Test
    public void addUpdateAndRemoveKeepTheListInOrder() {
        assertTrue(Storage.getItems().isEmpty());
        ProcrastinationItem first = item("א");
        ProcrastinationItem second = item("ב");
        Storage.addItem(first);
        Storage.addItem(second);

        // first is changed and saved under its id. The item that was never added must not be
        // appended by updateItem.
        first.setTitle("א2");
        first.setEnabled(false);
        Storage.updateItem(first);
        Storage.updateItem(item("לא שמור"));
        List<ProcrastinationItem> items = Storage.getItems();
        assertEquals(2, items.size());
        assertEquals(first.getId(), items.get(0).getId());
        assertEquals("א2", items.get(0).getTitle());
        assertFalse(items.get(0).isEnabled());
        assertEquals("ב", items.get(1).getTitle());

        // Removing an id that is not stored leaves both items.
        Storage.removeItem("no such id");
        assertEquals(2, Storage.getItems().size());
        Storage.removeItem(first.getId());
        items = Storage.getItems();
        assertEquals(1, items.size());
        assertEquals(second.getId(), items.get(0).getId());
    }

    @Test
    public void snoozeDefaultsAndUpdates() {
        // Defaults before any write: snooze is off and the window is 22:00 to 07:00.
        assertFalse(Storage.isSnoozeEnabled());
        assertEquals(22, Storage.getSnoozeStartHour());
        assertEquals(0, Storage.getSnoozeStartMinute());
        assertEquals(7, Storage.getSnoozeEndHour());
        assertEquals(0, Storage.getSnoozeEndMinute());

        Storage.setSnoozeEnabled(true);
        // setSnoozeHours takes start hour, start minute, end hour and end minute, in that order.
        Storage.setSnoozeHours(13, 30, 15, 45);
        assertTrue(Storage.isSnoozeEnabled());
        assertEquals(13, Storage.getSnoozeStartHour());
        assertEquals(30, Storage.getSnoozeStartMinute());
        assertEquals(15, Storage.getSnoozeEndHour());
        assertEquals(45, Storage.getSnoozeEndMinute());
    }
}
