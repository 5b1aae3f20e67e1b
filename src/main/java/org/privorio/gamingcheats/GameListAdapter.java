/*
 * Adapts a list of CheatEntry items for a RecyclerView, inflating list_item rows and filling each
 * with name, platform, rating and either a count or a relative time. The constructor and setGames
 * copy the given list, so later changes to the caller's list reach the adapter only through
 * another setGames call. A selection set keyed by position is changed from outside, and toggling
 * or clearing it redraws the affected rows.
 */
package org.privorio.gamingcheats;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.privorio.gamingcheats.database.CheatEntry;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter
{
    /**
     * Private copy of the entries; an index in this list is the adapter position used by getItem,
     * getItemId and bindItem.
     */
    private List<CheatEntry> games;
    /**
     * Holds selected adapter positions, not entry ids; a key is present only while selected, since
     * toggleSelection deletes it rather than storing false.
     */
    private SparseBooleanArray selected;
    private Context context;

    /**
     * Keeps the row views looked up once per inflated row, so binding does not repeat findViewById
     * on every scroll.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameView;
        TextView timeView;
        TextView platformView;
        RatingBar ratingBar;

        public ViewHolder(View v) {
            super(v);

            container = (RelativeLayout) v.findViewById(R.id.container);
            nameView = (TextView) v.findViewById(R.id.song_name);
            ratingBar = (RatingBar) v.findViewById(R.id.rating_info);
            timeView = (TextView) v.findViewById(R.id.time_name);
            platformView = (TextView) v.findViewById(R.id.platform_name);
        }
    }

    public GameListAdapter(Context context, List<CheatEntry> games)
    {
        this.context = context;

        // A null list returns here before the copy, the selection set and stable ids are made, so
        // those fields stay null.
        if (games == null) return;

        this.games = new ArrayList<>();
        this.games.addAll(games);
        // Stable ids come from CheatEntry.getId, which lets RecyclerView keep item identity across
        // notifyDataSetChanged; each entry's id must be distinct.
        setHasStableIds(true);
        selected = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder comes from inflateViewHolder, so the cast to this ViewHolder holds.
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public long getItemId(int position)
    {
        return games.get(position).getId();
    }

    @Override
    public int getItemCount()
    {
        return games.size();
    }

    public void setGames(List<CheatEntry> games)
    {
        this.games = new ArrayList<>();
        this.games.addAll(games);
        // A full refresh is used because the new list may differ at any position.
        notifyDataSetChanged();
    }

    public CheatEntry getItem(int position)
    {
        return games.get(position);
    }

    public void clearSelection()
    {
        selected.clear();
        notifyDataSetChanged();
    }

    public void toggleSelection(int pos)
    {
        // Toggling position 2 twice adds key 2 and then removes it, so getSelectedCount goes to 1
        // and back to 0.
        if (selected.get(pos, false))
            selected.delete(pos);
        else
            selected.put(pos, true);

        notifyItemChanged(pos);
    }

    public int getSelectedCount()
    {
        return selected.size();
    }

    /**
     * Returns the selected positions in ascending order, as SparseBooleanArray keeps its keys
     * sorted; selecting 4 and then 1 gives [1, 4].
     */
    public List<Integer> getSelectedIds()
    {
        List<Integer> ids = new ArrayList<>(selected.size());

        for (int i = 0; i < selected.size(); i++)
            ids.add(selected.keyAt(i));

        return ids;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position)
    {
        CheatEntry game = getItem(position);
        holder.nameView.setText(game.getGame());
        holder.platformView.setText(game.getPlatform());

        // A negative rating hides the bar with INVISIBLE, which keeps its space so the rows stay
        // aligned.
        if (game.getRating() >= 0)
        {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(game.getRating());
        }
        else
            holder.ratingBar.setVisibility(View.INVISIBLE);

        // a count is shown in preference to the time
        if (game.getCount() > -1)
            holder.timeView.setText(game.getCount() + " x");
        else if (game.getTimestamp() > -1)
            holder.timeView.setText(Utils.timeAgo(game.getTimestamp()));
        else
            holder.timeView.setText("");
    }
}
