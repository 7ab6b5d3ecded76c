/*
 * Backs an action bar navigation spinner with a list of ForumHierarchy entries, drawing each
 * entry's HTML title as styled text and bolding the entry at the given forum position. Selecting
 * an entry that carries a responseForum switches fragmentParent's content to that forum through
 * FragmentUtils, using the stored fragment manager; entries without one do nothing. setThreadTitle
 * rewrites the title of the last entry and asks the spinner to redraw.
 */
package com.valvidex.labs.one.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvidex.labs.R;
import com.valvidex.labs.one.db.ForumDbHelper;
import com.valvidex.labs.one.util.FragmentUtils;

import java.util.List;

/**
 * <code>SpinnerAdapter</code> that uses a {@link ForumDbHelper.ForumHierarchy}
 * to generate a list of {@link android.view.View}s for the given items.
 * <p/>
 * Any items that cannot be handled in here are handled using the fragment
 * referenced by <code>fragmentParent</code>
 */
public class HierarchySpinnerAdapter extends BaseAdapter
        implements ActionBar.OnNavigationListener {

    private FragmentManager fragmentManager;
    /**
     * May be null, in which case getCount reports zero, while getItem expects a non-null list.
     */
    private List<ForumDbHelper.ForumHierarchy> mHierarchy;
    private LayoutInflater mLayoutInflater = null;
    private Fragment fragmentParent;
    /**
     * Index of the row drawn in bold; a value outside 0..count-1 leaves every row plain.
     */
    private int forumPos;
    Context context;

    /**
     * Constructor for <code>HierarchySpinnerAdapter</code>
     * @param context Application or activity context
     * @param inflater LayoutInflater
     * @param hierarchy Hierarchy
     * @param fragmentManager FragmentManager
     * @param fragmentParent Fragment that needs to update
     * @param forumPosition Position of the item shown in bold
     */
    public HierarchySpinnerAdapter(Context context,
                                   LayoutInflater inflater,
                                   List<ForumDbHelper.ForumHierarchy> hierarchy,
                                   FragmentManager fragmentManager,
                                   Fragment fragmentParent, int forumPosition) {
        this.context = context;
        this.mLayoutInflater = inflater;
        this.mHierarchy = hierarchy;

        this.fragmentManager = fragmentManager;
        this.fragmentParent = fragmentParent;

        this.forumPos = forumPosition;
    }

    @Override
    public int getCount() {
        return mHierarchy == null ? 0 : mHierarchy.size();
    }

    @Override
    public ForumDbHelper.ForumHierarchy getItem(int position) {
        return mHierarchy.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the spinner supplies one and inflates a new one otherwise.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.one_hierarchy_spinner_item, parent, false);
        }

        TextView headerTxt = (TextView) convertView.findViewById(R.id.hierarchy_spinner_item_name);

        String title = getItem(position).title;
        // Titles may contain HTML markup or entities, so they are parsed into styled text before
        // display.
        Spanned formatted = Html.fromHtml(title);

        headerTxt.setText(formatted);
        // The typeface is set in both branches because a recycled row may still be bold from an
        // earlier position.
        headerTxt.setTypeface(position == forumPos ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down list uses the same row layout and bolding as the closed spinner.
        return getView(position, convertView, parent);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Returns true even when nothing happens, so the selection always counts as handled.
        if(getItem(itemPosition).responseForum == null)
            return true;

        FragmentUtils.switchToForumContent(fragmentManager, fragmentParent,
                getItem(itemPosition).title, getItem(itemPosition).responseForum);

        return true;
    }

    /**
     * The last entry is the one renamed; with an empty or null list nothing is renamed, but the
     * adapter still notifies.
     */
    public void setThreadTitle(String title) {
        if(getCount() >= 1) {
            ForumDbHelper.ForumHierarchy lastItem = getItem(getCount() - 1);
            lastItem.title = title;
        }

        // Makes the spinner redraw its rows so the new title appears.
        notifyDataSetChanged();
    }

}
