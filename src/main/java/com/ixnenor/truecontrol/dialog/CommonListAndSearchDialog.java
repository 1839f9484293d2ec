/*
 * Shows a list of string maps through CommonListAdapter, optionally with a search box that filters
 * rows by a substring of each map's text value, and returns the tapped map. The full list stays in
 * maps; filtering only hands the adapter a new list, and the delete icon or an emptied search box
 * hands the original back. Tapping a row dismisses the dialog and passes the adapter's item at
 * that position, so during a search the caller receives the filtered entry.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.company.trueControlBase.adapter.CommonListAdapter;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonListAndSearchDialog extends Dialog  {
    private Context mContext ;
    private View contentView;
    private List<HashMap<String, String>> maps ;
    private OnItemListener onItemListener;
    /**
     * Read only in onCreate, so setSearchLayoutVisibility must be called before the dialog is
     * first shown to have any effect.
     */
    boolean isShowSearch = false ;
    public CommonListAndSearchDialog(Context context, List<HashMap<String, String>> maps){
        super(context, R.style.dialogNeed);
        this.mContext = context;
        this.maps = maps ;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    private ListView listview;

    private RelativeLayout searchLayout ;
    private EditText searchKey ;
    public void setSearchLayoutVisibility(boolean isShow){
        this.isShowSearch = isShow ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView= LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
        this.setContentView(contentView);

        final ImageView deleteTv= (ImageView) findViewById(R.id.deleteTv);
        searchKey = (EditText)findViewById(R.id.searchKey);
        searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);

        listview = (ListView)findViewById(R.id.listview) ;
        listview.setCacheColorHint(0);
        // The search layout is only ever made visible here. When the flag is false, its visibility
        // is whatever the layout file declares.
        if(isShowSearch == true){
            searchLayout.setVisibility(View.VISIBLE);
        }

        final CommonListAdapter adapter = new CommonListAdapter(mContext) ;
        listview.setAdapter(adapter);
        adapter.setCategoryEntityList(maps);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects onItemListener to have been set before a row is tapped.
                dismiss();
                onItemListener.OnSubmitClick( adapter.getItem(position));
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which restores the full list as well;
                // the explicit reset here repeats that.
                searchKey.setText("");
                deleteTv.setVisibility(View.GONE);
                adapter.setCategoryEntityList(maps);
            }
        });
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(maps != null){
                    // Matching is a case-sensitive substring test on each map's text value, which
                    // must be non-null. With key ab, the entries abc, xab and b leave abc and xab.
                    if(s.toString().length() > 0){
                        deleteTv.setVisibility(View.VISIBLE);
                        // keep only entries whose "text" contains the search key
                        List<HashMap<String, String>>   mapsTmp = new ArrayList<>();
                        for (int i = 0; i < maps.size(); i++) {
                            if(maps.get(i).get("text").contains(s.toString())){
                                mapsTmp.add(maps.get(i));
                            }
                        }
                        adapter.setCategoryEntityList(mapsTmp);
                    }else {
                        deleteTv.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the unfiltered list. onTextChanged only hides the icon in
                // that case, so this branch is what resets the rows.
                if(s.toString().length() == 0){
                    if(maps != null){
                        deleteTv.setVisibility(View.GONE);
                        adapter.setCategoryEntityList(maps);
                    }
                }
            }
        });
    }
    public static interface OnItemListener{
        public void OnSubmitClick(HashMap<String, String> stringHashMap);
    }


}
