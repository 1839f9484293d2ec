/*
 * Serializable id/name pair with no behavior.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;

public class DanweiBean implements Serializable {
    public String id;
    public String name;
}
