package com.evtania.app.support;

import android.support.annotation.Keep;

/**
 * 可复制
 *
 * @param <E> 对象类型
 */
@Keep
public interface Copyable<E> {

  /**
   * Returns a copy typed as E, so callers need no cast.
   */
  E copy();
}
