/*
 * Loads a packed resource file from the classpath into memory and serves its entries by name, as
 * raw bytes or decoded images. The constructor reads everything at once: a 4-byte big-endian
 * header, then a payload holding an entry count followed by each entry's UTF name, int size and
 * bytes. Lookups compare the requested name with "/" plus each stored name.
 */
package app.sprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {
    private String packPath;
    private String[] names;
    private byte[][] blobs;

    public ResourcePack(String path) {
        loadPack(path);
    }

    /**
     * Any read failure is caught and printed, leaving names and blobs null or partly filled; the
     * constructor ignores the boolean result.
     */
    private boolean loadPack(String path) {
      packPath = path;
      try {
        DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(path));
        byte[] countBytes = new byte[4];
        in.readFully(countBytes);
        // the stored header value is ten times the payload length
        int len = (countBytes[0] & 0xFF) << 24 | (countBytes[1] & 0xFF) << 16 | (countBytes[2] & 0xFF) << 8 | countBytes[3] & 0xFF;
        byte[] data = new byte[len / 10];
        in.readFully(data);
        in.close();
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        int fileCount = dataIn.readInt();
        blobs = new byte[fileCount][];
        names = new String[fileCount];
        for (int i = 0; i < fileCount; i++) {
          names[i] = dataIn.readUTF();
          int size = dataIn.readInt();
          blobs[i] = new byte[size];
          dataIn.readFully(blobs[i]);
        }
        dataIn.close();
        System.gc();
        return true;
      } catch (Exception localException) {
        System.out.println(packPath + "<<------->>导入包有问题");
      }
      return false;
    }

    /**
     * Decodes the entry into a new Image on every call, and returns null when the name is absent
     * or decoding fails.
     */
    public final Image getImage(String name) {
        Image image = null;
        int index = indexOf(name);
        if (index == -1) {
            return null;
        }
        try {
            image = Image.createImage(blobs[index], 0, this.blobs[index].length);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return image;
    }

    /**
     * Returns the stored array itself, so changes made by the caller affect later lookups.
     */
    public final byte[] getData(String name) {
        int index = indexOf(name);
        if ((index >= 0) && (index < this.blobs.length)) {
            return this.blobs[index];
        }
        return null;
    }

    /**
     * A linear scan where the first matching name wins if names repeat; a null name or an unloaded
     * pack yields -1.
     */
    private int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        if (names == null) {
            System.out.println("o(︶︿︶)o------>>" + packPath + ":名字有问题");
            return -1;
        }
        for (int i = 0; i < this.names.length; i++) {
            if (("/" + names[i]).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
