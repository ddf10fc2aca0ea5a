// Stand-in for SWT's Carbon binding of Mac OS X: ints are handles to Java objects in one table.
package org.eclipse.swt.internal.carbon;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.internal.Callback;

public class OS {

	public static final int noErr = 0;
	private static final int typeAEList = 0x6c697374; // 'list'
	private static final int typeFSRef = 0x66737266; // 'fsrf'
	private static final int typeText = 0x54455854; // 'TEXT'

	private static final Map<Integer, Object> handles = new HashMap<>();
	private static final Map<List<Integer>, Integer> eventHandlers = new HashMap<>();
	private static int lastHandle = 0;

	public static int handle(Object object) {
		handles.put(++lastHandle, object);
		return lastHandle;
	}

	/** What Mac OS X does when files are opened with the application: sends one open-documents event. */
	public static int sendOpenDocuments(String... paths) throws Exception {
		Integer address = eventHandlers.get(List.of(0x61657674, 0x6f646f63)); // 'aevt', 'odoc'
		if(address == null) {
			return -1708; // errAEEventNotHandled
		}
		int event = handle(paths);
		try {
			return ((Callback)handles.get(address)).call(event, 0, 0);
		} finally {
			CFRelease(event);
		}
	}

	public static int AEInstallEventHandler(int eventClass, int eventID, int handler, int refcon, boolean isSysHandler) {
		if(handler == 0) {
			return -50; // paramErr
		}
		eventHandlers.put(List.of(eventClass, eventID), handler);
		return noErr;
	}

	/**
	 * This stub ignores keyword and desiredType and answers every event's paths as a list; Carbon
	 * looks the parameter up by keyword.
	 */
	public static int AEGetParamDesc(int event, int keyword, int desiredType, AEDesc result) {
		String[] paths = (String[])handles.get(event);
		if(paths.length == 0) {
			return -1701; // errAEDescNotFound
		}
		result.descriptorType = typeAEList;
		result.dataHandle = handle(paths);
		return noErr;
	}

	public static int AEGetNthPtr(AEDesc list, int index, int desiredType, int[] keyword, int[] typeCode, int dataPtr, int maximumSize, int[] actualSize) {
		String path = ((String[])handles.get(list.dataHandle))[index - 1];
		byte[] data;
		if(desiredType == typeFSRef && new File(path).exists()) {
			data = ByteBuffer.allocate(4).putInt(handle(new File(path).getAbsoluteFile())).array();
		} else if(desiredType == typeText) {
			data = path.getBytes();
		} else {
			return -1700; // errAECoercionFail
		}
		actualSize[0] = data.length;
		System.arraycopy(data, 0, handles.get(dataPtr), 0, Math.min(data.length, maximumSize));
		return noErr;
	}

	public static void AEDisposeDesc(AEDesc desc) {
		CFRelease(desc.dataHandle);
	}

	/**
	 * This stub leaves the record untouched, unlike Carbon, which fills it from the event.
	 */
	public static void ConvertEventRefToEventRecord(int eventRef, EventRecord record) {
	}

	public static int NewPtr(int size) {
		return handle(new byte[size]);
	}

	public static void DisposePtr(int ptr) {
		CFRelease(ptr);
	}

	public static void memmove(byte[] dest, int src, int count) {
		System.arraycopy(handles.get(src), 0, dest, 0, count);
	}

	public static int CFURLCreateFromFSRef(int allocator, byte[] ref) {
		return ByteBuffer.wrap(ref).getInt(); // the URL is the handle of the file the reference names
	}

	public static int CFURLCopyFileSystemPath(int url, int pathStyle) {
		return handle(((File)handles.get(url)).getPath());
	}

	public static int CFStringGetLength(int string) {
		return ((String)handles.get(string)).length();
	}

	public static void CFStringGetCharacters(int string, CFRange range, char[] buffer) {
		((String)handles.get(string)).getChars(range.location, range.location + range.length, buffer, 0);
	}

	public static void CFRelease(int handle) {
		handles.remove(handle);
	}

}
