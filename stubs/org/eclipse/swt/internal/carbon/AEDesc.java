// Stand-in for SWT's Carbon binding of Mac OS X: an Apple-event descriptor.
package org.eclipse.swt.internal.carbon;

public class AEDesc {

	public int descriptorType;
	public int dataHandle;

}
