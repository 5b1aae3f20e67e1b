/*
 * ListView adapter that reuses GameListAdapter's row layout and binding. An inner GameListAdapter
 * is given no list of its own, and its getItem is redirected to this adapter's items. getView then
 * lets it inflate a holder for new rows, or reuse the holder kept in a recycled row's tag, and
 * bind the row's position.
 */
package org.privorio.gamingcheats;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.privorio.gamingcheats.database.CheatEntry;

import java.util.List;

/**
 * The ListView form of GameListAdapter: the same list item, inflated and bound by it from this
 * adapter's items.
 */
public class GameArrayAdapter extends ArrayAdapter<CheatEntry>
{
    private GameListAdapter binder;

    public GameArrayAdapter(Context context, int resource, List<CheatEntry> games)
    {
        super(context, resource, games);
        // The inner adapter gets a null list because every item lookup it makes is answered by the
        // override below.
        binder = new GameListAdapter(context, null)
        {
            @Override
            public CheatEntry getItem(int position)
            {
                return GameArrayAdapter.this.getItem(position);
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row carries its holder in its tag, so it is not inflated again. 0 is passed
        // as the view type.
        GameListAdapter.ViewHolder holder = convertView == null
                ? binder.inflateViewHolder(parent, 0) : (GameListAdapter.ViewHolder) convertView.getTag();
        // The holder is stored on the row so that a later getView call can recover it from
        // convertView.
        holder.itemView.setTag(holder);
        binder.bindItem(holder, position);
        return holder.itemView;
    }
}
