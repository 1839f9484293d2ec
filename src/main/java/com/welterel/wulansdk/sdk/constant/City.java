/*
 * Fixed table of fourteen cities, each pairing a display name with an index from 1 to 14, plus a
 * reverse lookup from index to name.
 */
package com.welterel.wulansdk.sdk.constant;

public enum City {

    fangchenggang("防城港市",  1),
    nanning("南宁市",  2),
    chongzuo("崇左市",  3),
    liuzhou("柳州市",  4),
    laibing("来宾市",  5),
    guilin("桂林市",  6),
    wuzhou("梧州市",  7),
    hezhou("贺州市",  8),
    yulin("玉林市",  9),
    guigang("贵港市",  10),
    baise("百色市",  11),
    qinzhou("钦州市",  12),
    hechi("河池市",  13),
    beihai("北海市",  14);


    private String name;
    private int index;
    City(String name , int index){
        this.name=name;
        this.index=index;
    }

    /**
     * Scans values() in order and returns the matching constant's name. For example, 2 gives 南宁市,
     * and an index with no match, such as 0, gives null.
     */
    public static String getName(int index) {
        for (City c : City.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }
    // get set 方法
    public String getName() {
        return name;
    }
    /**
     * Enum constants are single shared instances, so these setters change the name or index for
     * every user, including what getName(int) matches.
     */
    public void setName(String name) {
        this.name=name;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index=index;
    }
}
