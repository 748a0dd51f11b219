/*
 * Starts an external command with Runtime.exec in a chosen working directory and keeps the
 * resulting Process. main uses it to launch a batch file. Of the fields, only commandLine and
 * workDir are read by exec.
 */
package test.db;

import java.io.File;

public class RunTaskBean {
  public static final int RUN_TYPE_CMD_LINE = 0;
  public static final int RUN_TYPE_JAVA = 5;

  private int runType = RUN_TYPE_CMD_LINE;
  private String name = "";
  private String commandLine = "";
  private String workDir = ".";
  private String libDr = "";
  private String[] args=new String[0];
  private Process process = null;

  public void exec()
  {
    Runtime rt = Runtime.getRuntime();
    try
    {
      // The command line is split on whitespace into program and arguments. The empty environment
      // array gives the child no environment variables, and a failure to start is printed while
      // process stays null.
      process = rt.exec(commandLine,new String[0],new File(workDir));
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

  }

  public static void main(String[] args)
  {
    RunTaskBean test = new RunTaskBean();
    test.args = new String[]{""};
    test.commandLine = "C:\\eie\\sms\\sms.bat";
    test.libDr = "";
    test.name = "";
    test.runType = RUN_TYPE_CMD_LINE;
    test.workDir = "e:\\";
    test.exec();
  }
}
