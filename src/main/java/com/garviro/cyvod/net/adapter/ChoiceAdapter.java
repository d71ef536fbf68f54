/*
 * Base adapter for one-line choice lists. A subclass passes its row layout and the id of the
 * TextView inside it, and supplies label() for the text of one item. onBindViewHolder sets that
 * text and a click handler which, at click time, reports the row's current adapter position to the
 * registered ClickListener.
 */
package com.garviro.cyvod.net.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 选择列表（圈子、话题）：每项一行文字，点击把位置交给 ClickListener。子类给出布局、文字控件和文字。
 */
public abstract class ChoiceAdapter<T> extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {
    Context mContext;
    List<T> list;
    int width;
    private ClickListener mListener;
    private final int layout;
    private final int textId;

    /**
     * The list is kept by reference, so later changes to it show only after a notify call on this
     * adapter.
     */
    ChoiceAdapter(Context context, List<T> list, int width, int layout, int textId) {
        this.mContext = context;
        this.list = list;
        this.width = width;
        this.layout = layout;
        this.textId = textId;
    }

    /** The text one item shows. */
    abstract String label(T item);

    /**
     * Can be called at any time, even after rows are bound, because the click handler reads
     * mListener only when a tap happens.
     */
    public void ChooseOnClick(ClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ViewHolder(view, textId);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvLabel.setText(label(list.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time because the bound position
                // can be stale after items are inserted or removed; it is NO_POSITION while a
                // layout update is pending.
                int position = holder.getAdapterPosition();
                // The listener may be set after the adapter, so it is read at click time.
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.ClickListener(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel;

        ViewHolder(View view, int textId) {
            super(view);
            // textId must name a TextView in the inflated layout; the cast fails otherwise, and a
            // missing id leaves tvLabel null.
            tvLabel = (TextView) view.findViewById(textId);
        }
    }

    public interface ClickListener {
        void ClickListener(View view, int position);
    }
}
