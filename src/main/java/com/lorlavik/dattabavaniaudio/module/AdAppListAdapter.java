/*
 * Shows each JSON object of a JSONArray as one list row, with app name, package name, a logo
 * loaded by Picasso and a button. Row views are reused: the child views are found once per new
 * row, kept in a ViewHolder and stored as the view's tag. Each getView call reads its object into
 * the shared currentItem field and then fills the holder's views from it.
 */
package com.lorlavik.dattabavaniaudio.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavik.dattabavaniaudio.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAppListAdapter extends BaseAdapter {

    private LayoutInflater l_Inflater;
    public JSONArray items;
    /**
     * Overwritten by every getView call, so it holds the object of the most recently bound row.
     */
    JSONObject currentItem = null;
    Context context;

    public AdAppListAdapter(Context context, JSONArray items) {
        this.items = items;
        l_Inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its children looked up once; a recycled row gets its holder
        // back from the tag, which skips findViewById.
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.list_ad_items, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.txtAdAppTitle);
            holder.packageName = convertView.findViewById(R.id.txtAdAppPackage);
            holder.logo = convertView.findViewById(R.id.imgAdAppLogo);
            holder.installButton = convertView.findViewById(R.id.btnAdAppInstall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position indexes items directly; getCount returns items.length(), so the adapter only
        // asks for positions inside the array.
        try {
            currentItem = items.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each key is read in its own try, so a missing key skips only that setText, and a
        // recycled row then keeps its earlier text in that view.
        try {
            holder.title.setText(currentItem.getString("app_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            holder.packageName.setText(currentItem.getString("p_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String logoURL = null;
        try {
            logoURL = currentItem.getString("icon_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The entry for this app itself offers rating instead of download.
        if (holder.packageName.getText().toString().equals(context.getPackageName())){
            holder.installButton.setText("Rate Us");
        }else {
            holder.installButton.setText("DOWNLOAD");
        }

        // logoURL stays null when icon_url cannot be read.
        Picasso.get().load(logoURL).into(holder.logo);

        return convertView;
    }

    /**
     * Caches the four child views of one row; it is attached with setTag and read back with
     * getTag.
     */
    class ViewHolder {
        TextView title, packageName, installButton;
        ImageView logo;
    }

}
