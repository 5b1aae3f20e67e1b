/*
 * Exercises search against the games database and the cheat service. Suggestions appear from three
 * letters up and stop at five, and disappear on failure. Results come from text search, from
 * clicking a suggestion, or from a list passed in arguments. Each failure shows its own toast:
 * short text, nothing found, server down on HTTP 500 or no connection, unknown server error on
 * 404, and no internet when the network is inactive.
 */
package org.privorio.gamingcheats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.privorio.gamingcheats.database.CheatEntry;
import org.privorio.gamingcheats.database.GamesDatabase;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

public class SearchTest extends AppTest
{
    private SearchSuggestionsAdapter suggestions()
    {
        return (SearchSuggestionsAdapter) ((RecyclerView) activity.findViewById(R.id.suggestions_list)).getAdapter();
    }

    private ListView results()
    {
        return (ListView) activity.findViewById(R.id.listView);
    }

    @Test
    public void typingSuggestsGamesFromTheDatabase()
    {
        type("grand");
        // "grand" matches three game names in the database, and the first is San Andreas.
        waitFor(() -> suggestions().getItemCount() == 3);
        assertEquals("Grand Theft Auto: San Andreas", suggestions().getDataSet().get(0).getBody());

        type("");
        waitFor(() -> suggestions().getItemCount() == 0);
    }

    @Test
    public void suggestionsNeedThreeLettersAndStopAtFive()
    {
        type("the");
        // "the" matches more than five games, but the list is capped at five.
        waitFor(() -> suggestions().getItemCount() == 5);

        type("th");
        // Two letters are below the three-letter minimum, so the suggestions clear.
        waitFor(() -> suggestions().getItemCount() == 0);
    }

    @Test
    public void aFailedSuggestionQueryShowsNone()
    {
        type("grand");
        waitFor(() -> suggestions().getItemCount() == 3);

        // Dropping the table makes the next suggestion query fail, and the expected result is an
        // empty list rather than a crash.
        new GamesDatabase(activity).getWritableDatabase().execSQL("DROP TABLE games");
        type("grand theft");
        waitFor(() -> suggestions().getItemCount() == 0);
    }

    @Test
    public void searchByTextListsResults()
    {
        submit("vice city");
        waitFor(() -> results().getCount() == 2);

        // The row is built straight from the adapter, so no layout pass is needed to check it.
        View row = results().getAdapter().getView(1, null, results());
        assertEquals("Grand Theft Auto: Vice City", ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        assertEquals("PC", ((TextView) row.findViewById(R.id.platform_name)).getText().toString());
        // The rating 4 from the service answer is shown on the RatingBar. The tolerance of 0 means
        // an exact match.
        assertEquals(4, ((RatingBar) row.findViewById(R.id.rating_info)).getRating(), 0);
        assertEquals("Search for - vice city", activity.getTitle().toString());
    }

    @Test
    public void clickingASuggestionSearchesByName()
    {
        // a name of over 57 bytes, whose base64 is longer than a line
        type("sith lords");
        waitFor(() -> suggestions().getItemCount() == 1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.suggestions_list);
        // Measuring and laying out the list creates its view holders, so row 0 can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        waitFor(() -> results().getCount() == 2);
        // The second result of the name search is the entry with id 114.
        assertEquals(114, ((CheatEntry) results().getItemAtPosition(1)).getId());
    }

    @Test
    public void resultsHandedInAreShown()
    {
        ArrayList<CheatEntry> games = new ArrayList<>();
        games.add(new CheatEntry(7, "Doom", "PC", "", 5, -1L, -1, ""));
        Bundle arguments = new Bundle();
        // Passing results under BUNDLE_KEY makes the fragment show them without any search.
        arguments.putSerializable(SearchFragment.BUNDLE_KEY, games);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so the results can be checked without
        // waiting.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();

        assertEquals(1, results().getCount());
        assertEquals(7, ((CheatEntry) results().getItemAtPosition(0)).getId());
    }

    @Test
    public void searchFailuresShowTheirToasts() throws Exception
    {
        submit("ab");
        waitForToast(R.string.short_text);

        submit("no such game");
        waitForToast(R.string.nothing_found);

        // A loopback server on a free port that answers every path with the status in status[0]
        // and an empty body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A one-element array lets the handler see the status when it changes later in the test.
        int[] status = {500};
        failing.createContext("/", exchange ->
        {
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        failing.start();
        useService(failing);
        submit("doom");
        // An HTTP 500 answer is reported as the server being down.
        waitForToast(R.string.server_is_down);

        status[0] = 404;
        submit("doom");
        // A 404 answer is reported as an unknown server error, not as the server being down.
        waitForToast(R.string.unknown_server_error);

        // a server that can't be reached is down too, once the fallback can't be reached either
        failing.stop(0);
        submit("doom");
        waitForToast(R.string.server_is_down);

        // With no active network, the search stops before any request is made.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // Clears the earlier server-down toasts so that only the toast from this submit is left to
        // match.
        ShadowToast.reset();
        submit("doom");
        waitForToast(R.string.no_internet);
    }
}
