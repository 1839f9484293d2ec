package com.evtania.app.support;

import android.support.annotation.Keep;
import android.support.v4.content.FileProvider;

/**
 * 自定义文件提供者
 */
@Keep
public class CustomFileProvider extends FileProvider {
}
