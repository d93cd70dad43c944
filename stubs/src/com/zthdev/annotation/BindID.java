package com.zthdev.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the com.zthdev framework (not served by any registry): marks a field to be filled with
 * findViewById(id) by ZDevInjectUtils.injectView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindID {
	int id();
}
