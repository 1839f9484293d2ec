/*
 * Pairs zhibiaoId, feiId and a name with the EditText or TextView that holds its value.
 */
package com.company.trueControlBase.bean;

import android.widget.EditText;
import android.widget.TextView;

public class CommitDataBean {
    public String zhibiaoId;
    public String feiId;
    public String name;

    public EditText valueEv;
    public TextView valueTv;
}
