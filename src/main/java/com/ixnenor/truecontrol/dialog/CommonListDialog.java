/*
 * Shows a plain list of string maps through CommonListAdapter and reports the index of the tapped
 * row. The adapter gets maps unchanged and never filters it, so the reported position indexes
 * directly into the caller's list. Tapping dismisses the dialog before the callback runs.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.company.trueControlBase.adapter.CommonListAdapter;
import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;

public class CommonListDialog extends Dialog  {
    private Context mContext ;
    private View contentView;
    private List<HashMap<String, String>> maps ;
    private OnItemListener onItemListener;

    public CommonListDialog(Context context, List<HashMap<String, String>> maps){
        super(context, R.style.dialogNeed);
        this.mContext = context;
        this.maps = maps ;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView= LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
        this.setContentView(contentView);

        listview = (ListView)findViewById(R.id.listview) ;
        listview.setCacheColorHint(0);

        final CommonListAdapter adapter = new CommonListAdapter(mContext) ;
        listview.setAdapter(adapter);
        adapter.setCategoryEntityList(maps);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Expects onItemListener to have been set before a row is tapped. The position is
                // the ListView position, so the third row gives 2.
                onItemListener.OnSubmitClick(position);
            }
        });
    }

    /**
     * Callback receiving the index of the chosen row in the list given to the constructor.
     */
    public static interface OnItemListener{
        public void OnSubmitClick(int position);
    }
}
