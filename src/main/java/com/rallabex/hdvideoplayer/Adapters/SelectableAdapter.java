/*
 * Generic RecyclerView adapter that inflates one row layout, keeps the item list and tracks which
 * rows are selected. Subclasses fill a row's name, info and size views through onBindItem.
 * Selection is kept in a SparseBooleanArray keyed by adapter position and is drawn at bind time as
 * a light gray background. Every selection change and removal calls notifyDataSetChanged, so all
 * rows rebind. removeItem does not touch the stored selected positions.
 */
package com.rallabex.hdvideoplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

// The list adapters' shared part: items shown as name, info and size, and their selection
public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<SelectableAdapter.ViewHolder> {

    private final Context context;
    private final int itemLayout;
    /**
     * Held by reference, so removeItem also removes from the list the caller passed in.
     */
    private final List<T> items;
    /**
     * Holds only true entries, because toggleSelection deletes instead of storing false; size() is
     * therefore the selected count.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    SelectableAdapter(Context context, List<T> items, int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
    }

    abstract void onBindItem(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItem(holder, items.get(position));
        // Set on every bind, including the transparent case, because a recycled holder keeps the
        // previous row's color.
        holder.itemView.setBackgroundColor(selectedItems.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    // Positions of the selected items, in ascending order
    public List<Integer> getSelectedItems() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // keyAt walks the keys in ascending order, which gives the ascending position list.
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // List.remove throws IndexOutOfBoundsException for a position outside the list.
        items.remove(position);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final TextView size;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
            size = itemView.findViewById(R.id.size);
        }
    }
}
