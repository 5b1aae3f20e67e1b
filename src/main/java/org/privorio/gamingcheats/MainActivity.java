/*
 * Hosts the app's screens in R.id.content inside a navigation drawer. On creation it opens the
 * shared database and makes sure the favorites table exists. It then shows SearchFragment first,
 * and selecting any drawer item replaces the content with FavoritesFragment. The database is
 * closed again in onDestroy.
 */
package org.privorio.gamingcheats;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import org.privorio.gamingcheats.database.DatabaseManager;
import org.privorio.gamingcheats.database.FavoritesDao;

public class MainActivity extends AppCompatActivity
{
    /**
     * Public so that tests can check and drive the drawer.
     */
    public DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The application context is passed so the shared manager does not hold on to this
        // activity.
        DatabaseManager.getInstance(getApplicationContext()).open();
        // Must run after the database is opened, so that favorites can be read and saved later.
        new FavoritesDao().createTableIfMissing(this);

        ((NavigationView) findViewById(R.id.navigation)).setNavigationItemSelectedListener(item ->
        {
            // Every navigation item leads to favorites, whichever item was chosen.
            drawerLayout.closeDrawers();
            // Adding to the back stack lets the back key return to the search screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new FavoritesFragment()).addToBackStack(null).commit();
            return true;
        });

        // After a recreation the fragment manager restores its fragments itself, so adding here
        // again would stack a second search screen.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, new SearchFragment()).commit();
    }

    @Override
    protected void onDestroy()
    {
        // Closes the database opened in onCreate.
        DatabaseManager.getInstance(this).close();
        super.onDestroy();
    }
}
