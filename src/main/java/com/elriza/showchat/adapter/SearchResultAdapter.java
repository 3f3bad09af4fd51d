/*
 * Shows user search results in a ListView, one row per SearchModel held in a list the adapter
 * owns. setResults replaces the whole list, treating null as no results. getView binds the avatar,
 * name, sex icon, busy state and signature through a per-row view holder.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Model.UIModel.SearchModel;
import com.elriza.showchat.R;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter{

    public Object getItem(int i) {
        return getResult(i);
    }

    /**
     * The list is created here and is only cleared and refilled afterwards, so getCount needs no
     * null check.
     */
    public SearchResultAdapter(Context context) {
        this.context = context;
        this.results = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter until the next call.
     */
    public void setResults(List<SearchModel> results){
        this.results.clear();
        if(results!=null) {
            this.results.addAll(results);
        }
        notifyDataSetChanged();
    }
    public int getCount() {
        return results.size();
    }

    public SearchModel getResult(int i) {
        // An empty list yields null for any index; otherwise an index outside the list throws, as
        // List.get does.
        return results!=null&&results.size()>0?results.get(i):null;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchResultViewHolder holder = null;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_search_result,null);
            holder = new SearchResultViewHolder();
            holder.avatar = ViewUtils.findView(view, R.id.item_search_result_avatar);
            holder.name = ViewUtils.findView(view, R.id.item_search_result_name);
            holder.signature = ViewUtils.findView(view, R.id.item_search_result_signature);
            holder.sexIcon = ViewUtils.findView(view, R.id.item_search_result_sexicon);
            holder.statusView = ViewUtils.findView(view, R.id.item_search_result_status);
            view.setTag(holder);
        }else {
            holder = (SearchResultViewHolder) view.getTag();
        }
        SearchModel result = results.get(i);
        // A recycled row is cleared first, so an empty avatar, name or signature shows nothing of
        // the previous result.
        ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, holder.avatar, context);
        holder.name.setText("");
        holder.signature.setText("");
        if(StringUtil.isNotEmpty(result.getUserAvatar())){
            ImageLoader2.loadCircleImage(result.getUserAvatar(),holder.avatar,context);
        }
        if(StringUtil.isNotEmpty(result.getUserName())){
            holder.name.setText(result.getUserName());
        }
        // Any sex value other than 2, including 0, shows the man icon.
        holder.sexIcon.setImageResource(result.getSex()==2?R.drawable.sexicon_woman:R.drawable.sexicon_man);
        // The status view is hidden only when isBusy is 1 and shown for every other value.
        holder.statusView.setVisibility(result.getIsBusy()==1?View.GONE:View.VISIBLE);
        if(StringUtil.isNotEmpty(result.getUserSignature())){
            holder.signature.setText(result.getUserSignature());
        }
        if(StringUtil.isNotEmpty(result.getUserName())){
            holder.name.setText(result.getUserName());
        }
        return view;
    }

    class SearchResultViewHolder{
        ImageView avatar;
        TextView name;
        ImageView sexIcon;
        TextView signature;
        View statusView;
    }
    List<SearchModel> results;
    Context context;
}
