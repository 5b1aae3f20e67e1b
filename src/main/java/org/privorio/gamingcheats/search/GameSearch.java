/*
 * Suggests game names that match typed text through an Android Filter. filter2 builds a one-off
 * Filter. Its performFiltering queries GamesDatabase on the Filter's worker thread. Its
 * publishResults then passes the list to the listener on the thread that called filter.
 */
package org.privorio.gamingcheats.search;

import android.database.Cursor;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import org.privorio.gamingcheats.database.GamesDatabase;

public class GameSearch {

    public interface ResultListener{
        public void onResults(List<SearchResult> result);
    }

    public static void filter2(final GamesDatabase database, String filter, final int limit, final long now, final ResultListener listener){
        Filter filter2 = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<SearchResult> items = new ArrayList<SearchResult>();
                // Text of two characters or fewer returns an empty list without querying: "ze"
                // yields nothing, while "zel" searches.
                if (charSequence != null && charSequence.length() > 2) {
                    Cursor c = database.searchGames(charSequence.toString());
                    // a failed query (null) suggests nothing
                    if (c != null) {
                        c.moveToFirst();
                        // Stops at limit rows, so a limit of 5 keeps at most the first five
                        // matching names; a limit of zero or less yields none.
                        while (c.isAfterLast() == false && items.size() < limit) {
                            items.add(new SearchResult(c.getString(c.getColumnIndexOrThrow("name"))));
                            c.moveToNext();
                        }
                        c.close();
                    }
                }
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // With a null listener the results are dropped; an empty list is still delivered.
                if (listener != null && filterResults != null) {
                    listener.onResults((List<SearchResult>) filterResults.values);
                }
            }
        };
        filter2.filter(filter);
    }
}
