/*
 * Shows search results in a RecyclerView, one row per SearchList entry. setSearchList swaps in a
 * new array and tab type and refreshes, and clearSearchList drops the data so the count falls to
 * zero. Each bind fills text, rating and images. An entry without a banner URL gets a color from
 * Constants.MATERIAL_COLORS, stored in Hub.xposedColors under its uuid so it keeps that color on
 * later binds. A row click opens AppDetailsActivity with that color, and ViewHolder receives
 * banner bitmaps from Picasso as a Target.
 */
package com.valvidex.labs.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvidex.labs.AppDetailsActivity;
import com.valvidex.labs.Constants;
import com.valvidex.labs.EventHelper;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.SearchList;
import com.valvidex.labs.interfaces.ISearchListPresenter;
import com.valvidex.labs.interfaces.ISearchRecyclerView;
import com.valvidex.labs.views.RatingLinearLayout;

import java.util.Arrays;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> implements ISearchListPresenter {
    ISearchRecyclerView searchListener;
    Context mContext;
    /**
     * Index of the color last handed out. It starts at -1 so the first pre-increment in
     * onBindViewHolder yields 0, and it is never reset by setSearchList, so colors continue from
     * where the previous list stopped.
     */
    int mCounter;
    private List<SearchList> mSearchList;
    int mTabType;

    public SearchListAdapter(Context context) {
        mContext = context;
        mCounter = -1;
    }

    public void setViewListener(ISearchRecyclerView listener) {
        searchListener = listener;
    }

    public void setSearchList(SearchList[] searchList, int tabType) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show up
        // in the list.
        this.mSearchList = Arrays.asList(searchList);
        mTabType = tabType;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_recycler, parent, false);
        Utils.addRippleToView(mContext, v.findViewById(R.id.inner_cont), 0, R.color.accent);
        return new ViewHolder(v);
    }

    @Override
    public void clearSearchList() {
        mSearchList = null;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reached when getItemCount is above zero, which needs mSearchList to be set.
        final SearchList item = mSearchList.get(position);
        String squareUrl = item.banner_square_url;

        holder.appAuthor.setText(item.author);
        holder.appName.setText(item.title);
        // The highlight passes through Utils.stripUnicodeObj and then Html.fromHtml, so markup in
        // it is rendered rather than shown as text.
        holder.highlight.setText(Html.fromHtml(Utils.stripUnicodeObj(item.highlight)));
        holder.ratingCont.fillSmall(Utils.getAverageRating(item.avg_rating));

        // With a banner URL the banner loads over the logo placeholder and the large title is
        // hidden. Otherwise the logo is shown on a colored background with the title drawn large
        // over it.
        if (!squareUrl.isEmpty()) {
            // The holder itself is the Target, so the bitmap arrives through its callbacks and not
            // directly in an ImageView.
            Hub.getPicasso().load(squareUrl)
                    .placeholder(R.drawable.xposed_logo)
                    .into(holder);
            holder.bigAppName.setVisibility(View.GONE);
        } else {
            Hub.getPicasso().load(R.drawable.xposed_logo).into(holder);
            int randomAccentColor;

            // A uuid already in the map reuses its color, so rebinding a recycled row does not
            // change it.
            if (Hub.xposedColors.containsKey(item.uuid)) {
                randomAccentColor = Hub.xposedColors.get(item.uuid);
            } else {
                // The counter wraps around the palette. With five colors, indices run 0 to 4, and
                // the sixth uuid without a color gets index 0 again.
                if(++mCounter >= Constants.MATERIAL_COLORS.length) {
                    mCounter = 0;
                }

                randomAccentColor = Color.parseColor(Constants.MATERIAL_COLORS[mCounter]);
                Hub.xposedColors.put(item.uuid, randomAccentColor);
            }

            holder.bannerSquare.setBackgroundColor(randomAccentColor);
            holder.bigAppName.setText(item.title);
            holder.bigAppName.setVisibility(View.VISIBLE);
        }

        if (item.icon_url.isEmpty()) {
            Hub.getPicasso().load(R.drawable.xposed_icon).fit().into(holder.appIcon);
        } else {
            Hub.getPicasso().load(item.icon_url).fit().into(holder.appIcon);
        }

        // The row carries its entry as a tag, so code that has only the view can get the entry
        // back.
        holder.itemView.setTag(item);

        holder.innerCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries that took the banner branch are never given a color in this method, so
                // the map may have no value for them.
                Integer accentColor = -1;
                try {
                    accentColor = Hub.xposedColors.get(item.uuid);
                } catch (Exception e) {
                    // keep the default accent color
                }
                // The follow is recorded through EventHelper with title, package and tab type
                // before the details screen starts.
                EventHelper.LabsSearchFollowed(item.title, item.package_name, mTabType);

                Intent intent = new Intent(mContext, AppDetailsActivity.class);
                intent.putExtra("app_uuid", item.uuid);
                intent.putExtra("tab_type", mTabType);
                intent.putExtra("package_name", item.package_name);
                intent.putExtra("accent_color", accentColor);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before the first setSearchList or after clearSearchList, counts as zero
        // rows.
        return (mSearchList != null ? mSearchList.size() : 0);
    }

    /**
     * Implements Target so Picasso can deliver the banner bitmap; the placeholder shows while it
     * loads and stays when the load fails.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder implements Target {
        TextView appAuthor;
        ImageView appIcon;
        TextView appName;
        TextView bigAppName;
        ImageView bannerSquare;
        RelativeLayout innerCont;
        RatingLinearLayout ratingCont;
        TextView highlight;
        View root;

        public ViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            // ButterKnife fills the view fields through the binding class for this holder, so the
            // field names must match those it assigns.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap goes straight into the banner image with no fade.
            bannerSquare.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            bannerSquare.setImageDrawable(placeHolderDrawable);
        }
    }

}
