/*
 * Loads the app's settings from a packed resource. readPackedString reads /sy.y, expands it with
 * decompress and takes out one UTF string. splitFields cuts that string at each '^', and the
 * constructor copies chosen fields into static fields that the rest of the app reads. The
 * constructor also reads the device model from the MIDlet-Description property and turns the
 * model's place in a fixed table into a two-digit code. The static fields are set only when the
 * constructor runs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * 读取sy.y配置文件
 *
 */
public final class AppConfig {
    private static String appCode;
    public static int splashCount;
    public static boolean premium;
    public static String label;
    public static String aboutText;
    private static String key;
    
    public static String model = "";
    public AppConfig(MIDlet app, String key) {
        String[] cfg;
        AppConfig.key = key;
        // The packed string must hold at least nine caret-terminated fields, because indexes 1, 3,
        // 4, 5 and 8 are read. Fewer fields, or a null from readPackedString, throws here.
        appCode = (cfg = splitFields(AppConfig.readPackedString("/sy.y")))[1];
        AppConfig.splashCount = Integer.parseInt(cfg[3]);
        // compareTo returns 0 only for an exact, case-sensitive match, so only the text true turns
        // premium on.
        AppConfig.premium = cfg[4].compareTo("true") == 0;
        AppConfig.label = cfg[5];
        AppConfig.aboutText = cfg[8];
        String description = app.getAppProperty("MIDlet-Description");
        try{
        	// The model is the trimmed text after the last comma. With no comma, lastIndexOf gives
        	// -1, so the whole description is used. A missing property throws, and the model falls
        	// back to N7610.
        	model = description.substring(description.lastIndexOf(',')+1,description.length()).trim();
        }catch(Exception ex){
        	
        	model ="N7610";
        }
        
        String[] models = {
        		"N7210","N7610","N7260","N6101","N7370","N73","E62","V600","E680","E398"
        		,"E2","V8","L7","K1","K700C","K506","S700","K300C","D508","D528"
        		,"E258","D608","L6","N5500","N6230i","N95","E61","P318","S1","KG90N","KG77","S9"
        		};
        int modelint =1;
        
        // The loop does not stop at a match, so a later duplicate would win. If nothing matches,
        // the index stays at 1.
        for(int i =0; i < models.length;i++){
        	if(model.equals(models[i].trim())){
        		modelint = i;
        	}
        }
        String modelstr="";
        // Pads the index to two digits, so index 5 becomes 05 and index 25 stays 25.
        if(modelint<10){
        	modelstr ="0"+modelint;
        }else{
        	modelstr =""+modelint;
        }
        
        String key_1 = "";
        String key_2 = "J 26901" + key + modelstr ;
        if (appCode.trim().equals("\u0031\u5143"))
        	key_1 = "X 84601" + key + modelstr ;
    }
    /**
     * 读取资源文件，解压缩后读出其中的字符串
     * @param path
     * @return
     */
    private static String readPackedString(String path) {
        String qs = null;
        try{
	        InputStream inStream = "".getClass().getResourceAsStream(path);
	        int i = 0;
	        // This first pass only counts the bytes, so the buffer can be sized exactly. The
	        // resource is then opened again from the start for the real read.
	        while (inStream.read() != -1) {
	            i++;
	        }
	        inStream.close();
	        byte[] src = new byte[i];
	        inStream = "".getClass().getResourceAsStream(path);
	        inStream.read(src);
	        inStream.close();
	        ByteArrayInputStream bInStream = new ByteArrayInputStream(src);
	        ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
	        AppConfig.decompress(bInStream, bOutStream);
	        byte[] dst = bOutStream.toByteArray();
	        bInStream.close();
	        bOutStream.close();
	        bInStream = new ByteArrayInputStream(dst);
	        DataInputStream dInStream = new DataInputStream(bInStream);
	        // The unpacked data holds a UTF string, then three bytes, then the UTF string that is
	        // returned. The first two items are read only to move past them.
	        byte[] buf = new byte[3];
	        dInStream.readUTF();
	        dInStream.read(buf);
	        String version = dInStream.readUTF();
	        qs = version;
	        dInStream.close();
	        bInStream.close();
        }catch(Exception ex){
        	// On any failure the stack trace is printed and null is returned.
        	ex.printStackTrace();
        }
        return qs;
    }
    /*
     * 拆分字符串
     */
    private static String[] splitFields(String string) {
     
        Vector vs = new Vector();
        int i = 0;
        for (int j = 0; j < string.length(); j++)
            if (string.charAt(j) == '^') {
                // A field is the text between one caret and the next. The first field starts at
                // index 0, and later ones skip the caret at i. So a^b^c^ gives a, b and c, and any
                // text after the last caret is dropped.
                vs.addElement(new String(string.substring(i == 0 ? i : i + 1, j)));
                i = j;
            }
        String[] qsArrays = new String[vs.size()];
        for (int j = 0; j < vs.size(); j++)
            qsArrays[j] = (String) vs.elementAt(j);
        return qsArrays;
    }
    
    /**
     * 字节流解压缩
     * @param inStream 输入流
     * @param outStream 输出流
     * @return
     */
    private static int decompress(ByteArrayInputStream inStream, ByteArrayOutputStream outStream) {
        // Expands LZSS-style data through a 4096-byte ring. Each flag byte covers eight items, low
        // bit first. A 1 bit means one literal byte, and a 0 bit means a two-byte back-reference
        // into the ring. Returns the number of bytes written, or -1 if none were written.
        int state = 0;
        int c11 = 0;
        int c12 = 0;
        int c21 = 0;
        int offset = 0;
        int length = 0;
        int readed = 0;
        byte[] slide = new byte[1024 * 4 + 17];// factor = 12
        int wp = 0;
        // Writing starts at 0xfee, 18 bytes before the end of the window. Every index is masked
        // with 0xfff, so it wraps around.
        int rp = 0xfee;
        int ch = 0;
        int flags = 0;
        while (true) {
            // Copy state: writes one byte per pass while wp goes from 0 to length inclusive, so
            // each reference writes length+1 bytes.
            if (state == 2 && wp <= length) {
                ch = slide[(offset + wp) & 0xfff];
                slide[rp++] = (byte) ch;
                outStream.write((byte) ch);
                rp &= 0xfff;
                wp++;
                readed++;
                continue;
            }
            // Loading a flag byte sets bits 8 to 15 to ones, so bit 8 stays set until all eight
            // flag bits have been shifted out. Then the next flag byte is read, and end of input
            // ends decoding.
            if (((flags >>>= 1) & 256) == 0) {
                if ((c11 = inStream.read()) == -1) {
                    break;
                }
                flags = c11 | 0xff00;
            }
            if ((flags & 1) == 1) {
                if ((c11 = inStream.read()) != -1) {
                    slide[rp++] = (byte) c11;
                    rp &= 0xfff;
                    outStream.write((byte) c11);
                    readed++;
                    state = 1;
                    continue;
                }
            } else if ((c12 = inStream.read()) != -1 && (c21 = inStream.read()) != -1) {
                // The offset is the first byte plus the second byte's high nibble as bits 8 to 11,
                // and the length is the low nibble plus 2. Bytes 0x34 and 0x52 give offset 0x534
                // and length 4, so 5 bytes are copied.
                offset = c12 | (c21 & 0xf0) << 4;
                length = (c21 & 0x0f) + 2;
                wp = 0;
                state = 2;
                continue;
            }
            break;
        }
        if (readed == 0) {
            return -1;
        }
        return readed;
    }
}
