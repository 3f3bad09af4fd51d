/*
 * Loads a paged list. newInstance stores the list type in the fragment's arguments, and
 * onCreateView reads it back, wires the list and the refresh gesture, and loads the first page.
 * loadList is the only path for fetching: the loading flag allows one request at a time, and its
 * success handler either replaces or extends the adapter's items. Each row then fetches its user's
 * profile separately and fills itself in only if the answer still belongs to the row's current
 * user.
 */
package com.elriza.showchat.UI.Queue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Listener.DataCallback;
import com.elriza.showchat.Model.UIModel.FocusItemModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.api.MessageApi;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of FocusQueueActivity: the users I follow (type 0) or my fans (type 1), paged by Order.
 * Pull to refresh reloads the first page and asks the activity to reload the counts; a row opens
 * that user's home page.
 */
public class FocusListFragment extends Fragment {

    /**
     * The host activity must implement this interface. onRefresh casts getActivity() to it, so any
     * other host would throw ClassCastException.
     */
    public interface DataRefreshListener {
        void refreshCounts();
    }

    /**
     * 0 or 1 from the FocusTp argument; it stays 0, the followed list, when no arguments were set.
     */
    int listType;
    /**
     * True while a fetch is in flight. Both success and error reset it, so a failed page can be
     * retried.
     */
    boolean loading;
    ListView listView;
    View emptyHint;
    SwipeRefreshLayout refreshLayout;
    FocusAdapter adapter;

    public static FocusListFragment newInstance(int type) {
        FocusListFragment fragment = new FocusListFragment();
        Bundle args = new Bundle();
        args.putInt("FocusTp", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            listType = getArguments().getInt("FocusTp", 0);
        }
        View fragmentView = inflater.inflate(R.layout.fragment_focus_list, container, false);
        listView = ViewUtils.findView(fragmentView, R.id.FocusList_ListView);
        emptyHint = ViewUtils.findView(fragmentView, R.id.FocusList_EmptyHint);
        refreshLayout = ViewUtils.findView(fragmentView, R.id.swipe_layout);
        adapter = new FocusAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes adapter.items directly. This fragment adds no header,
                // so row positions match item indexes.
                startActivity(new Intent(getActivity(), HomePageActivity.class)
                        .putExtra("TargetGuid", adapter.items.get(position).getUGuid()));
            }
        });
        // The next page is asked when three or fewer rows remain below the last visible one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows and the last visible row at index 17, 20 - 17 = 3 triggers
                // a load of the page after the last row's Order; at index 16 it does not. The
                // check runs only when scrolling stops. The non-empty test keeps get(count - 1)
                // from failing on an empty list.
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0
                        && adapter.getCount() - view.getLastVisiblePosition() <= 3) {
                    loadList(adapter.items.get(adapter.getCount() - 1).getOrder());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshLayout.setColorSchemeResources(R.color.SwipProgressColor,
                R.color.Swip_Colors_Blue, R.color.Swip_Colors_Green, R.color.Swip_Colors_Orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order 0 replaces the whole list. If a page load is already in flight, this call
                // is dropped and the spinner stops when that earlier load answers. The count
                // reload runs at once, without waiting for the list.
                loadList(0);
                ((DataRefreshListener) getActivity()).refreshCounts();
            }
        });
        loadList(0);
        return fragmentView;
    }

    /**
     * Order 0 loads the first page and replaces the rows; any other order appends the page after
     * it. A call made while one is in flight is dropped.
     */
    void loadList(final long order) {
        if (loading) {
            return;
        }
        loading = true;
        MessageApi.fetchFocusList(listType, order, getActivity(), new DataCallback<List<FocusItemModel>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<FocusItemModel> result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // The old rows are cleared only when the answer arrives, so they stay visible
                // during a refresh.
                if (order == 0) {
                    adapter.items.clear();
                }
                // A null result adds nothing, but the empty hint below is still updated.
                if (result != null) {
                    adapter.items.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // The hint shows only when no rows remain after this page, for example when a
                // first page returns an empty list.
                emptyHint.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int errCode) {
                // On error, the rows and the empty hint stay as they were.
                loading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rows show the user's avatar, name, signature and sex once their info arrives; the status
     * mark is hidden while the user is busy (IsBusy 1).
     */
    class FocusAdapter extends BaseAdapter {
        List<FocusItemModel> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final FocusViewHolder holder;
            // Rows are recycled: a new view gets a holder stored in its tag, and a reused view
            // gives its holder back.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_result, null);
                holder = new FocusViewHolder();
                holder.avatar = ViewUtils.findView(view, R.id.item_search_result_avatar);
                holder.name = ViewUtils.findView(view, R.id.item_search_result_name);
                holder.signature = ViewUtils.findView(view, R.id.item_search_result_signature);
                holder.sexIcon = ViewUtils.findView(view, R.id.item_search_result_sexicon);
                holder.statusView = ViewUtils.findView(view, R.id.item_search_result_status);
                view.setTag(holder);
            } else {
                holder = (FocusViewHolder) view.getTag();
            }
            final FocusItemModel item = items.get(position);
            // Recording the row's current user lets a late profile answer for the previous user of
            // a recycled view be thrown away.
            holder.userGuid = item.getUGuid();
            holder.statusView.setVisibility(item.getIsBusy() == 1 ? View.GONE : View.VISIBLE);
            // The texts and avatar are reset first, so a recycled row never shows the previous
            // user while the new profile loads.
            holder.name.setText("");
            holder.signature.setText("");
            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, holder.avatar, getActivity());
            // One profile request is made per bind, so scrolling back to a row asks for that
            // profile again.
            ApiClient.getUserInfo(item.getUGuid(), getActivity(), false, new ApiCallback<UserInfoModel>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(UserInfoModel user) {
                    // Example: a view bound to user A, then reused for B, holds userGuid B. A's
                    // late answer fails the equals test and is dropped.
                    if (user == null || !item.getUGuid().equals(holder.userGuid)) {
                        return;
                    }
                    // Without an avatar URL, the default avatar set above stays.
                    if (StringUtil.isNotEmpty(user.getUserAvatar())) {
                        ImageLoader2.loadCircleImage(user.getUserAvatar(), holder.avatar, getActivity());
                    }
                    holder.name.setText(user.getUserName());
                    holder.signature.setText(user.getUserSignature());
                    // Sex 2 gives the woman icon; every other value, including unknown ones, gives
                    // the man icon.
                    holder.sexIcon.setImageResource(user.getSex() == 2 ? R.drawable.sexicon_woman : R.drawable.sexicon_man);
                }

                @Override
                public void onError(int code) {
                }
            });
            return view;
        }
    }

    /**
     * Per-row view cache kept in the row's tag; userGuid marks which user the row currently shows.
     */
    class FocusViewHolder {
        ImageView avatar;
        TextView name;
        TextView signature;
        ImageView sexIcon;
        View statusView;
        String userGuid;
    }
}
