/*
 * Binds skin previews into grid cells and decides what a tap does. Each position maps to an index
 * into skinsCurrent that starts at start and wraps once. That index picks the preview, decides the
 * lock icon and is what the tap acts on. A free skin opens SkinDetailActivity with that index. A
 * locked skin registers a reward listener and then shows the rewarded video, or asks for one to
 * load. When the reward arrives, the listener opens the skin and rebinds every cell, so the lock
 * disappears.
 */
package com.galnera.skins.horror;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows count skins of skinsCurrent from start on. A free skin opens its detail screen, a locked
 * one asks for the rewarded video that unlocks it.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.SkinHolder> {

    private SkinsControl skinsControl;
    private int start, count;

    public RecyclerAdapter(SkinsControl skinsControl, int start, int count) {
        this.skinsControl = skinsControl;
        this.start = start;
        this.count = count;
    }

    static class SkinHolder extends RecyclerView.ViewHolder {
        ImageView skinPrev, lock;

        SkinHolder(View itemView) {
            super(itemView);
            skinPrev = itemView.findViewById(R.id.skin_prev);
            lock = itemView.findViewById(R.id.lock);
        }
    }

    @NonNull
    @Override
    public SkinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkinHolder holder, int position) {
        // An index past the end wraps back once, as in SkinDetailActivity and openSkin.
        int index = start + position;
        // Example with 12 skins: start 3 and position 11 give 14, minus 12 is 2. Only one wrap is
        // made, so start plus count must stay within twice the length.
        if (index >= skinsControl.skinsCurrent.length) {
            index -= skinsControl.skinsCurrent.length;
        }
        // The index gets a final copy so that both anonymous listeners below can capture it.
        final int id = index;

        holder.skinPrev.setImageResource(skinsControl.skinsCurrent[id].prevId);
        // This is recomputed on every bind because holders are reused, and a recycled cell may
        // still show an earlier skin's lock.
        holder.lock.setVisibility(skinsControl.isAdsSkin(id) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                if (skinsControl.isAdsSkin(id)) {
                    // The listener is registered before the video is shown, so the reward callback
                    // refers to this cell's skin.
                    AdmobHelper.setRewardedListener(new AdmobHelper.AdmobRewarded() {
                        @Override
                        public void admobRew() {
                            SkinsControl.openSkin(id, context);
                            // Rebinding every cell makes each one read isAdsSkin again, which
                            // hides the lock of the skin just opened.
                            notifyDataSetChanged();
                        }
                    });
                    // If no video could be shown, a load is requested and nothing opens. The skin
                    // stays locked until a later tap finds a video ready.
                    if (!AdmobHelper.showReward())
                        AdmobHelper.loadReward(context);
                } else {
                    Intent intent = new Intent(context, SkinDetailActivity.class);
                    intent.putExtra(SkinDetailActivity.POSITION, id);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count is the count passed in, not the array length. The wrap above is what
        // keeps positions past the end valid.
        return count;
    }
}
