/** Stand-in for xUtils 2 ViewUtils: reflection-based layout, view and long-click injection. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(Activity activity) {
		try {
			ContentView cv = activity.getClass().getAnnotation(ContentView.class);
			if (cv != null) activity.setContentView(cv.value());
			for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject vi = f.getAnnotation(ViewInject.class);
					if (vi == null) continue;
					f.setAccessible(true);
					f.set(activity, activity.findViewById(vi.value()));
				}
				// This stub wires only OnLongClick methods, unlike xUtils, which also wires its
				// other event annotations such as OnClick.
				for (Method m : c.getDeclaredMethods()) {
					OnLongClick lc = m.getAnnotation(OnLongClick.class);
					if (lc == null) continue;
					m.setAccessible(true);
					for (int id : lc.value()) {
						View v = activity.findViewById(id);
						if (v != null) v.setOnLongClickListener(view -> {
							try {
								m.invoke(activity, view);
							} catch (ReflectiveOperationException e) {
								throw new RuntimeException(e);
							}
							return true;
						});
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
