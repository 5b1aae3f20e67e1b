/*
 * Covers opening a cheat from search results or by id, saving it once as a favorite, and opening a
 * saved favorite with the service stopped. It also covers removing a long-pressed favorite and the
 * toast shown when the service is unreachable. Each ContentActivity is built directly from an
 * intent, and favorites are stored through the DAO or the favorite menu action.
 */
package org.privorio.gamingcheats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.privorio.gamingcheats.database.CheatEntry;
import org.privorio.gamingcheats.database.FavoritesDao;
import org.robolectric.Robolectric;

public class FavoritesTest extends AppTest
{
    private FavoritesDao favorites = new FavoritesDao();

    private ContentActivity open(Intent intent)
    {
        // Each call starts a new ContentActivity for the intent and runs it through setup.
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    private static String text(ContentActivity content)
    {
        return ((TextView) content.findViewById(R.id.text)).getText().toString();
    }

    private RecyclerView showFavorites()
    {
        ((NavigationView) activity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        idle();
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    private void save(long id)
    {
        // Stores the entry directly through the DAO, so no service call is needed. The text is
        // "Cheat <id>" so the test can recognise it.
        favorites.insert2(activity, new CheatEntry(id, "Game " + id, "PC", "", -1, -1L, -1, "Cheat " + id));
    }

    @Test
    public void tappingAResultShowsItsCheat()
    {
        submit("doom");
        ListView results = (ListView) activity.findViewById(R.id.listView);
        waitFor(() -> results.getCount() == 1);
        // Clicking result 0 starts ContentActivity, and the intent it starts with is picked up on
        // the next line.
        results.performItemClick(null, 0, 0);

        ContentActivity content = open(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> text(content).startsWith("Type IDDQD"));
        assertEquals("Doom", ((TextView) content.findViewById(R.id.game)).getText().toString());
    }

    @Test
    public void savedCheatIsListedOnceInFavorites()
    {
        // Id 112 is not saved yet, so the entry has to be loaded from the service.
        ContentActivity content = open(new Intent(activity, ContentActivity.class).putExtra("id", 112L));
        waitFor(() -> !text(content).isEmpty());

        shadowOf(content).clickMenuItem(R.id.action_favorite);
        waitForToast(R.string.favorite_saved);
        // The same entry is saved a second time and must be reported as existing.
        shadowOf(content).clickMenuItem(R.id.action_favorite);
        waitForToast(R.string.favorite_exists);

        RecyclerView list = showFavorites();
        // One row means the duplicate save did not add a second favorite.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Half-Life 2", ((GameListAdapter) list.getAdapter()).getItem(0).getGame());
    }

    @Test
    public void favoriteOpensWithoutTheService()
    {
        save(5);
        // With the service gone, the text can only come from the saved favorite.
        service.stop(0);

        showFavorites().findViewHolderForAdapterPosition(0).itemView.performClick();
        // No waiting is needed, because a saved entry is shown synchronously in onCreate.
        assertEquals("Cheat 5", text(open(shadowOf(activity).getNextStartedActivity())));
    }

    @Test
    public void removingSelectedFavorites()
    {
        save(5);
        save(6);
        RecyclerView list = showFavorites();
        // Row 0 holds id 5, so selecting it and then removing it should leave only id 6.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();

        shadowOf(activity).clickMenuItem(R.id.action_remove);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(6, ((GameListAdapter) list.getAdapter()).getItem(0).getId());
    }

    @Test
    public void cheatScreenToastsWhenTheServiceIsUnreachable()
    {
        // Id 111 is not saved, so the app tries the stopped service.
        service.stop(0);
        open(new Intent(activity, ContentActivity.class).putExtra("id", 111L));
        waitForToast(R.string.server_is_down);
    }
}
