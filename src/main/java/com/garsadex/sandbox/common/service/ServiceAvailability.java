/*
 * Reports whether vendor system services can be used: each check needs its mirror handle to be
 * non-null and its isExist() to return true, with the null test first so isExist() is never called
 * on an unset handle.
 */
package com.garsadex.sandbox.common.service;

import com.garsadex.sandbox.base.mirror.HwPackageManager;
import com.garsadex.sandbox.base.mirror.clip.ClipboardManager.MiuiClipServiceManagerExtra;
import com.garsadex.sandbox.base.mirror.clip.ClipboardManager.SamsungClipboardManager;
import com.garsadex.sandbox.base.mirror.clip.ClipboardManager.SamsungSemClipboardManager;
import com.garsadex.sdk.utils.DeviceUtils;

public class ServiceAvailability {

  /**
   * When isSamsungSem() is true the Sem handle decides; every other device, Samsung or not, is
   * judged by getServiceEx.
   */
  public static boolean isClipboardServiceAvailable() {
    //三星的代码需要特殊处理
    if(DeviceUtils.isSamsungSem()) {
      return SamsungSemClipboardManager.getService != null && SamsungSemClipboardManager.getService
          .isExist();
    } else {
      return SamsungClipboardManager.getServiceEx != null && SamsungClipboardManager.getServiceEx.isExist();
    }
  }

  /**
   * Same two-step check, applied to the MIUI clip service handle.
   */
  public static boolean isMiuiClipServiceAvailable(){
    return MiuiClipServiceManagerExtra.getInstance != null && MiuiClipServiceManagerExtra.getInstance.isExist();
  }

  public static boolean isHwPackageServiceAvailable() {
    return HwPackageManager.getService != null && HwPackageManager.getService
        .isExist();
  }
}
