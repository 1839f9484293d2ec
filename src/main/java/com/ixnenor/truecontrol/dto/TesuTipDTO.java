/*
 * Serializable title with parallel names and values lists; nothing here ties their lengths
 * together.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;
import java.util.List;

public class TesuTipDTO implements Serializable {
    public String title; //标题
    public List<String> names;
    public List<String> values;
}
