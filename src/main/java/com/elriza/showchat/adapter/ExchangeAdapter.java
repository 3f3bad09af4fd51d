/*
 * Backs a ListView of exchange options. Each row shows a coin count and a ticket count followed by
 * a unit label chosen by type, and a tap on the row passes its model and position to an
 * OnItemClickListener. The list given to the constructor is used as is, and no method here
 * replaces it.
 */
package com.elriza.showchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elriza.showchat.Listener.OnItemClickListener;
import com.elriza.showchat.Model.UIModel.ExchageModel;
import com.elriza.showchat.R;
import com.elriza.showchat.util.ViewUtils;

import java.util.List;

/**
 * 兑换项列表适配器
 */

public class ExchangeAdapter extends BaseAdapter {

    Context context;
    List<ExchageModel> models;
    /**
     * 1 gives the 元 label; 0 and any other value give 秀票.
     */
    int type;
    OnItemClickListener<ExchageModel> listener;

    public ExchangeAdapter(Context context, List<ExchageModel> exchageModels, int type) {
        this.context = context;
        this.models = exchageModels;
        this.type = type;
    }

    private String getTypeName() {
        switch (type) {
            case 0:
                return "秀票";
            case 1:
                return "元";
            default:
                return "秀票";
        }
    }

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExchangeViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.exchange_item, null);
            viewHolder = new ExchangeViewHolder();
            viewHolder.ticket = ViewUtils.findView(view, R.id.ExchangeItem_Ticket);
            viewHolder.coin = ViewUtils.findView(view, R.id.ExchangeItem_Coin);
            viewHolder.root = view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ExchangeViewHolder) view.getTag();
        }
        final ExchageModel model = getModel(i);
        viewHolder.coin.setText(String.valueOf(model.getCoinCount()));
        // For example, a ticket count of 50 with type 1 shows as 50元.
        viewHolder.ticket.setText(String.valueOf(model.getTicketCount()) + getTypeName());
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(model, i);
                }
            }
        });
        return view;
    }

    public void setOnExchangeClickListener(OnItemClickListener<ExchageModel> listener) {
        this.listener = listener;
    }

    public ExchageModel getModel(int i) {
        // No bounds or null check, so an out-of-range index throws.
        return models.get(i);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    class ExchangeViewHolder {
        TextView ticket;
        TextView coin;
        View root;
    }
}
