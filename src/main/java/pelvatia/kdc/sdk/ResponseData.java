/*
 * Holds one command's response: raw bytes, readable as default-charset text, plus a completion
 * flag that callers set.
 */
package pelvatia.kdc.sdk;

class ResponseData
{
	private CommandPacket command;
	protected byte[] data;
	private boolean complete;

	ResponseData(final CommandPacket command)
	{
		this.command = command;
		data = null;
		complete = false;
	}

	String getText()
	{
		return data != null ? new String(data) : null;
	}

	byte[] getData()
	{
		return data;
	}

	boolean isComplete()
	{
		return complete;
	}

	void setData(final byte[] responseData)
	{
		data = responseData;
	}

	void setComplete(final boolean status)
	{
		complete = status;
	}
}
