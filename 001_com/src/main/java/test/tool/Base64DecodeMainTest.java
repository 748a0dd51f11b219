package test.tool;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import sun.misc.BASE64Decoder;

public class Base64DecodeMainTest
{
    public static void main(String args[]) throws Exception
    {
        BASE64Decoder decoder=new BASE64Decoder();
        // Opened before the input, so a missing input still leaves this file emptied.
        FileOutputStream outs = new FileOutputStream ("c:\\test.html");
        FileInputStream ins = new FileInputStream("c:\\mm.txt");
        // Reads the input to its end, writing the decoded bytes out.
        decoder.decodeBuffer(ins,outs);
    }
}
