/*
 * Serializable wrapper that lets a List<YusuanDTO> travel as one Intent extra.
 */
package com.company.trueControlBase.bean;

import com.ixnenor.truecontrol.dto.YusuanDTO;

import java.io.Serializable;
import java.util.List;

public class YusuanBean implements Serializable {

    public List<YusuanDTO> dtos;

}
