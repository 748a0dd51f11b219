/*
 * Small java.io experiments on a fixed file path. main runs testRandomAccessFile, which rewrites
 * one byte value as another in place, and then waits for a key before exiting.
 */
package test.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.PipedInputStream;
import java.io.RandomAccessFile;

public class IOTest
{
  public IOTest()
  {
  }
  public static final void test()
  {
    new PipedInputStream();
  }

  public static final void testFileInputStream() throws Exception
  {
    FileInputStream ins = new FileInputStream("c:/xinhuadb.xml");
    ins.reset();
  }

  public static final void testRandomAccessFile() throws Exception
  {
    File file = null;
    RandomAccessFile rf = new RandomAccessFile("c:/xinhuadb.xml","rw");
    int cc = 0;
    // Scanning starts at byte offset 100, so earlier bytes are left as they are.
    rf.seek(100);
    while((cc = rf.read()) != -1)
    {
      if(cc == 54)
      {
        // Steps back over the byte just read so the write replaces it. The write moves the pointer
        // forward again, and reading resumes at the following byte.
        rf.seek(rf.getFilePointer() - 1);
        rf.write(55);
      }
    }
    rf.close();
  }

  public static final void testShareMemory() throws Exception
  {
    // Same replacement as testRandomAccessFile, but scanning from the start of the file.
    RandomAccessFile rf = new RandomAccessFile("c:/xinhuadb.xml","rw");
    int cc = 0;
    while((cc = rf.read()) != -1)
    {
      if(cc == 54)
      {
        rf.seek(rf.getFilePointer() - 1);
        rf.write(55);
      }
    }
    rf.close();
  }

  public static void main(String[] args) throws Exception
  {
    System.out.println("Begin. test.....");
    IOTest.testRandomAccessFile();
    System.out.println("Finished. test.....");
    // Keeps the program alive until a byte arrives on standard input.
    System.in.read();
  }
}
