/*
 * Plain holder wrapping one android.os.Message in msg.
 */
package com.company.trueControlBase.event;

import android.os.Message;

/**签章*/

public class SignEvent {
    public Message msg;

}
