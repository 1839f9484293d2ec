/*
 * Single-method callback that receives a string tag.
 */
package com.ixnenor.truecontrol.util;

/**
 * <br>类描述:和JS固定调用的方法
 */
public interface WebViewJavaScriptFunction {
	void onJsFunctionCalled(String tag);
}
