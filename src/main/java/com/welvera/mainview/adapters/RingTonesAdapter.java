/*
 * Shows each RingTones entry as a row with its sound name and a check mark that is visible only
 * for selected entries. Row views are inflated once and then reused through a ViewHolder kept in
 * the view's tag.
 */
package com.welvera.mainview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvera.RingTones;
import com.welvera.mainview.R;

import java.util.List;

public class RingTonesAdapter extends BaseAdapter {

    private final List<RingTones> ringTones;
    private final Context context;

    public RingTonesAdapter(Context context, List<RingTones> ringTones) {
        this.ringTones = ringTones;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ringTones.size();
    }

    @Override
    public Object getItem(int position) {
        return ringTones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_sound, null);
            holder.soundName = (TextView) view.findViewById(R.id.soundName);
            holder.checkImage = (ImageView) view.findViewById(R.id.checkImage);
            // Text colour is set only at inflation, since no bind ever changes it.
            holder.soundName.setTextColor(ContextCompat.getColor(context, R.color.item_text));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.soundName.setText(ringTones.get(position).getSoundName());

        // Both branches are needed because a recycled row may still show the check from another
        // entry; INVISIBLE keeps the icon's space, so the layout does not shift.
        if (ringTones.get(position).getSelected()) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        // Reset on every bind, so a reused row always shows a transparent background.
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        return view;
    }

    private static class ViewHolder {
        TextView soundName;
        ImageView checkImage;
    }

}
