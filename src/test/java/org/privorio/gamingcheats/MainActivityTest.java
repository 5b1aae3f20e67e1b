/*
 * Checks that the app starts on the search screen with the search view and a sized banner visible
 * and the drawer closed, and that the search view's left action opens the drawer.
 */
package org.privorio.gamingcheats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;

import org.junit.Test;

public class MainActivityTest extends AppTest
{
    @Test
    public void startsWithSearchAndTheMenuButtonOpensTheDrawer()
    {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SearchFragment);
        assertTrue(activity.findViewById(R.id.floating_search_view).isShown());
        // A height above zero shows the banner was loaded into its container.
        assertTrue(activity.findViewById(R.id.banner).getHeight() > 0);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // The floating search view's left button is the one that opens the drawer.
        activity.findViewById(R.id.left_action).performClick();
        // the drawer slides in from the draw pass's computeScroll, which Robolectric doesn't draw
        waitFor(() ->
        {
            activity.drawerLayout.computeScroll();
            return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
    }
}
