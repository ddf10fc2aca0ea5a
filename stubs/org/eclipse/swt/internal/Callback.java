// Stand-in for SWT's Carbon binding of Mac OS X: a Java method given a native address.
package org.eclipse.swt.internal;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.eclipse.swt.internal.carbon.OS;

public class Callback {

	private final Object object;
	private Method method;

	public Callback(Object object, String method, int argCount) {
		this.object = object;
		Class<?>[] types = new Class<?>[argCount];
		Arrays.fill(types, int.class);
		try {
			this.method = object.getClass().getDeclaredMethod(method, types);
			this.method.setAccessible(true);
		} catch(NoSuchMethodException e) {
			// No such method: getAddress() answers 0.
		}
	}

	/**
	 * A new handle each call, unlike SWT's fixed address.
	 */
	public int getAddress() {
		return method == null ? 0 : OS.handle(this);
	}

	/** How the OS stand-in calls the method through its address. */
	public int call(Object... args) throws Exception {
		return (Integer)method.invoke(object, args);
	}

}
