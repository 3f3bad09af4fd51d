/*
 * Backs a ListView of money records built from MoneyDetialModel entries. setData replaces or
 * appends a batch depending on refreshType, and getView binds a new or recycled row through a view
 * holder, choosing the avatar from the record's business type. For type 1 the avatar comes from an
 * asynchronous ApiClient.getUserInfo call on the record's target guid. The holder remembers the
 * record it currently shows, so a late reply meant for an earlier row is ignored.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.MoneyDetialModel;
import com.elriza.showchat.Model.UIModel.UserInfoModel;
import com.elriza.showchat.R;
import com.elriza.showchat.account.ApiClient;
import com.elriza.showchat.util.ImageLoader2;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter{

    /**
     * Starts with an empty list, so getCount is 0 before the first setData.
     */
    public MoneyDetailAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    /**
     * refreshType 0 replaces the list and any other value appends, so loading two pages of 20 as 0
     * and then 1 gives 40 rows. A null argument changes nothing and sends no notification.
     */
    public void setData(List<MoneyDetialModel> data,int refreshType){
        if(data!=null){
            if(this.data==null){
                this.data = data;
            }else if(refreshType==0){
                this.data.clear();
                this.data.addAll(data);
            }else {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null convertView gets a fresh row whose holder is stored as its tag; a recycled row
        // reuses that holder, so the findView lookups run once per row view.
        MoneyDetailViewHolder holder = null;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_moneydetail_data,null);
            holder = new MoneyDetailViewHolder();
            holder.avatar = ViewUtils.findView(view,R.id.item_moneydetail_avatar);
            holder.content = ViewUtils.findView(view, R.id.item_moneydetail_content);
            holder.hint = ViewUtils.findView(view, R.id.item_moneydetail_hint);
            holder.time = ViewUtils.findView(view, R.id.item_moneydetail_time);
            view.setTag(holder);
        }else {
            holder = (MoneyDetailViewHolder) view.getTag();
        }
        // A recycled row is cleared first, so an empty hint or time shows nothing of an earlier
        // row.
        MoneyDetialModel moneyDetail = data.get(i);
        // The type-1 callbacks compare against this field to tell whether the holder still shows
        // this record.
        holder.model = moneyDetail;
        holder.hint.setText("");
        holder.time.setText("");
        if(StringUtil.isNotEmpty(moneyDetail.getHint())){
            holder.hint.setText(moneyDetail.getHint());
        }
        // The amount is always shown, exactly as String.valueOf renders it, with no formatting.
        holder.content.setText(String.valueOf(moneyDetail.getMoney()));
        if(StringUtil.isNotEmpty(moneyDetail.getTime())){
            holder.time.setText(moneyDetail.getTime());
        }
            // Each business type picks its avatar source; types 3 and 4 share one icon, and 6 or
            // any other unlisted value falls back to the default avatar.
            switch (moneyDetail.getBusinessTp()) {
                case 1:
                    //对方头像
                    final MoneyDetailViewHolder finalHolder = holder;
                    // The avatar loads asynchronously into the holder, which shows the default
                    // avatar until then; a reply is dropped once the holder has been bound to
                    // another row.
                    ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar, holder.avatar, context);
                    // Runs on every bind of a type-1 row, so scrolling back to the row calls
                    // getUserInfo again; the false argument is passed through unchanged.
                    ApiClient.getUserInfo(moneyDetail.getTargetGuid(), context, false, new ApiCallback<UserInfoModel>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(UserInfoModel model) {
                            if(finalHolder.model!=moneyDetail) return;
                            // A non-null model with an empty avatar keeps the default avatar.
                            if(model!=null) {
                                if (StringUtil.isNotEmpty(model.getUserAvatar())) {
                                    ImageLoader2.loadCircleImage(model.getUserAvatar(), finalHolder.avatar, context);
                                }
                            }else {
                                ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar,finalHolder.avatar,context);
                            }
                        }

                        @Override
                        public void onError(int code) {
                            if(finalHolder.model!=moneyDetail) return;
                            ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar,finalHolder.avatar,context);
                        }
                    });
                    break;
                case 2:
                    //充值
                    ImageLoader2.loadCircleResImage(R.drawable.notify_charge, holder.avatar, context);
                    break;
                case 3:
                    //提现
                    ImageLoader2.loadCircleResImage(R.drawable.nofify_draw,holder.avatar,context);
                    break;
                case 4:
                    ImageLoader2.loadCircleResImage(R.drawable.nofify_draw,holder.avatar,context);
                    break;
                case 5:
                    //打赏通知
                    ImageLoader2.loadCircleResImage(R.drawable.reward_icon, holder.avatar, context);
                    break;
                case 7:
                    //兑换
                    ImageLoader2.loadCircleResImage(R.drawable.icon_exchange, holder.avatar, context);
                    break;
                default:
                    ImageLoader2.loadCircleResImage(R.drawable.chatshow_defaultavatar,holder.avatar,context);
                    break;

            }
        return view;
    }

    /**
     * Caches a row's views together with the record currently bound to it.
     */
    class MoneyDetailViewHolder{
        ImageView avatar;
        TextView content;
        TextView time;
        TextView hint;
        MoneyDetialModel model;
    }

    List<MoneyDetialModel> data;
    Context context;
}
