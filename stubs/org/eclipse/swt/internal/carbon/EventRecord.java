// Stand-in for SWT's Carbon binding of Mac OS X: an event record, never read.
package org.eclipse.swt.internal.carbon;

public class EventRecord {
}
