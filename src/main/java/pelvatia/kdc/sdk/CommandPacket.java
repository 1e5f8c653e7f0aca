/*
 * Builds the bytes of a device command from a name, optional data text and optional extra bytes;
 * toBytes adds a separator or extra bytes, while toPlainBytes joins only name and data. Numeric
 * data becomes lowercase hex, so (name, 255, 16) stores data "ff;10".
 */
package pelvatia.kdc.sdk;

class CommandPacket
{
    private byte[] payload = null;

	private String name, data = null;
    private byte[] extraBytes = null;
    private int extraLength = 0;
	private int index = 0;
	private String separator = "#";

	byte[] toBytes()
    {
        if(payload != null) return payload;

        if(extraBytes == null) {
            // The separator follows only when data exists: name "A" with data "5" gives "A5#", and
            // with no data gives just "A".
            return (name + (data == null ? "" : data + separator)).getBytes();
        }
        else {
            byte[] nameBytes = (data != null ? name + data : name).getBytes();
            // The first extraLength bytes of extraBytes follow the name and data directly, with no
            // separator.
            byte[] fullBytes = new byte[nameBytes.length + extraLength];
            System.arraycopy(nameBytes, 0, fullBytes, 0, nameBytes.length);
            System.arraycopy(extraBytes, 0, fullBytes, nameBytes.length, extraLength);
            return fullBytes;
        }
	}

	byte[] toPlainBytes()
    {
        if(payload != null) return payload;

        return (name + (data == null ? "" : data)).getBytes();
    }

	CommandPacket(final String name) {
	    this.name = name;
    }

	CommandPacket(final String name, final String data)
    {
		this.name = name;
		this.data = data;
	}

	CommandPacket(final String name, final int data)
    {
		this.name = name;
		this.data = Integer.toHexString(data);
	}

	CommandPacket(final String name, final int dataA, final int dataB)
    {
		this.name = name;
		this.data = Integer.toHexString(dataA) + ";" + Integer.toHexString(dataB);
	}

    CommandPacket(final String name, final boolean data)
    {
        this.name = name;
        this.data = data ? "1" : "0";
    }

	int getIndex()
	{
		return index;
	}
}
