/*
 * Runtime field annotation holding a view id; ViewHelp stores the findViewById result, which may
 * be null, into the field.
 */
package com.tallavia.utils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入控件：ViewHelp 按 value（控件 id）用 findViewById 给字段赋值。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
