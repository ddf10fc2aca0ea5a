// Stand-in for SWT's Carbon binding of Mac OS X: a range in a Core Foundation string.
package org.eclipse.swt.internal.carbon;

public class CFRange {

	public int location;
	public int length;

}
