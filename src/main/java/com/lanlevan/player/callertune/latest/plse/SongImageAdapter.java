/*
 * Binds a fixed set of eight picture cards, each with an image and a title. Tapping an image opens
 * SongModuleActivity with that card's title as its category. img_list and str_name are parallel
 * arrays read at the same position, and getItemCount takes its count from str_name.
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

public class SongImageAdapter extends RecyclerView.Adapter<SongImageAdapter.ViewHolder>{

    public Context context;
    /**
     * Must keep the same length and order as str_name. If this array is shorter, onBindViewHolder
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] img_list = {R.drawable.shivay, R.drawable.navratri, R.drawable.birthday,
            R.drawable.diwali, R.drawable.deshbhakti, R.drawable.love, R.drawable.ganesha, R.drawable.happynewyear};
    /**
     * Each title is also the category sent on, so it must equal one of the names
     * SongModuleActivity checks, case included.
     */
    public String[] str_name = {"Shivay","Navratri", "Birthday", "Diwali", "Deshbhakti", "Love", "Ganesh", "HappyNewYear"};

    public SongImageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_item,parent,false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {

        holder.img_txt_name.setText(str_name[i]);
        Glide.with(context).load(img_list[i]).into(holder.im_item);

        // The listener keeps the position i it was bound with; the data never changes, so that
        // position stays valid.
        holder.im_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SongModuleActivity.class);
                intent.putExtra("STRING_I_NEED",str_name[i]);
                Share.nextActivityGoogle1(context,intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return str_name.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView im_item;
        public TextView img_txt_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_txt_name = itemView.findViewById(R.id.img_txt_name);
            im_item = itemView.findViewById(R.id.im_item);
        }
    }
}
