/*
 * Holds one file's document ids, path, name, date, person, memo and biaoqian, plus an upload flag
 * that starts false.
 */
package com.company.trueControlBase.bean;

import java.io.Serializable;

public class FileBean implements Serializable {
    public String tipId;
    public String tipCode;
    public String id;
    public String path;
    public String fileName;
    public String date;
    public String person;
    public String memo;
    public String biaoqian;

    public String name;
    public boolean isUploaded = false;
}
