package com.evtania.app.support.callback;

import android.support.annotation.Keep;

/**
 * Takes the original text and returns the text to use in its place.
 */
@Keep
public interface TextProcessor {

    /**
     * 预处理文本内容。
     *
     * @param original 原始文本
     * @return 预处理完成的文本
     */
    String process(String original);

}
