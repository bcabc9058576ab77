/*
 * Shows a list of strings in a RecyclerView, one list_view_item row per string, and reports taps
 * to the hosting context. onCreateViewHolder inflates the rows and onBindViewHolder fills them by
 * position. Each holder's click handler passes the tapped position to the context through
 * RecordEventActions. The list is held by reference, so later changes to it show once the adapter
 * is notified.
 */
package co.alrotor.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.alrotor.R;
import co.alrotor.activity.RecordEventActions;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {
    private final List<String> itemsText;
    private final Context mContext;
    private final LayoutInflater mInflater;

    public ListAdapter(Context c, List<String> items) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        itemsText = items;
    }

    @Override
    public ListAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, and the parent is
        // passed only for layout parameters.
        final View itemView = mInflater.inflate(R.layout.list_view_item, parent, false);
        return new ListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListAdapter.ListViewHolder holder, int position) {
        holder.textView.setText(itemsText.get(position));
    }

    @Override
    public int getItemCount() {
        return itemsText.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        public ListViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item);
            itemView.setOnClickListener(v -> {
                // The context given to the constructor must implement RecordEventActions, or this
                // cast throws ClassCastException on the first tap.
                RecordEventActions eventActions = (RecordEventActions) mContext;
                // getAdapterPosition gives the row's current adapter position, which can differ
                // from the position it was bound at.
                eventActions.itemSelected(getAdapterPosition());
            });
        }
    }
}
