/*
 * Dialog that lists YusuanDTO entries and offers two actions. Tapping addTv starts
 * ChooseTesuDetailActivity with the whole list wrapped in a YusuanBean, plus the tipId string.
 * Tapping a row opens an ApplyTipCesuanDialog over that entry's jszbs maps. Neither action
 * dismisses this dialog, and showDialog builds and shows it in one call.
 */
package com.company.trueControlBase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.company.trueControlBase.activity.ChooseTesuDetailActivity;
import com.company.trueControlBase.adapter.YusuanAdapter;
import com.company.trueControlBase.bean.YusuanBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.YusuanDTO;

import java.util.List;

public class BaoxiaoTesuDetailDialog extends Dialog{

    private MyListView yusuanlistview;
    private List<YusuanDTO> dtos;
    private TextView addTv;

    public BaoxiaoTesuDetailDialog(Context context, List<YusuanDTO> dtos,String tipId) {
        super(context, R.style.alert_ui_dialog_style);
        // Content must be set before the findViewById calls below. A subclass overriding getLayout
        // has to supply views with the ids addTv and yusuanlistview.
        setContentView(getLayout());
        this.dtos=dtos;
        addTv=findViewById(R.id.addTv);

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // The wrapper gives the list a Serializable type that putExtra accepts; the
                // receiving activity finds it under "bean" and the id under "tipId".
                YusuanBean bean=new YusuanBean();
                bean.dtos=dtos;
                Intent intent = new Intent(context, ChooseTesuDetailActivity.class);
                intent.putExtra("bean",bean);
                intent.putExtra("tipId",tipId);
                context.startActivity(intent);

            }
        });


        yusuanlistview=findViewById(R.id.yusuanlistview);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        yusuanlistview.setAdapter(new YusuanAdapter(context,dtos));
        yusuanlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                // A fresh dialog is built on every row tap. ApplyTipCesuanDialog shows itself in
                // its constructor, so no reference needs to be kept.
                new ApplyTipCesuanDialog(context,dtos.get(index).jszbs);
            }
        });
        yusuanlistview.setCacheColorHint(0);
    }

    public int getLayout() {
        return R.layout.tesu_detail_dialog;
    }

    /**
     * Returns the already shown dialog so the caller can dismiss it later.
     */
    public static BaoxiaoTesuDetailDialog showDialog(Activity activity, List<YusuanDTO> dtos,String id) {
        BaoxiaoTesuDetailDialog dialog = new BaoxiaoTesuDetailDialog(activity,dtos,id);
        dialog.show();
        return dialog;
    }

}
