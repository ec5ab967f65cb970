/*
 * Lists settings as pairs of a header and a comment. Row 1 uses a layout with a switch bound to
 * the "gold_thought" preference, while every other row is plain text. The switch is read and wired
 * only when its row is first inflated.
 */
package com.prisavan.ready2run.customAdapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.prisavan.ready2run.R;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Read by the same index as mHeaders, and getCount counts only mHeaders, so this list must
     * hold at least as many entries.
     */
    private ArrayList<String> mComments;

    private ArrayList<String> mHeaders;

    private Context mContext;

    private SharedPreferences sharedPref;

    public SettingsAdapter(Context context, ArrayList<String> headers,ArrayList<String> commnets){
        mComments=commnets;
        mHeaders=headers;
        mContext=context;
        sharedPref = context.getSharedPreferences(
                context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
    }
    @Override
    public int getCount() {
        return mHeaders.size();
    }

    @Override
    public Object getItem(int pos) {
        return mHeaders.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Row 1 has its own type, so the list hands its switch row to no other position.
        return (i == 1) ? 1 : 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if(view==null)  {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(i!=1)
                view = inflator.inflate(R.layout.settings_item, null);
            else {
                view = inflator.inflate(R.layout.settings_item_switch, null);
                Switch mSwitch = (Switch)view.findViewById(R.id.item_switch);
                // A missing key reads as true, so the switch starts on until the user turns it
                // off.
                mSwitch.setChecked(sharedPref.getBoolean("gold_thought",true));
                mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // apply() writes to disk in the background, but the new value can be read
                        // from this SharedPreferences at once.
                        sharedPref.edit().putBoolean("gold_thought",b).apply();
                    }
                });
            }
        }

        TextView header = (TextView) view.findViewById(R.id.settingsItemHeader);

        TextView comment = (TextView) view.findViewById(R.id.settingItemComment);

        header.setText(mHeaders.get(i));

        comment.setText(mComments.get(i));

        return view;
    }
}
