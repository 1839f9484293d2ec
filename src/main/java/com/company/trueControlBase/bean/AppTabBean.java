/*
 * Maps a rows list of tab entries, each giving name, pageUrl and imageUrl from Chinese-named JSON
 * keys.
 */
package com.company.trueControlBase.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * AppTab实体类
 */
public class AppTabBean implements Serializable {
    @SerializedName("rows")
    public List<AppTab> rows;

    /**
     * Static nested type so that Gson can build each element of rows without an outer instance.
     */
    public static class AppTab implements Serializable {
        @SerializedName("名称")
        public String name;
        @SerializedName("地址")
        public String pageUrl;
        @SerializedName("图标地址")
        public String imageUrl;
    }
}
