/*
 * Shows a search box that offers suggestions from the local games database as the user types, and
 * that runs a server search for submitted text or a chosen suggestion. The results are listed, and
 * tapping one opens ContentActivity. search and onSuggestionClicked set query, searchText and
 * title, then start a SearchTask. The task's background step calls requestResults to fill the
 * static results list, and its UI-thread step shows the list or an error toast. Because results is
 * static, the last list is shown again when a new view is created without arguments.
 */
package org.privorio.gamingcheats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

import org.privorio.gamingcheats.database.CheatEntry;
import org.privorio.gamingcheats.database.GamesDatabase;
import org.privorio.gamingcheats.search.GameSearch;

public class SearchFragment extends AdFragment
{
    /**
     * Argument key under which a caller can pass a serialized result list to show instead of
     * searching.
     */
    public static String BUNDLE_KEY = "BUNDLE_KEY_DATA";
    /**
     * Static, so every instance shares it; requestResults clears and refills it on the background
     * thread, and showResults hands it to the list adapter.
     */
    public static ArrayList<CheatEntry> results = new ArrayList<CheatEntry>();

    private ListView listView;
    private String searchText;
    private String query;
    private String title;
    private String jsonResponse;
    private FloatingSearchView searchView;
    private GamesDatabase database;

    /**
     * Runs on the SearchTask background thread and returns the status that onPostExecute turns
     * into a list or a toast; jsonResponse carries the server text from the request step to the
     * parse step.
     */
    private LoadStatus requestResults()
    {
        // search() sets query to the empty literal, so submitted text takes the text branch below,
        // while a clicked suggestion leaves its body in query and takes this name branch.
        if (query != "")
        {
            try
            {
                // the search value is sent base64 encoded from its UTF-8 bytes, in one line, URL-encoded
                byte[] data = query.getBytes("UTF-8");
                try
                {
                    String response = Utils.requestService("?n=searchbyname&a=" + URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8"), null);

                    // An empty response is what httpRequest returns for a status other than 200 or
                    // 201.
                    if (response == "")
                        return LoadStatus.UNKNOWN_SERVER_ERROR;

                    jsonResponse = response;
                }
                catch (ServerException e)
                {
                    // requestService throws only after both service addresses have failed.
                    return (LoadStatus.SERVER_DOWN);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (searchText == "")
                return LoadStatus.UNKNOWN_ERROR;

            try
            {
                String response = Utils.requestService("?n=searchbytext&a=" + URLEncoder.encode(searchText, "UTF-8"), null);

                if (response == "")
                    return LoadStatus.UNKNOWN_SERVER_ERROR;

                jsonResponse = response;
            }
            catch (ServerException e)
            {
                return (LoadStatus.SERVER_DOWN);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            results.clear();

            // Each row is an array: an int id at position 0, strings at 1 to 3 and an int at 4;
            // the remaining CheatEntry fields are filled with -1, -1 and "".
            JSONArray jsonArray = new JSONArray(jsonResponse);
            int idIndex = 0;
            int nameIndex = 1;
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONArray jsonArr = jsonArray.getJSONArray(i);

                CheatEntry entry = new CheatEntry( jsonArr.getInt(idIndex), jsonArr.getString(nameIndex),
                        jsonArr.getString(nameIndex +1), jsonArr.getString(nameIndex+2), jsonArr.getInt(nameIndex+3), Long.valueOf(-1), -1, "");

                results.add(entry);
            }

            // A suggestion click clears title, so the heading is taken from the string at position
            // 1 of the first row; a first row [7, "X", ...] gives "Games by - X".
            if (title == "" && jsonArray.length() > 0)
                title = "Games by - " + jsonArray.getJSONArray(0).getString(nameIndex);
        }
        catch (Exception e)
        {
            // Any parse failure, including a malformed row, is logged and reported as a server
            // error, and results may then hold the rows added before the failure.
            Logger.logException(e);
            return LoadStatus.UNKNOWN_SERVER_ERROR;
        }

        return LoadStatus.OK;
    }


    /**
     * Pairs a progress dialog with requestResults; status starts as UNKNOWN_ERROR and only the
     * background result replaces it.
     */
    private class SearchTask extends AsyncTask<String, Void, Void>
    {
        /**
         * Built from the fragment's activity when the task object is constructed, so the task must
         * be created while the fragment is attached.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        private LoadStatus status = LoadStatus.UNKNOWN_ERROR;

        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage( getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... searchWord)
        {
            // The status reaches onPostExecute only through this field; the searchWord arguments
            // are not read.
            status = requestResults();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (status == LoadStatus.OK)
            {
                // An OK status with zero rows is reported as nothing found rather than shown as an
                // empty list.
                if (results.size() > 0)
                {
                    showResults();
                    try
                    {
                        // Hides the keyboard once results are shown; a failure here is logged and
                        // the list stays on screen.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    }
                    catch (Exception e)
                    {
                        Logger.logException(e);
                    }
                }
                else
                    Utils.showToast(getActivity(), getString(R.string.nothing_found));
            }
            else
                Utils.showError(getActivity(), status);
        }
    }

    private void showResults()
    {
        if (results != null)
        {
            // A new adapter is built on each call, wrapping the static results list.
            final GameArrayAdapter adapter = new GameArrayAdapter(getActivity(), R.layout.list_item, results);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((av, v, p, i) ->
            {
                // p is the tapped position; the id of the entry there goes to ContentActivity
                // under the "id" extra.
                if (p < 0)
                    return;

                Intent intent = new Intent(getActivity(), ContentActivity.class);
                intent.putExtra("id", adapter.getItem(p).getId());
                getActivity().startActivity(intent);
            });
        }

        // Uses the title last set by search, onSuggestionClicked or requestResults.
        getActivity().setTitle(title);
    }

    /**
     * Resetting query here makes requestResults take the text branch for this search.
     */
    private void search(String text)
    {
        query = "";
        searchText = "";

        if (!Utils.isNetworkAvailable(getActivity()))
            return;

        // "ab" is refused with the short-text toast, while "abc" sets the title "Search for - abc"
        // and starts the task.
        if (text.length() < 3)
        {
            Utils.showToast(getActivity(), getString(R.string.short_text));
            return;
        }

        searchText = text;
        title = "Search for - " + text;

        new SearchTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        listView = (ListView) view.findViewById(R.id.listView);

        // Opened here for suggestion lookups and closed in onDestroy.
        database = new GamesDatabase(getActivity().getApplicationContext());
        searchView = (FloatingSearchView) view.findViewById(R.id.floating_search_view);

        searchView.setOnQueryChangeListener((oldText, newText) ->
        {
            // Emptying the box removes the suggestions without querying the database.
            if (!oldText.equals("") && newText.equals(""))
                searchView.clearSuggestions();
            else
            {
                searchView.showProgress();

                // suggestions are looked up in the local database
                GameSearch.filter2(database, newText, 5, 0, (suggestions) ->
                {
                    if (suggestions != null)
                    {
                        searchView.swapSuggestions(suggestions);
                        searchView.hideProgress();
                    }
                });
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener()
        {
            @Override
            public void onSearchAction(String s)
            {
                // search checks the network and shows the no-internet toast itself
                search(s);
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion)
            {
                if (Utils.isNetworkAvailable(getActivity()))
                {
                    query = searchSuggestion.getBody();
                    title = "";
                    new SearchTask().execute();
                }
            }
        });

        searchView.setOnBindSuggestionCallback((v, leftIcon, textView, item, itemPosition) -> {});

        // The cast requires the host activity to be MainActivity, whose drawerLayout the menu
        // button opens.
        searchView.attachNavigationDrawerToMenuButton(((MainActivity) getActivity()).drawerLayout);

        Bundle bundle = getArguments();

        // A list passed in the arguments replaces the static results; without one, the last static
        // list is shown again.
        if (bundle != null && bundle.containsKey(BUNDLE_KEY))
        {
            results = (ArrayList<CheatEntry>) bundle.getSerializable(BUNDLE_KEY);
            showResults();
        }
        else if (results != null)
            showResults();

        loadBanner(view, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, marking each as handled here.
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Closes the database opened in onCreateView; the null check covers a fragment destroyed
        // before its view was created.
        if (database != null)
            database.close();

        super.onDestroy();
    }
}
