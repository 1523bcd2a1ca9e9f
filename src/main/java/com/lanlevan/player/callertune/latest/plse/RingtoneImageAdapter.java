/*
 * Shows a fixed grid of 20 ringtone categories, each cell pairing the name in str_name with the
 * drawable at the same index in img_list, which Glide loads. Tapping a cell's image opens
 * RingtoneModuleActivity with the category name in the STRING_I_NEED extra, launched through
 * Share.nextActivityGoogle1.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class RingtoneImageAdapter extends RecyclerView.Adapter<RingtoneImageAdapter.ViewHolder> {

    /**
     * Used to inflate cells, to drive Glide and to build the launch intent.
     */
    public Context context;

    public RingtoneImageAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView img_txt_name;
        public ImageView im_item;

        public ViewHolder(View view) {
            super(view);

            img_txt_name = view.findViewById(R.id.img_txt_name);
            im_item = view.findViewById(R.id.im_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false));
    }

    /**
     * Parallel to str_name: image i belongs to name i. Both must keep the same length, because the
     * item count comes from str_name alone.
     */
    private int[] img_list = {
            R.drawable.message,R.drawable.instrument,R.drawable.punjabi,R.drawable.funny, R.drawable.bollywood,R.drawable.hindi,R.drawable.tiktok,R.drawable.english,
            R.drawable.god,R.drawable.diwali,R.drawable.newringtone,R.drawable.deshbhakti,R.drawable.romantic,R.drawable.samsung,R.drawable.love,
            R.drawable.sad,R.drawable.dialogue,R.drawable.download,R.drawable.alarm,R.drawable.happynewyear
    };

    /**
     * Each name is both shown and sent as the extra; for example, position 10 sends
     * Newringtone2020.
     */
    public String[] str_name = {
            "Message",
            "Instrument",
            "Punjabi",
            "Funny",
            "Bollywood",
            "Hindi",
            "Tiktok",
            "English",
            "God",
            "Diwali",
            "Newringtone2020",
            "Deshbhakti",
            "Romantic",
            "Samsung",
            "Love",
            "Sad",
            "Dialogue",
            "Download",
            "Alarm",
            "Happynewyear"
    };

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // position indexes both arrays, so it must stay below 20.
        holder.img_txt_name.setText(str_name[position]);
        Glide.with(context).load(img_list[position]).into(holder.im_item);

        // Only the image takes clicks, not the name text, and the listener uses the position
        // captured at bind time.
        holder.im_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, RingtoneModuleActivity.class);
                in.putExtra("STRING_I_NEED", str_name[position]);
                Share.nextActivityGoogle1(context, in);
            }
        });
    }


    @Override
    public int getItemCount() {
        return str_name.length;
    }
}
