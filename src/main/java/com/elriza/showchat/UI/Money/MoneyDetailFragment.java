/*
 * Shows one page type of wallet money details in a pull-to-refresh list. The type comes from the
 * fragment arguments, and onCreateView binds the list and the refresh layout. loadDetails then
 * asks WalletApi for entries and hands each result to the adapter along with the pull type. Data
 * is fetched once, when the view is created; a pull only shows the spinner briefly.
 */
package com.elriza.showchat.UI.Money;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.MoneyDetialModel;
import com.elriza.showchat.R;
import com.elriza.showchat.account.WalletApi;
import com.elriza.showchat.adapter.MoneyDetailAdapter;
import com.elriza.showchat.util.ViewUtils;

import java.util.List;

public class MoneyDetailFragment extends Fragment {

    /**
     * Read from the "PullTp" argument in onCreateView, default 0, and sent to WalletApi as the
     * page type on every request.
     */
    int pageType;//页面类型
    ListView listView;
    MoneyDetailAdapter adapter;
    /**
     * Use this factory rather than the constructor so the type is kept in the arguments bundle,
     * which onCreateView re-reads each time the view is built.
     */
    public static MoneyDetailFragment newInstance(int type){
        MoneyDetailFragment fragment=new MoneyDetailFragment();
        Bundle args=new Bundle();
        args.putInt("PullTp",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments()!=null){
            pageType=getArguments().getInt("PullTp",0);
        }
        View fragmentView=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_moneydetail,null);
        listView=ViewUtils.findView(fragmentView,R.id.MoneyDetail_ListView);
        // Must be assigned before initRefreshLayout and loadDetails, both of which dereference
        // refreshLayout.
        refreshLayout= ViewUtils.findView(fragmentView,R.id.swipe_layout);
        adapter=new MoneyDetailAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initRefreshLayout();
        // Pull type 0 with last record 0 requests the first page.
        loadDetails(0,0L);
        return fragmentView;
    }

    private SwipeRefreshLayout refreshLayout;
    void initRefreshLayout(){
        refreshLayout.setColorSchemeResources(R.color.SwipProgressColor,
                R.color.Swip_Colors_Blue
                , R.color.Swip_Colors_Green,
                R.color.Swip_Colors_Orange);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A Handler created here is bound to the main looper, so the spinner is stopped on
                // the UI thread one second later without fetching anything.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

    }
    //加载明细
    void loadDetails(final int pullType,long lastRecord){
        WalletApi.getMoneyDetails(pullType, lastRecord,getActivity(), pageType, new ApiCallback<List<MoneyDetialModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MoneyDetialModel> page) {
                // The adapter decides from pullType how to combine the page with existing rows.
                // The spinner is cleared on both success and error so it cannot stay on.
                adapter.setData(page,pullType);
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                if(pullType==0&&page!=null&&page.size()==0){
                    //最新数据为0
                }
            }

            @Override
            public void onError(int exceptionCode) {
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

}
