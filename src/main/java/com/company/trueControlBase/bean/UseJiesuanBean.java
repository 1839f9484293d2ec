/*
 * Gson target for a response whose query section lists settlement rows and two BillBean blocks,
 * with clone giving a deep copy through Java serialization.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 获得结算方式
 */

public class UseJiesuanBean implements Serializable{

    @SerializedName("文档")
    public DocBean data;

    /**
     * Round-trips this object through an in-memory object stream so every reachable object is
     * copied. Any nested type lacking Serializable makes writeObject throw, the trace is printed
     * and null is returned. It bypasses super.clone, so Cloneable is not needed.
     */
    public UseJiesuanBean clone() {
        UseJiesuanBean copy = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            copy = (UseJiesuanBean) ois.readObject();
            baos.close();
            oos.close();
            bais.close();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public static class DocBean implements Serializable {

        @SerializedName("查询")
        public SearchBean search;

        public static class SearchBean implements Serializable{
            /**
             * To Gson the dotted key is one literal name, not a path.
             */
            @SerializedName("NK.SettlementModeByExpensesItem")
            public SettlementBean settlementBean;
            @SerializedName("NK.Standard.Bill")
            public BillBean billBean ;
            /**
             * Same type as billBean; only the key tells them apart.
             */
            @SerializedName("NK.Standard.Notice")
            public BillBean noticeBean ;

            public static class SettlementBean implements Serializable{
                @SerializedName("数据")
                public List<Settlement> settlements;

                public static class Settlement implements Serializable{
                    @SerializedName("主键")
                    public String id;//结算方式主键
                    @SerializedName("标识")
                    public String type;

                    @SerializedName("编码")
                    public String code;
                    @SerializedName("名称")
                    public String name;

                }
            }
        }
    }
}
