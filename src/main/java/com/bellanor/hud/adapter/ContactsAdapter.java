/*
 * Feeds a list of contact models into a RecyclerView, showing each row's 1-based position and the
 * model's name. Each bound row keeps its model as the view tag, and the adapter itself is the
 * click listener of every row. A click reads that tag back and passes the view and model to the
 * listener given to setOnItemClickListener; with no listener set, clicks are ignored.
 */
package com.bellanor.hud.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellanor.hud.R;
import com.bellanor.hud.model.ContactsModel;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolderOne> implements View.OnClickListener {
    private List<ContactsModel> modelList;
    private Activity activity;

    public ContactsAdapter(Activity activity, List<ContactsModel> modelList) {
        this.modelList = modelList;
        this.activity = activity;
    }

    @Override
    public ViewHolderOne onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated with a null parent, so the parent does not apply the layout
        // params declared on the item's root.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_contacts, null);
        view.setOnClickListener(this);
        return new ViewHolderOne(view);
    }
    @Override
    public void onBindViewHolder(ViewHolderOne holder, int position) {
        ContactsModel model = modelList.get(position);
        // The order label is position + 1, so the row at position 0 shows "1".
        holder.mTvOrder.setText(String.valueOf(position+1));
        holder.mTvName.setText(String.valueOf(model.getName()));
        // The tag is set on every bind, so a recycled row view always reports the model it
        // currently shows when onClick reads it.
        holder.itemView.setTag(model);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView reuses a holder
        // only for the same position it was made for.
        return position;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(ContactsModel) v.getTag());
        }
    }

    public class ViewHolderOne extends RecyclerView.ViewHolder {
        private TextView  mTvOrder, mTvName;
        public ViewHolderOne(View itemView) {
            super(itemView);
            mTvOrder = itemView.findViewById(R.id.ic_tv_order);
            mTvName = itemView.findViewById(R.id.ic_tv_name);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ContactsModel data);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return (modelList == null) ? 0 : modelList.size();
    }
}
