package com.briviza.ccestatemanagement.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briviza.ccestatemanagement.R;

import java.util.ArrayList;

/**
 * The photos taken for a check, one cell each, from their file paths.
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public GridAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_photo, parent, false);
        }
        ImageView photo = convertView.findViewById(R.id.iv_photo);
        // Decoded at about a quarter of a 720px photo's side, which is enough for a cell.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        photo.setImageBitmap(BitmapFactory.decodeFile(list.get(position), options));
        return convertView;
    }
}
