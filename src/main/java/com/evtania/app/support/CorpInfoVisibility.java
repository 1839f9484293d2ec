/*
 * Two constants, HIDE and VISIBLE, for whether company information shows.
 */
package com.evtania.app.support;

import android.support.annotation.Keep;

/**
 * 控制公司信息可见
 */
@Keep
public enum CorpInfoVisibility {
  HIDE,VISIBLE
}
