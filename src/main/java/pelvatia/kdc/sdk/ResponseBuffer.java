/*
 * Holds received response bytes in a fixed-size array and tracks a fill length that addByte and
 * append grow; verifyChecksum treats the last two filled bytes as the checksum of the bytes before
 * them.
 */
package pelvatia.kdc.sdk;

import java.util.Arrays;

class ResponseBuffer
{
	private byte[] buffer;
	private int length;

	ResponseBuffer(final int bufferSize)
	{
		buffer = new byte[bufferSize];
	}

	void clear()
	{
		if(length > 0) {
			// Only the filled part is zeroed, while a negative length zeroes the whole array.
			Arrays.fill(buffer, 0, Math.min(length, buffer.length), (byte) 0);
		}
		else if(length < 0) {
			Arrays.fill(buffer, (byte) 0);
		}

		length = 0;
	}

	byte[] copyRange(final int startIndex, final int count)
	{
		// Returns null unless the range lies wholly in the filled bytes, e.g. length 10, start 8,
		// count 3.
		if(startIndex < 0 || startIndex >= length || startIndex + count > length) {
			return null;
		}

		byte[] copied = new byte[count];
		System.arraycopy(buffer, startIndex, copied, 0, count);
		return copied;
	}

	boolean verifyChecksum()
	{
		final byte[] calculated = ByteUtils.shortToBytes(ByteArrayUtil.checksum(buffer, length - 2));
		return (calculated[0] == buffer[length - 2] && calculated[1] == buffer[length - 1]);
	}

	void append(final byte[] data, final int srcPos, final int destPos, final int count)
	{
		System.arraycopy(data, srcPos, buffer, destPos, count);
		// Length only grows: 4 bytes written at position 2 when length is 3 make it 6.
		if(destPos + count > length) length += destPos + count - length;
	}

	byte getByte(final int index)
	{
		return buffer[index];
	}

	void addByte(final byte b)
	{
		buffer[length++] = b;
	}

	int size()
	{
		return length;
	}
}
