/*
 * Installs a native handler for the open-documents Apple event and forwards each file it receives
 * to registered listeners. init installs the handler through an SWT Callback the first time a
 * listener is added, and sets callbackReady only on success, so a failed install is tried again on
 * the next registration. When the event arrives, openDocProc reads the first item of the
 * direct-object list, first as an FSRef converted to a path through CFURL and otherwise as text,
 * and passes a File to every listener.
 */
package com.ixvorix.thermo.core.osx.startup;

import com.adobe.flexbuilder.util.logging.GlobalLog;

import java.io.File;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.carbon.AEDesc;
import org.eclipse.swt.internal.carbon.CFRange;
import org.eclipse.swt.internal.carbon.EventRecord;
import org.eclipse.swt.internal.carbon.OS;

@SuppressWarnings("unused")
public class SWTInternalUtils {
	
	/**
	 * Shared between addLoadFileListener, which adds to it, and openDocProc, which reads it when
	 * an event arrives.
	 */
	private static ListenerList listeners = new ListenerList();
	private static boolean callbackReady = false;
	
	private static void init()
	{
		if(!callbackReady)
		{
			// The argument count of 3 matches the three int parameters of openDocProc, which the
			// callback calls by name.
			Callback callback = new Callback(handler, "openDocProc", 3);
			int callbackAddress = callback.getAddress();
			// A zero address is only logged, and the install below still runs with it.
			if(callbackAddress == 0) 
			{
				GlobalLog.log("Couldn't find apple event handler");
			}
			int error = OS.AEInstallEventHandler(kCoreEventClass, kAEOpenDocuments, callbackAddress, 0, false);
			if(error != 0) 
			{
				GlobalLog.log("Couldn't attach apple event handler");
			}
			else
			{
				callbackReady = true;
			}
		}
	}
	
	public static void addLoadFileListener(IFileEventListener listener)
	{
		init();
		// Listeners added after a failed install stay registered but receive nothing until a later
		// call installs the handler.
		listeners.add(listener);
	}
	
	private static final int kCoreEventClass = 0x61657674;
	private static final int kAEOpenDocuments = 0x6f646f63; 
	private static final int typeText = 1413830740; // 'TEXT'
	private static final int typeAEList = 1818850164; // 'list'
	private static final int FSREF_SIZE = 80;
	
	// Native callback target for open-documents apple events; invoked by name through Callback.
	static final Object handler = new Object() {
		// Returns noErr in every case, even when no file name could be read.
		int openDocProc(int appleEvent, int reply, int handlerRef) {
			AEDesc aeDesc = new AEDesc();
			EventRecord eventRecord = new EventRecord();
			
			OS.ConvertEventRefToEventRecord(appleEvent, eventRecord);
			
			// If this fails, no buffer is allocated, but aeDesc is still disposed at the end.
			int res = getParamDesc(appleEvent, 757935405 /* keyDirectObject '----' */, typeAEList, aeDesc);
			if(res == OS.noErr) {
				String filename = null;
				int filePtr = OS.NewPtr(FSREF_SIZE);
				EventDataResults e = getEventData(aeDesc, 1718841958 /* typeFSRef 'fsrf' */, filePtr, FSREF_SIZE);
				if(e.returnCode == OS.noErr) {
					// An FSRef is 80 bytes, so dataSize never exceeds the native buffer.
					byte[] refBuf = new byte[e.dataSize];
					OS.memmove(refBuf, filePtr, e.dataSize);
	
					int url = OS.CFURLCreateFromFSRef(0, refBuf);
					// The URL is released once the path exists, and the path string is released
					// once its characters are copied.
					int fileString = OS.CFURLCopyFileSystemPath(url, 0);
					
					OS.CFRelease(url);
					
					int strSize = OS.CFStringGetLength(fileString); 
					char cs[] = new char[strSize];
					CFRange range = new CFRange();
					// range.location keeps its default of zero, so the whole string is copied.
					range.length = strSize;
										
					OS.CFStringGetCharacters(fileString,range,cs);
					OS.CFRelease(fileString);
					filename = new String(cs);
				} else {
					// The text fallback reuses the 80-byte buffer, but dataSize reports the full
					// length: for example, a 120-byte path gives 120 > 80, so it is read again
					// into a 120-byte buffer.
					e = getEventData(aeDesc,typeText, filePtr, FSREF_SIZE);
					if(e.returnCode == OS.noErr && e.dataSize > FSREF_SIZE) {
						// A longer path is read again into a buffer of its size.
						OS.DisposePtr(filePtr);
						filePtr = OS.NewPtr(e.dataSize);
						e = getEventData(aeDesc, typeText, filePtr, e.dataSize);
					}
					if(e.returnCode == OS.noErr) {
						byte[] bytes = new byte[e.dataSize];
						OS.memmove(bytes, filePtr, e.dataSize);
						// The bytes are decoded with the platform default charset.
						filename =  new String(bytes);
					}					
				}
				if(filename != null) {
					for(int i = 0; i < listeners.getListeners().length; i++){
						((IFileEventListener)listeners.getListeners()[i]).fileOpened(new File(filename));
					}
				}
				
				// Frees whichever buffer is current at this point, either the first one or the
				// enlarged one.
				OS.DisposePtr(filePtr);
			}
						
			OS.AEDisposeDesc(aeDesc);
			
			return OS.noErr;
		}
	};
	
	/**
	 * Calls OS.AEGetParamDesc through reflection and returns -1 when the call fails, which is not
	 * noErr, so openDocProc skips reading.
	 */
	private static int getParamDesc(int theAppleEvent, int theAEKeyword, int desiredType, AEDesc result) {
		Class[] paramTypes = {int.class, int.class, int.class, AEDesc.class};
		try {
			Method paramDescMethod = OS.class.getDeclaredMethod("AEGetParamDesc", paramTypes);
			if(paramDescMethod == null) {
				GlobalLog.log("Couldn't find OS.AEGetParamDesc");
				return -1;
			} else {
				return (Integer)paramDescMethod.invoke(null, theAppleEvent, theAEKeyword, desiredType, result);
			}
		} catch(Exception e) {
			GlobalLog.log("Error invoking OS.AEGetParamDesc", e);
			return -1;
		}
	}
	
	/**
	 * Reads only item 1 of the list, and discards the keyword and type code it returns, so the
	 * caller gets back only the status and the byte count.
	 */
	private static EventDataResults getEventData(AEDesc descList, int type, int dataPtr, int maximumSize) {
		int[] keyword = new int[1];
		int[] typeCode = new int[1];
		int[] dataSize = new int[1];
		EventDataResults ret = new EventDataResults();
		ret.returnCode = OS.AEGetNthPtr(descList, 1, type, keyword, typeCode, dataPtr, maximumSize, dataSize);
		ret.dataSize = dataSize[0];
		return ret;
	}
	
	private static class EventDataResults {
		int returnCode;
		int dataSize;
	}
}
