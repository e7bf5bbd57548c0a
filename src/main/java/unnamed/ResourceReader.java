package unnamed;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Loads one resource into memory and walks it as a tree of records. The file starts with a 4-byte
 * little-endian body length, and only the body is kept in data.
 */
public final class ResourceReader {

    private byte[] data = null;
    public Vector entries = new Vector(1);


    public ResourceReader(String resource) {
        byte[] header = new byte[4];

        if (this.entries != null) {
            this.entries.removeAllElements();
        }

        // A missing resource makes getResourceAsStream return null, and the resulting exception
        // lands in the catch below. data then stays null, and findPath leaves its result
        // untouched.
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(resource));
            stream.readFully(header);
            // Little-endian, so header bytes 0x2C 0x01 0x00 0x00 give 300.
            int length = ((header[0] & 0xff) | ((header[1] & 0xff) << 8) | ((header[2] & 0xff) << 16) | ((header[3]
                    & 0xff) << 24));
            this.data = new byte[length];
            stream.readFully(this.data);
            stream.close();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    /**
     * path holds child indexes ended by -1, and path[0] is skipped. On return, result[0] is a
     * header entry for the last chosen child and the rest are the records at its target. A null
     * argument leaves result unchanged.
     */
    public final void findPath(int[] path, Vector result) {
        this.traversePath(this.data, path, result);
    }


    private int traversePath(byte[] data, int[] path, Vector result) {
        int index;
        int offset;
        int length;
        TreeEntry headerEntry;

        index = 0;
        headerEntry = new TreeEntry();
        offset = 0;
        if (result == null || data == null || path == null) {
            return -1;
        }

        length = 0;
        // path must contain -1 or have at least 17 elements. For example, {0, 2, 1, -1} gives
        // length 3.
        while (path[length++] != -1 && length <= 16) {
            // scan for the -1 terminator, at most 16 entries
        }
        length--;

        // Names are decoded only on the last step (mode 1); the middle steps need just targets and
        // kinds.
        for (int i = 1; i < length;) {
            index = path[i++];
            result.removeAllElements();
            if (i == length) {
                this.readRecords(data, offset, result, 1);
            } else {
                this.readRecords(data, offset, result, 0);
            }

            // path[i] must be below the number of records read, or elementAt throws. A child of
            // kind 1 ends the walk early.
            offset = ((TreeEntry) result.elementAt(index)).target;
            if (((TreeEntry) result.elementAt(index)).kind == 1) {
                break;
            }
        }

        // Otherwise the header entry stays as freshly built.
        if (length > 1 && result.size() > 0) {
            headerEntry.kind = ((TreeEntry) result.elementAt(index)).kind;
            headerEntry.value = ((TreeEntry) result.elementAt(index)).value;
        }

        result.removeAllElements();
        // Reads one level below the last chosen child, with names decoded.
        this.readRecords(data, offset, result, 1);
        result.insertElementAt(headerEntry, 0);
        return 0;
    }


    /**
     * Each byte after the first is stored XOR-ed with the previous stored byte: stored 0x41 0x03
     * gives 0x41 0x42, "AB". length must be at least 1. Returns null if UTF-8 is rejected.
     */
    private static String decodeString(byte[] data, int offset, int length) {
        byte[] decoded = new byte[length];
        String result = null;
        decoded[0] = data[offset];

        for (int i = 1; i < length; ++i) {
            decoded[i] = (byte) (data[offset + i] ^ data[offset + i - 1]);
        }

        try {
            result = new String(decoded, "utf-8");
        } catch (UnsupportedEncodingException error) {
            error.printStackTrace();
        }

        return result;
    }


    /**
     * Record layout at offset: 2 bytes not read here, a kind byte, a 2-byte little-endian name
     * length, the name, then a 2-byte count. For kind 0 the count is the number of 2-byte child
     * offsets that follow. For any other kind it is the byte length of a leaf string. Offsets are
     * 16-bit, so child records must start below 65536. Always returns 0.
     */
    private int readRecords(byte[] data, int offset, Vector out, int mode) {
        int kind;
        int length;

        offset += 2;
        kind = data[offset];

        // Masking after the shift stops a negative high byte from sign-extending, so 0x34 0x12
        // gives 0x1234.
        length = (data[++offset] & 0xff) | ((data[offset + 1] << 8) & 0xff00);

        offset += 2;
        offset += length;
        length = (data[offset] & 0xff) | ((data[offset + 1] << 8) & 0xff00);
        offset += 2;

        if (kind == 0) {
            for (int i = 0; i < length; i++) {
                int entryOffset;
                TreeEntry entry;

                entryOffset = (data[offset] & 0xff) | ((data[offset + 1] << 8) & 0xff00);
                offset += 2;

                entry = new TreeEntry();
                entry.target = entryOffset;
                // Child fields sit at the same positions as in a record header: kind at +2, name
                // length at +3, name at +5.
                entry.kind = data[entryOffset + 2];

                if (mode == 1) {
                    entry.value = decodeString(data, entryOffset + 5, (data[entryOffset + 3] & 0xff) | ((data[entryOffset + 4] << 8) & 0xff00));
                }

                out.addElement(entry);
            }

            return 0;
        } else {
            TreeEntry leafEntry = new TreeEntry();
            leafEntry.kind = 1;
            leafEntry.value = decodeString(data, offset, length);
            out.addElement(leafEntry);
            return 0;
        }
    }
}
