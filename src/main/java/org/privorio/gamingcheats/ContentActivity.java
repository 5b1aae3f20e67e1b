/*
 * Shows one cheat's game, platform and text, chosen by the "id" extra of the starting intent.
 * Saved favorites are checked first. Only when the entry is not saved and the network check passes
 * is it fetched from the service by a LoadTask, which stores it in the shared cheat field before
 * onPostExecute displays it. The favorite menu action saves whatever cheat holds, so it has no
 * effect until an entry has been found or loaded.
 */
package org.privorio.gamingcheats;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import org.privorio.gamingcheats.database.CheatEntry;
import org.privorio.gamingcheats.database.FavoritesDao;

public class ContentActivity extends AppCompatActivity
{
    /**
     * Looks up saved entries at start and saves the shown one from the favorite action.
     */
    private FavoritesDao favorites = new FavoritesDao();
    /**
     * Null until an entry is found among favorites or loaded, and both showCheat and the favorite
     * action depend on it.
     */
    private CheatEntry cheat;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // -1 is used when the intent has no "id", and that value is then looked up and requested
        // like any other id.
        long id = getIntent().getLongExtra("id", -1);
        cheat = favorites.getById(this, id);

        // A saved entry is shown at once, even without a network. Without one and without a
        // network, the views stay empty.
        if (cheat != null)
            showCheat();
        else if (Utils.isNetworkAvailable(this))
            new LoadTask().execute(id);
    }

    private void showCheat()
    {
        ((TextView) findViewById(R.id.game)).setText(cheat.getGame());
        ((TextView) findViewById(R.id.platform)).setText(cheat.getPlatform());
        ((TextView) findViewById(R.id.text)).setText(cheat.getText());
    }

    /**
     * Fetches the entry for the given id off the main thread, with a progress dialog showing
     * meanwhile, and reports the outcome as a LoadStatus.
     */
    private class LoadTask extends AsyncTask<Long, Void, LoadStatus>
    {
        /**
         * Created together with the task, so it is bound to this activity instance.
         */
        private ProgressDialog progressDialog = new ProgressDialog(ContentActivity.this);

        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected LoadStatus doInBackground(Long... id)
        {
            try
            {
                // the answer is one entry: [id, name, platform, img, rating, text]
                String response = Utils.requestService("?n=getcheat&a=" + id[0], null);

                // An empty body counts as a server error rather than as JSON to parse.
                if (response.isEmpty())
                    return LoadStatus.UNKNOWN_SERVER_ERROR;

                JSONArray json = new JSONArray(response);
                // The answer carries no timestamp or count, so both are filled with -1. For
                // example, [112,"Half-Life 2","PC","",5,"..."] maps index 0 to the id and index 5
                // to the text.
                cheat = new CheatEntry(json.getLong(0), json.getString(1), json.getString(2), json.getString(3),
                        json.getInt(4), Long.valueOf(-1), -1, json.getString(5));
                return LoadStatus.OK;
            }
            catch (ServerException e)
            {
                // A ServerException from the request is reported as the server being down, and it
                // is not logged.
                return LoadStatus.SERVER_DOWN;
            }
            catch (JSONException e)
            {
                Logger.logException(e);
                // A malformed answer is logged and then shown to the user as an unknown server
                // error.
                return LoadStatus.UNKNOWN_SERVER_ERROR;
            }
        }

        @Override
        protected void onPostExecute(LoadStatus status)
        {
            // The dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (status == LoadStatus.OK)
                showCheat();
            else
                Utils.showError(ContentActivity.this, status);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.content, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any other item, and the favorite action before an entry exists, go to the default
        // handling.
        if (item.getItemId() != R.id.action_favorite || cheat == null)
            return super.onOptionsItemSelected(item);

        // insert2 reports whether the entry was newly saved. Saving the same cheat twice gives
        // "saved" the first time and "exists" the second time, as FavoritesTest checks.
        Utils.showToast(this, getString(favorites.insert2(this, cheat) ? R.string.favorite_saved : R.string.favorite_exists));
        return true;
    }
}
