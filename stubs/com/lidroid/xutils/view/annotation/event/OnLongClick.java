/** Stand-in for xUtils 2 @OnLongClick: view ids whose long click calls the method. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLongClick {
	int[] value();
}
