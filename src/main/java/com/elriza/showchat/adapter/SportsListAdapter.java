/*
 * Feeds a list widget with SportsModel rows. setData swaps in a new list and refreshes the widget.
 * getView fills either a recycled row or a newly inflated one, through a holder stored in the
 * row's tag.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Model.UIModel.SportsModel;
import com.elriza.showchat.R;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛程列表适配器: each event with its banner, title and description. setData replaces the list.
 */
public class SportsListAdapter extends BaseAdapter {

    Context context;
    /**
     * The adapter owns this list. setData copies the caller's entries into it, so later changes to
     * the caller's list are not seen until the next setData.
     */
    List<SportsModel> sports = new ArrayList<>();

    public SportsListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SportsModel> list) {
        sports.clear();
        sports.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sports.size();
    }

    @Override
    public Object getItem(int i) {
        return sports.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id does not stay with the same item across setData
        // calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SportsViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its three child
        // views are cached in the tag. Otherwise the cached holder is reused and the lookups are
        // skipped.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sports, null);
            holder = new SportsViewHolder();
            holder.banner = ViewUtils.findView(view, R.id.SportsItem_Banner);
            holder.title = ViewUtils.findView(view, R.id.SportsItem_Title);
            holder.description = ViewUtils.findView(view, R.id.SportsItem_Description);
            view.setTag(holder);
        } else {
            holder = (SportsViewHolder) view.getTag();
        }
        SportsModel model = sports.get(i);
        holder.title.setText(model.getTitle());
        holder.description.setText(model.getDescription());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's banner state. An empty URL hides the banner.
        if (StringUtil.isNotEmpty(model.getBannerUrl())) {
            holder.banner.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(model.getBannerUrl(), holder.banner, context);
        } else {
            holder.banner.setVisibility(View.GONE);
        }
        return view;
    }

    class SportsViewHolder {
        ImageView banner;
        TextView title;
        TextView description;
    }
}
