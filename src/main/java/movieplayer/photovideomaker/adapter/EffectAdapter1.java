/*
 * Fills a RecyclerView with one preview tile per entry in effectNames. Each tile shows the same
 * photo drawable with the effect for its index applied through the Effects helper. Tapping a tile
 * passes its index to the OnrvEffectItemClick listener given at construction, and that listener
 * decides what the selection does.
 */
package movieplayer.photovideomaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import movieplayer.photovideomaker.R;

public class EffectAdapter1 extends RecyclerView.Adapter<EffectAdapter1.ViewHolder> {
   Context context;

    /**
     * Callback for tile taps; receives the adapter position of the tapped tile.
     */
    public interface OnrvEffectItemClick
    {

        void OnEffectItemClick(int pos);

    }

    OnrvEffectItemClick clickListener;
    String[] effectNames;

    /**
     * effectNames only supplies the tile count and log text; the preview for each index is chosen
     * by position, not by name.
     */
    public EffectAdapter1(Context context, OnrvEffectItemClick clickListener, String[] effectNames_temp) {
        this.context = context;
        this.clickListener = clickListener;
        this.effectNames = effectNames_temp;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates against the parent for layout params but without attaching, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_items, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        // Resets the drawable before each bind, so a recycled holder starts from the plain photo
        // rather than what it showed for an earlier position.
        holder.image.setImageResource(R.drawable.photo);

        // Index 0 gets applyEffectNone, and indexes 1 to 22 map to applyEffect1 through
        // applyEffect22. Above 22 no effect call runs and the tile keeps the plain photo; for
        // example, a 25-name array leaves tiles 23 and 24 unmodified.
        if (pos == 0) {
            Log.e("event",pos+"");
            Effects.applyEffectNone(holder.image);
        } else if (pos == 1) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect1(holder.image);
        } else if (pos == 2) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect2(holder.image);
        } else if (pos == 3) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect3(holder.image);
        } else if (pos == 4) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect4(holder.image);
        } else if (pos == 5) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect5(holder.image);
        } else if (pos == 6) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect6(holder.image);
        } else if (pos == 7) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect7(holder.image);
        } else if (pos == 8) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect8(holder.image);
        } else if (pos == 9) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect9(holder.image);
        } else if (pos == 10) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect10(holder.image);
        } else if (pos == 11) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect11(holder.image);
        } else if (pos == 12) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect12(holder.image);
        } else if (pos == 13) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect13(holder.image);
        } else if (pos == 14) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect14(holder.image);
        } else if (pos == 15) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect15(holder.image);
        } else if (pos == 16) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect16(holder.image);
        } else if (pos == 17) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect17(holder.image);
        } else if (pos == 18) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect18(holder.image);
        } else if (pos == 19) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect19(holder.image);
        } else if (pos == 20) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect20(holder.image);
        } else if (pos == 21) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect21(holder.image);
        } else if (pos == 22) {
            Log.e("log", effectNames[pos] + "");
            Effects.applyEffect22(holder.image);
        }


        // Each bind sets a new listener that replaces the previous one and captures this bind's
        // pos, which is the value the callback receives.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.OnEffectItemClick(pos);
            }
        });

    }

    /**
     * One tile per name; an empty array gives an empty list.
     */
    @Override
    public int getItemCount() {
        return effectNames.length;
    }

    /**
     * Holds the single ImageView that both shows the preview and receives taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_effectitem);
        }
    }
}
