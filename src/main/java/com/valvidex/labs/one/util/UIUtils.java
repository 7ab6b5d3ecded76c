/*
 * Switches a list screen between its list, an empty view showing progress or a message, and a
 * refresh button, and drives a plain RecyclerView of Row items. setupList installs a linear layout
 * and a RowAdapter and shows loading; showRows or showError then swaps in the rows, an empty
 * message or a network error. The empty-view helpers search the view tree for the first
 * ProgressBar and TextView, skipping any child with the refresh button's id. They look for the
 * refresh button inside the empty view first, then in its parent. Row clicks report the adapter
 * position at the moment of the click.
 */
package com.valvidex.labs.one.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvidex.labs.Hub;
import com.valvidex.labs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Empty, loading and error states of the forum's lists, and the plain row list they show.
 */
public class UIUtils {

    /**
     * Shows the list when it has items, else the container's empty view
     * (android.R.id.empty or R.id.empty_text).
     */
    public static void updateEmptyViewState(View container, View list, int count) {
        // android.R.id.empty wins; R.id.empty_text is tried only when the container has no view
        // with that id.
        View empty = container.findViewById(android.R.id.empty);
        if (empty == null)
            empty = container.findViewById(R.id.empty_text);
        // A count of 0 makes the list GONE, so it takes no layout space.
        list.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (empty != null)
            empty.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the text in the empty view; kind 0 (network error) also offers the refresh button.
     */
    public static void updateEmptyText(View emptyView, String text, int kind) {
        emptyView.setVisibility(View.VISIBLE);
        // The progress indicator is hidden because this shows a final message.
        setVisibility(emptyView, ProgressBar.class, View.GONE);
        // The depth-first search skips the refresh button's subtree, so any text inside that
        // button is never overwritten.
        TextView textView = findFirst(emptyView, TextView.class);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        View refresh = findRefreshButton(emptyView);
        if (refresh != null)
            refresh.setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the list and shows the empty view as a progress indicator.
     */
    public static void showLoadingProgress(View list, View emptyView) {
        list.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // The same empty view doubles as the loading indicator.
        setVisibility(emptyView, ProgressBar.class, View.VISIBLE);
        TextView textView = findFirst(emptyView, TextView.class);
        if (textView != null)
            textView.setText(R.string.loading);
        View refresh = findRefreshButton(emptyView);
        if (refresh != null)
            refresh.setVisibility(View.GONE);
    }

    /**
     * Sets up R.layout.one_list_fragment's list with a row adapter and shows it loading.
     */
    public static RowAdapter setupList(View root, RowListener listener) {
        // The root must contain a RecyclerView with id forum_list, or the cast fails.
        RecyclerView list = (RecyclerView) root.findViewById(R.id.forum_list);
        list.setLayoutManager(new LinearLayoutManager(root.getContext()));
        RowAdapter adapter = new RowAdapter(listener);
        list.setAdapter(adapter);
        // The list stays hidden under the loading state until showRows or showError runs.
        showLoadingProgress(list, root.findViewById(android.R.id.empty));
        return adapter;
    }

    /**
     * Shows the rows, or the empty text when there are none.
     */
    public static void showRows(View root, RowAdapter adapter, List<Row> rows, String emptyText) {
        adapter.setRows(rows);
        // Zero rows hide the list and show the empty view, e.g. an empty result shows emptyText
        // without the refresh button.
        updateEmptyViewState(root, root.findViewById(R.id.forum_list), rows.size());
        if (rows.isEmpty())
            updateEmptyText(root.findViewById(android.R.id.empty), emptyText, 1);
    }

    public static void showError(View root) {
        // Passing 0 hides the list even if the adapter still holds earlier rows.
        updateEmptyViewState(root, root.findViewById(R.id.forum_list), 0);
        updateEmptyText(root.findViewById(android.R.id.empty), root.getContext().getString(R.string.network_connection_error), 0);
    }

    public static ActionBar getSupportActionBar(Activity activity) {
        // Throws ClassCastException when the activity is not an AppCompatActivity.
        return ((AppCompatActivity) activity).getSupportActionBar();
    }

    private static View findRefreshButton(View emptyView) {
        // Searched inside the empty view first, then among the views under its parent.
        View refresh = emptyView.findViewById(R.id.refresh_button);
        if (refresh == null && emptyView.getParent() instanceof View)
            refresh = ((View) emptyView.getParent()).findViewById(R.id.refresh_button);
        return refresh;
    }

    private static <T extends View> T findFirst(View view, Class<T> cls) {
        // The start view counts too, so passing a TextView returns that view itself.
        if (cls.isInstance(view))
            return cls.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Skipping by id keeps the refresh button's subtree out of every search.
                if (group.getChildAt(i).getId() == R.id.refresh_button)
                    continue;
                T found = findFirst(group.getChildAt(i), cls);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void setVisibility(View view, Class<? extends View> cls, int visibility) {
        View found = findFirst(view, cls);
        if (found != null)
            found.setVisibility(visibility);
    }

    /**
     * One row of a forum list: bold rows are unread; refreshable rows carry a PostRefreshView.
     */
    public static class Row {
        public CharSequence title;
        public CharSequence subtitle;
        public CharSequence text;
        public String imageUrl;
        public boolean bold;
        public boolean refreshable;
        public Object item;
    }

    public interface RowListener {
        void onRowClick(int position, Row row);

        void onImageClick(Row row);
    }

    /**
     * Rows in R.layout.one_row_item; each row's root carries its position as tag.
     */
    public static class RowAdapter extends RecyclerView.Adapter<RowAdapter.Holder> {
        private final List<Row> mRows = new ArrayList<>();
        private final RowListener mListener;

        public RowAdapter(RowListener listener) {
            mListener = listener;
        }

        public void setRows(List<Row> rows) {
            mRows.clear();
            // Copies the given rows, so later changes to the caller's list don't reach the adapter
            // until setRows runs again.
            mRows.addAll(rows);
            notifyDataSetChanged();
        }

        public Row getRow(int position) {
            return mRows.get(position);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.one_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final Row row = mRows.get(position);
            // The tag is the position at bind time and can go stale after changes; the click
            // handler reads getAdapterPosition instead.
            holder.itemView.setTag(position);
            holder.title.setText(row.title);
            // Bold marks an unread row.
            holder.title.setTypeface(row.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            bindText(holder.subtitle, row.subtitle);
            bindText(holder.text, row.text);
            holder.refresh.setVisibility(row.refreshable ? View.VISIBLE : View.GONE);
            if (row.imageUrl != null) {
                holder.image.setVisibility(View.VISIBLE);
                // The placeholder shows until Picasso has loaded the image.
                Hub.getPicasso().load(row.imageUrl).placeholder(R.drawable.ic_loading_ss).into(holder.image);
                // The listener is set on every bind, so a recycled holder reports the row it shows
                // now.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onImageClick(row);
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
            }
            holder.cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION while the adapter is being updated; the click is then dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION)
                        mListener.onRowClick(pos, mRows.get(pos));
                }
            });
        }

        private static void bindText(TextView view, CharSequence text) {
            // Null or empty text hides the view, e.g. a subtitle of "" becomes GONE.
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            view.setText(text);
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final View cont;
            final TextView title, subtitle, text;
            final ImageView image;
            final View refresh;

            /**
             * The row's views are looked up once per inflation and reused on every bind.
             */
            Holder(View itemView) {
                super(itemView);
                cont = itemView.findViewById(R.id.row_cont);
                title = (TextView) itemView.findViewById(R.id.row_title);
                subtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
                text = (TextView) itemView.findViewById(R.id.row_text);
                image = (ImageView) itemView.findViewById(R.id.row_image);
                refresh = itemView.findViewById(R.id.row_refresh);
            }
        }
    }
}
