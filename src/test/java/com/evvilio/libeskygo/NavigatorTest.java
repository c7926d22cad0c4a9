/*
 * Checks that FragmentNavigator's hide, show and remove operations act on the fragment an earlier
 * default transaction added under key 3. It also checks that OrderedMap keeps one value per key
 * when a key is put again.
 */
package com.evvilio.libeskygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** FragmentNavigator's show and remove, and the OrderedMap the user's cars are kept in. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    /**
     * Public and static with a no-argument constructor, so the navigator can create it from
     * Page.class alone.
     */
    public static class Page extends Fragment {
    }

    @Test
    public void showAndRemoveActOnTheFragmentAddedEarlier() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentNavigator nav = new FragmentNavigator(activity, android.R.id.content);
        FragmentNavigator.FragmentEntry entry = new FragmentNavigator.FragmentEntry(3, "Page", Page.class, null);
        nav.performTransaction(FragmentNavigator.OP_DEFAULT, entry, null);
        Fragment added = nav.getFragment(3);

        // No entry is passed to hide; the check below shows it still reaches the fragment added
        // above.
        nav.performTransaction(FragmentNavigator.OP_HIDE, null, null);
        assertTrue(added.isHidden());
        nav.performTransaction(FragmentNavigator.OP_SHOW, entry, null);
        assertFalse(added.isHidden());
        nav.performTransaction(FragmentNavigator.OP_REMOVE, entry, null);
        assertNull(nav.findFragmentByKey(3));
    }

    @Test
    public void orderedMapReplacesAKeyInItsOwnPlace() {
        OrderedMap<String, String> map = new OrderedMap<String, String>();
        map.put("a", "x");
        map.put("b", "x");
        map.put("b", "y");      // another key holds the same value
        map.put("c", null);
        map.put("c", "z");      // the key held null
        // One value per key: b's second put replaces only b's x, not a's, and c's null is
        // replaced, giving [x, y, z].
        assertEquals(List.of("x", "y", "z"), map.copyValues());
    }
}
