/*
 * Decodes a MIME Base64 text file into a binary file by streaming bytes through a decoding
 * wrapper.
 */
package test.tool;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import java.util.Base64;

public class Base64DecodeMainTest
{
    public static void main(String args[]) throws Exception
    {
        // MIME decoding skips line breaks and other characters outside the Base64 alphabet.
        Base64.Decoder decoder=Base64.getMimeDecoder();
        FileOutputStream outs = new FileOutputStream ("c:\\test.html");
        FileInputStream ins = new FileInputStream("c:\\mm.txt");
        decoder.wrap(ins).transferTo(outs);
    }
}
