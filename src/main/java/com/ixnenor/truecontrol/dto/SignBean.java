/*
 * Serializable holder for the two kinds of signature data, each a string.
 */
package com.ixnenor.truecontrol.dto;

import java.io.Serializable;

public class SignBean implements Serializable {
    //手写签章
    public String signSealData;
    //云盾签章
    public String imageBase64;
}
