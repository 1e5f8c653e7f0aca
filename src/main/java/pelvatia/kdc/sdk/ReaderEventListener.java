/*
 * Reports a reader task's start, loaded/total progress, integer status and finish.
 */
package pelvatia.kdc.sdk;

public interface ReaderEventListener
{
	void onStart();
	
	void onProgress(int loaded, int total);
	
	void onStatus(int status);
	
	void onFinish();
}
