/*
 * Names the value types used in document attributes, each instance pairing an integer code from
 * the constants with a schema type name, such as code 3 with ST_ID. The constructor is private, so
 * instances come only from createType, as the public constants do, and they can be told apart by
 * getType.
 */
package com.evtania.app.ofd.api;

public class OfdType {
    static final public int LOCATION = 1;
    static final public int ARRAY = 2;
    static final public int ID = 3;
    static final public int REF_ID = 4;
    static final public int POSITION = 5;
    static final public int BOX = 6;
    static final public int IMAGE = 7;
    static final public int PAGE_AREA = 8;

    /**
     * Package-private, so code in this package can create further types alongside the public
     * constants.
     */
    static OfdType createType(int type, String name) {
        return new OfdType(type, name);
    }

    public static final OfdType Id = createType(ID, "ST_ID");
    public static final OfdType RefId = createType(REF_ID, "ST_RefID");
    public static final OfdType Array = createType(ARRAY, "ST_Array");
    public static final OfdType Location = createType(LOCATION, "ST_Loc");
    public static final OfdType Position = createType(POSITION, "ST_Pos");
    public static final OfdType Box = createType(BOX, "ST_Box");
    public static final OfdType PageArea = createType(PAGE_AREA, "CT_PageArea");

    private final int mType;
    private final String mName;
    private OfdType(int type, String name) {
        mType = type;
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }
}
