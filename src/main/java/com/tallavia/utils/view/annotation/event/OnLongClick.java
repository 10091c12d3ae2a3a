/*
 * Runtime method annotation listing view ids; ViewHelp binds the method as long-click listener,
 * and its boolean return, if any, decides consumption.
 */
package com.tallavia.utils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 长按事件：ViewHelp 把方法绑定到 value 中每个 id 的控件上。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnLongClick {
	int[] value();
}
