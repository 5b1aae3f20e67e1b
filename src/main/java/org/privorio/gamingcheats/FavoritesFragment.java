/*
 * Lists saved favorites in a RecyclerView built in code. A tap opens the entry in ContentActivity,
 * and a long press toggles it into the adapter's selection. The remove action deletes each
 * selected entry through the DAO, then reloads the list from the database and clears the
 * selection. The selection holds adapter positions, so it is only valid against the list it was
 * made on.
 */
package org.privorio.gamingcheats;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.privorio.gamingcheats.database.FavoritesDao;

public class FavoritesFragment extends Fragment
{
    /**
     * An opaque light blue background marks selected rows. Unselected rows are drawn transparent.
     */
    private static final int SELECTED_COLOR = 0xFFBBDEFB;

    private FavoritesDao favorites = new FavoritesDao();
    private GameListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Required so that onCreateOptionsMenu is called and the remove action appears.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.favorites);

        // a tap opens the cheat, a long press selects it for removal
        adapter = new GameListAdapter(getActivity(), favorites.getAll(getActivity()))
        {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                super.onBindViewHolder(holder, position);
                // Selection is looked up by adapter position, not entry id, so the colour follows
                // whichever row is at that position.
                holder.itemView.setBackgroundColor(getSelectedIds().contains(position) ? SELECTED_COLOR : Color.TRANSPARENT);
                holder.itemView.setOnClickListener(v ->
                {
                    Intent intent = new Intent(getActivity(), ContentActivity.class);
                    // The holder's current position is read at tap time, because the bound
                    // position can go stale after items change.
                    intent.putExtra("id", getItem(holder.getAdapterPosition()).getId());
                    startActivity(intent);
                });
                holder.itemView.setOnLongClickListener(v ->
                {
                    toggleSelection(holder.getAdapterPosition());
                    return true;
                });
            }
        };

        // The RecyclerView is the fragment's whole view, so no layout file is needed.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != R.id.action_remove)
            return super.onOptionsItemSelected(item);

        // Each selected position is mapped to its entry id while the old list is still in the
        // adapter. For example, a long press on row 0 of [5, 6] deletes id 5.
        for (int position : adapter.getSelectedIds())
            favorites.deleteById(getActivity(), adapter.getItem(position).getId());

        // The list is reloaded from the database instead of removing rows one by one, and only
        // afterwards is the selection cleared.
        adapter.setGames(favorites.getAll(getActivity()));
        // The selection is cleared here because its positions referred to the list that was just
        // replaced.
        adapter.clearSelection();
        return true;
    }
}
