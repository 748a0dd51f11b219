/*
 * Swing demo frame for a short-message API: it sets up a database connection, logs a user in and
 * out, submits a short message and queries one received message, and appends each result to the
 * shared output area through printMsg. jbInit builds the whole window once, and each button or
 * menu item reaches its handler here through a small adapter class that holds this frame. The
 * initDB/exitDB and LogIN/LogOut pairs switch each other's enabled state, so after a successful
 * action only its opposite stays clickable. Driver choice, connection details and credentials go
 * to SMAPIConfig, SMEntry and ConnectionMgr, not into fields of this frame.
 */
package com.huawei.eie.api.ui.demo;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.huawei.api.ConnectionMgr;
import com.huawei.api.SMAPIConfig;
import com.huawei.api.SMEntry;
import com.huawei.api.SMException;
import com.huawei.api.SMReceivedBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;

public class APIDemoMainFrame extends JFrame 
{

    /**
     * Shared across every call of getConsoleInformation and never reset, so each returned string
     * also holds all lines read by earlier calls.
     */
    private static StringBuffer infomation = new StringBuffer();
    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    JLabel statusBar = new JLabel();
    JPanel jPanel1 = new JPanel();
    Border border1 = BorderFactory.createEmptyBorder();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JButton userLoginButton = new JButton();
    JButton initDB = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JButton userLogOutButton = new JButton();
    JTextField serverDBText = new JTextField();
    JTextField accountDBText = new JTextField();
    JLabel serverDB = new JLabel();
    JLabel AccountDB = new JLabel();
    JLabel passwordDB = new JLabel();
    XYLayout xYLayout2 = new XYLayout();
    JButton exitDB = new JButton();
    JLabel eieUserPassword = new JLabel();
    JLabel eieUserName = new JLabel();
    JTextField eieUserNameText = new JTextField();
    JSplitPane jSplitPane2 = new JSplitPane();
    JPanel jPanel5 = new JPanel();
    JTabbedPane submit = new JTabbedPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel GetAMessage = new JPanel();
    JPanel SubmitMessage = new JPanel();
    JTextArea outInformation = new JTextArea();
    GridLayout gridLayout2 = new GridLayout();
    JLabel orgAddr = new JLabel();
    JTextField jTextField6 = new JTextField();
    JPanel jPanel7 = new JPanel();
    GridLayout gridLayout3 = new GridLayout();
    JPanel jPanel8 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton clean = new JButton();
    JPanel jPanel9 = new JPanel();
    JPanel jPanel10 = new JPanel();
    JScrollPane jScrollPane2 = new JScrollPane();
    BorderLayout borderLayout3 = new BorderLayout();
    XYLayout xYLayout3 = new XYLayout();
    JTextArea getAMessageAreaText = new JTextArea();
    JPasswordField passwordDBText = new JPasswordField();
    JPasswordField eieUserPasswordText = new JPasswordField();
    JTextField orgAddrText = new JTextField();
    JButton getAMessageButton = new JButton();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel submitMessage = new JPanel();
    XYLayout xYLayout4 = new XYLayout();
    JLabel submitTime = new JLabel();
    JTextField submitMessageTimeText = new JTextField();
    JLabel submitDestAddr = new JLabel();
    JTextField submitMessageDestAddrText = new JTextField();
    JTextField submitMessageOrgAddrText = new JTextField();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField submitMessageServiceIDText = new JTextField();
    JLabel FeeType = new JLabel();
    /**
     * Entries are "01(Free)", "02(By Item)" and "03(By Month)"; jButton1_actionPerformed sends
     * only the first two characters as the fee type.
     */
    JComboBox submitMessagefeeTypeText = new JComboBox();
    JLabel FeeCode = new JLabel();
    JTextArea submitMessageFeeCodeText = new JTextArea();
    JLabel Content = new JLabel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JMenu jMenuEdit = new JMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JPanel jPanel11 = new JPanel();
    JScrollPane jScrollPane3 = new JScrollPane();
    BorderLayout borderLayout6 = new BorderLayout();
    JTextArea submitMessageContentText = new JTextArea();
    JLabel DBType_Label = new JLabel();
    JComboBox DBType = new JComboBox();
    /**
     * These labels fill the DBType combo box and init compares the selected item against them with
     * equals, so changing one string changes the shown text and the driver match together.
     */
    private final String SQLServer = "SQLServer(MSDE)";
    private String DB2 = "DB2(8.2 For Linux)";
    private String MariaDB = "MariaDB";

    /**
     * Builds the frame and shows it; all further work happens in the event handlers.
     */
    public static void main(String[] args) 
    {
        new APIDemoMainFrame().setVisible(true);
    }

    //Construct the frame
    public APIDemoMainFrame() 
    {
        try 
        {
            // Closing the window ends the JVM, the same as File | Exit.
            setDefaultCloseOperation(EXIT_ON_CLOSE);
            // If building the components throws, the stack trace is printed and the frame is still
            // returned, possibly partly laid out.
            jbInit();
        }
        catch (Exception exception) 
        {
            exception.printStackTrace();
        }   
    }

    //Component initialization
    private void jbInit() throws Exception 
    {
        // The content pane is cast to JPanel so the border layout, split pane, status bar and
        // bottom panel can be added to it.
        contentPane = (JPanel) getContentPane();
        contentPane.setLayout(borderLayout1);
        setSize(new Dimension(580, 620));
        setTitle("SMAPITestDemo");
        statusBar.setText(" ");
        jMenuFile.setText("File");
        jMenuFileExit.setText("Exit");
        // Each listener is a separate adapter class that only forwards the event to the matching
        // method of this frame.
        jMenuFileExit.addActionListener(new APIDemoMainFrame_jMenuFileExit_ActionAdapter(this));
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText("About");
        jMenuHelpAbout.addActionListener(new APIDemoMainFrame_jMenuHelpAbout_ActionAdapter(this));
        jPanel1.setBorder(border1);
        jPanel1.setLayout(gridLayout1);
        jPanel3.setLayout(xYLayout2);
        userLoginButton.setMaximumSize(new Dimension(65, 20));
        userLoginButton.setText("LogIN");
        userLoginButton.addActionListener(new APIDemoMainFrame_userLoginButton_actionAdapter(this));
        initDB.setMaximumSize(new Dimension(65, 20));
        initDB.setMargin(new Insets(2, 10, 2, 14));
        initDB.setText("initDB");
        initDB.addActionListener(new APIDemoMainFrame_initDB_actionAdapter(this));
        jPanel4.setLayout(xYLayout1);
        userLogOutButton.setMaximumSize(new Dimension(65, 20));
        userLogOutButton.setMinimumSize(new Dimension(65, 20));
        userLogOutButton.setText("LogOut");
        userLogOutButton.addActionListener(new APIDemoMainFrame_userLogOutButton_actionAdapter(this));
        serverDB.setText("Server(DB)");
        AccountDB.setText("Account(DB)");
        passwordDB.setText("Password(DB)");
        // The exitDB button is wired to jButton5_actionPerformed, which closes the database
        // connection.
        exitDB.addActionListener(new APIDemoMainFrame_jButton5_actionAdapter(this));
        eieUserPassword.setText("UserPassword");
        jPanel3.setBorder(null);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane2.setMinimumSize(new Dimension(410, 460));
        jSplitPane2.setPreferredSize(new Dimension(410, 460));
        jPanel5.setLayout(gridLayout2);
        outInformation.setMinimumSize(new Dimension(62, 19));
        GetAMessage.setLayout(borderLayout3);
        orgAddr.setText("orgAddr");
        jTextField6.setText("jTextField6");
        jPanel7.setLayout(gridLayout3);
        jPanel8.setLayout(borderLayout2);
        clean.setText("clean");
        // The clean button is wired to jButton6_actionPerformed, which empties the output area.
        clean.addActionListener(new APIDemoMainFrame_jButton6_actionAdapter(this));
        jPanel10.setLayout(xYLayout3);
        serverDBText.addActionListener(new APIDemoMainFrame_jTextField1_actionAdapter(this));
        accountDBText.addActionListener(new APIDemoMainFrame_jTextField2_actionAdapter(this));
        exitDB.setMaximumSize(new Dimension(65, 20));
        exitDB.setMargin(new Insets(2, 10, 2, 14));
        exitDB.setText("exitDB");
        passwordDBText.addActionListener(new APIDemoMainFrame_passwordDBText_actionAdapter(this));
        eieUserName.setText("UserName");
        submit.addAncestorListener(new APIDemoMainFrame_jTabbedPane1_ancestorAdapter(this));
        // Although labelled "submit", this button runs the message query on the GetAMessage tab,
        // not a submission.
        getAMessageButton.setText("submit");
        getAMessageButton.addActionListener(new APIDemoMainFrame_getAMessageButton_actionAdapter(this));
        jPanel9.setAlignmentX((float) 0.3);
        jPanel9.setAlignmentY((float) 0.3);
        SubmitMessage.setLayout(borderLayout4);
        submitMessage.setLayout(xYLayout4);
        submitTime.setText("Time:");
        submitMessageTimeText.setBorder(BorderFactory.createLineBorder(Color.black));
        submitDestAddr.setText("DestAddr:");
        submitMessageDestAddrText.setBorder(BorderFactory.createLineBorder(Color.black));
        submitMessageOrgAddrText.setBorder(BorderFactory.createLineBorder(Color.black));
        jLabel2.setText("OrgAddr:");
        jLabel3.setText("ServiceID:");
        submitMessageServiceIDText.setBorder(BorderFactory.createLineBorder(Color.black));
        FeeType.setText("FeeType:");
        FeeCode.setText("FeeCode:");
        submitMessageFeeCodeText.setBorder(BorderFactory.createLineBorder(Color.black));
        submitMessage.setBorder(null);
        Content.setText("Content:");
        jButton1.setText("submitSM");
        // submitSM sends the form through jButton1_actionPerformed; resetSM below refills it
        // through jButton2_actionPerformed.
        jButton1.addActionListener(new APIDemoMainFrame_jButton1_actionAdapter(this));
        serverDBText.setBorder(BorderFactory.createLineBorder(Color.black));
        serverDBText.setCaretColor(UIManager.getColor("textHighlight"));
        accountDBText.setBorder(BorderFactory.createLineBorder(Color.black));
        passwordDBText.setBorder(BorderFactory.createLineBorder(Color.black));
        eieUserNameText.setBorder(BorderFactory.createLineBorder(Color.black));
        eieUserPasswordText.setBorder(BorderFactory.createLineBorder(Color.black));
        jButton2.setText("resetSM");
        jButton2.addActionListener(new APIDemoMainFrame_jButton2_actionAdapter(this));
        jMenuItem1.setText("Eaa");
        jMenuEdit.setText("Edit");
        submitMessagefeeTypeText.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel11.setLayout(borderLayout6);
        submitMessageContentText.setBorder(BorderFactory.createLineBorder(Color.black));
        submitMessageContentText.setSelectionEnd(0);
        submitMessageContentText.setSelectionStart(0);
        jPanel4.setBorder(null);
        jPanel7.setMinimumSize(new Dimension(566, 128));
        jPanel7.setPreferredSize(new Dimension(566, 128));
        DBType_Label.setText("DBType");
        jMenuBar1.add(jMenuFile);
        jMenuFile.add(jMenuFileExit);
        jMenuBar1.add(jMenuEdit);
        jMenuBar1.add(jMenuHelp);
        jMenuHelp.add(jMenuHelpAbout);
        setJMenuBar(jMenuBar1);
        jPanel7.add(jPanel4);
        // The split pane puts the database and login panels (jPanel7) on top and, below them, the
        // tabbed forms next to the output area with its clean button.
        jSplitPane2.add(jPanel5, JSplitPane.BOTTOM);
        contentPane.add(jSplitPane2, BorderLayout.CENTER);
        contentPane.add(statusBar, BorderLayout.WEST);
        jSplitPane2.add(jPanel7, JSplitPane.TOP);
        jPanel8.add(clean, BorderLayout.SOUTH);
        jPanel5.add(submit, null);
        jPanel5.add(jPanel8);
        jPanel8.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(outInformation);
        GetAMessage.add(jScrollPane2, BorderLayout.CENTER);
        GetAMessage.add(jPanel10, BorderLayout.NORTH);
        jScrollPane2.getViewport().add(getAMessageAreaText);
        // XYLayout places each component at absolute x and y; a width or height of -1 keeps that
        // component's preferred size.
        jPanel10.add(orgAddr, new XYConstraints(1, 3, -1, -1));
        jPanel10.add(orgAddrText, new XYConstraints(64, 3, 90, -1));
        jPanel10.add(getAMessageButton, new XYConstraints(169, 0, -1, -1));
        // The strings passed here become the tab titles.
        submit.add(SubmitMessage, "SubmitMessage");
        SubmitMessage.add(submitMessage, BorderLayout.CENTER);
        submit.add(GetAMessage, "GetAMessage");
        // A negative x starts this label slightly left of its panel's edge.
        jPanel4.add(jLabel1, new XYConstraints(-6, 1, 10, 95));
        submitMessage.add(submitTime, new XYConstraints(16, 16, 60, -1));
        submitMessage.add(jLabel2, new XYConstraints(16, 46, -1, -1));
        submitMessage.add(submitMessageTimeText, new XYConstraints(100, 16, 146, -1));
        submitMessage.add(submitMessageOrgAddrText, new XYConstraints(100, 46, 146, -1));
        submitMessage.add(submitDestAddr, new XYConstraints(16, 76, -1, -1));
        submitMessage.add(submitMessageDestAddrText, new XYConstraints(100, 76, 146, -1));
        submitMessage.add(jLabel3, new XYConstraints(16, 106, -1, -1));
        submitMessage.add(submitMessageServiceIDText, new XYConstraints(100, 106, 146, -1));
        submitMessage.add(FeeType, new XYConstraints(16, 136, -1, -1));
        submitMessage.add(submitMessagefeeTypeText, new XYConstraints(100, 136, 146, -1));
        submitMessage.add(FeeCode, new XYConstraints(16, 166, 51, -1));
        submitMessage.add(submitMessageFeeCodeText, new XYConstraints(100, 166, 146, -1));
        submitMessage.add(Content, new XYConstraints(16, 196, -1, -1));
        submitMessage.add(jButton1, new XYConstraints(47, 299, 94, 29));
        submitMessage.add(jButton2, new XYConstraints(159, 298, 94, 29));
        jMenuEdit.add(jMenuItem1);
        jPanel3.add(eieUserPassword, new XYConstraints(5, 37, -1, -1));
        jPanel3.add(eieUserName, new XYConstraints(5, 10, -1, -1));
        jPanel3.add(eieUserPasswordText, new XYConstraints(83, 36, 77, 18));
        jPanel7.add(jPanel3);
        contentPane.add(jPanel9, BorderLayout.SOUTH);
        submitMessage.add(jPanel11, new XYConstraints(100, 202, 145, 79));
        jScrollPane3.getViewport().add(submitMessageContentText);
        jPanel11.add(jScrollPane3, BorderLayout.CENTER);
        jPanel4.add(exitDB, new XYConstraints(215, 66, -1, -1));
        jPanel4.add(serverDB, new XYConstraints(10, 42, 65, -1));
        jPanel4.add(AccountDB, new XYConstraints(9, 71, 70, -1));
        jPanel4.add(passwordDB, new XYConstraints(8, 99, -1, -1));
        jPanel4.add(DBType, new XYConstraints(90, 14, 115, 18));
        jPanel4.add(DBType_Label, new XYConstraints(9, 15, 60, -1));
        jPanel4.add(serverDBText, new XYConstraints(90, 40, 115, -1));
        jPanel4.add(accountDBText, new XYConstraints(90, 70, 115, -1));
        jPanel4.add(passwordDBText, new XYConstraints(90, 98, 115, 18));
        jPanel4.add(initDB, new XYConstraints(215, 36, -1, -1));
        jPanel3.add(eieUserNameText, new XYConstraints(83, 9, 77, -1));
        jPanel3.add(userLoginButton, new XYConstraints(179, 6, 67, -1));
        jPanel3.add(userLogOutButton, new XYConstraints(179, 36, -1, -1));
        // Order matters: jButton2_actionPerformed resets the selection to index 0, the free entry.
        submitMessagefeeTypeText.addItem("01(Free)");
        submitMessagefeeTypeText.addItem("02(By Item)");
        submitMessagefeeTypeText.addItem("03(By Month)");
        // The first added entry becomes the initial selection, so the database choice defaults to
        // the first label unless the user changes it.
        DBType.addItem(SQLServer);
        DBType.addItem(DB2);
        DBType.addItem(MariaDB);
        // Pre-fills the submit time with the current moment in the format produced by
        // Tools.dateToStr, which jButton1 later parses back with Tools.strToDate.
        submitMessageTimeText.setText(Tools.dateToStr(new Date()));
    }
    
    //File | Exit action performed
    void jMenuFileExit_actionPerformed(ActionEvent e) 
    {
        // Exits straight away without calling ConnectionMgr.close or logging out.
        System.exit(0);
    }

    //Help | About action performed
    void jMenuHelpAbout_actionPerformed(ActionEvent e) 
    {
        APIDemoMainFrame_AboutBox dlg = new APIDemoMainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // Centres the dialog over the frame; for example a 580x620 frame at (100, 50) and a
        // 300x200 dialog give (580-300)/2+100 = 240 and (620-200)/2+50 = 260.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Being modal, setVisible below blocks this handler until the about box is closed.
        dlg.setModal(true);
        dlg.pack();
        dlg.setVisible(true);
    }

    public void jButton6_actionPerformed(ActionEvent e) 
    {
        // Empties only the output area; text in the GetAMessage results area stays.
        outInformation.setText("");
    }
    public void jTextField1_actionPerformed(ActionEvent e) 
    {
        
    }
    public void jTextField2_actionPerformed(ActionEvent e) 
    {
        
    }

    public void jButton5_actionPerformed(ActionEvent e) 
    {
        // Closes the connection manager's connection and reports success without checking any
        // result, then lets initDB be used again.
        ConnectionMgr.close();
        printMsg("close DBConnection sussess"); 
        exitDB.setEnabled(false);
        initDB.setEnabled(true);
    }
    public void initDB_actionPerformed(ActionEvent e) 
    {
        // The initDB button's handler only delegates, so init holds all the connection logic.
        init();
    }
    
    private void init()
    {
        // The connection settings are read from the fields at click time, so editing a field after
        // a successful init has no effect until exitDB and initDB are pressed again.
        String serverDBTextTemp = serverDBText.getText();
        String accountDBTextTemp = accountDBText.getText();
        String passwordTextTemp = passwordDBText.getText();
        String db_type = DBType.getSelectedItem().toString();
        // The combo box holds only these three entries, so one of the branches always sets a driver.
        if(db_type.equals(SQLServer))
            SMAPIConfig.setDbDriver("com.microsoft.jdbc.sqlserver.SQLServerDriver");
        else if(db_type.equals(DB2))
            SMAPIConfig.setDbDriver("com.ibm.db2.jcc.DB2Driver");
        else if(db_type.equals(MariaDB))
            SMAPIConfig.setDbDriver("com.mysql.jdbc.Driver");
        // The driver must be set in SMAPIConfig before SMEntry.init, because the three branches
        // above are the only place it is chosen.
        SMEntry.init(serverDBTextTemp, accountDBTextTemp, passwordTextTemp);
        // A null connection here is taken as a failed setup and leads to the failure message in
        // the else branch.
        Connection conn = SMEntry.getConnection();
        if (conn != null) 
        {
            printMsg("APIDemo init success");
            try 
            {
                // The connection is only a probe and is closed at once; the buttons switch only if
                // that close succeeds.
                conn.close();
                initDB.setEnabled(false);
                exitDB.setEnabled(true);
            }
            catch (SQLException ex) 
            {
                // If closing the probe connection fails, the success line has already been printed
                // but initDB stays enabled and exitDB unchanged.
                printMsg(ex.getMessage());
            }
        }
        else
            printMsg("APIDemo init faile,please check dbConnection,dbUser," +
            "dbPassword");
    }
    
    /**
     * Runs a program by name, reads its standard output line by line into the shared buffer, and
     * returns the whole buffer content.
     */
    public static String getConsoleInformation() throws Exception
    {
        Process proc = null;
        BufferedReader ins = null;
        try
        {
            proc = Runtime.getRuntime().exec("SMSendAPIDemo.exe");
            ins = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String aLine = null;
            // readLine returns null at the end of the process output, which ends the loop; each
            // line gets its newline back before appending.
            while((aLine = ins.readLine()) != null )
            {
                infomation.append(aLine);
                infomation.append("\n");
            }
        }
        catch(Exception ex)
        {
            // Any failure, such as the program not starting, is only printed, and the method still
            // returns whatever the buffer held.
            ex.printStackTrace();
        }
        finally
        {
            // The process is destroyed in every case once its output has been read or reading has
            // failed.
            if (proc != null)
                proc.destroy();
        }
        return infomation.toString();
    }
    
    public void passwordDBText_actionPerformed(ActionEvent e) 
    {
        
    }
    /**
     * Logs in with the typed user name and password, and switches the login and logout buttons
     * only when SMEntry.logIn returns without an SMException.
     */
    public void userLoginButton_actionPerformed(ActionEvent e) 
    {
        String userName = eieUserNameText.getText();
        String userPassword = eieUserPasswordText.getText();
        // log in only when both user name and password are filled in
        if(!((userName==null)||("".equals(userName))||(userPassword==null)||("".equalsIgnoreCase(
        userPassword))))
        {
            try 
            {
                SMEntry.logIn(userName, userPassword);
                printMsg("user login success");
                userLoginButton.setEnabled(false);
                userLogOutButton.setEnabled(true);
            }
            catch (SMException ex) 
            {
                // Any SMException from logIn is reported as a wrong user name or password,
                // whatever its cause.
                printMsg("UserName and Password error , please check username "+
                "and password");
            }
        }
        else
            printMsg("UserName and Password is null ,please input username and password");
            
    }
    public void userLogOutButton_actionPerformed(ActionEvent e) 
    {
        // Logs out without checking whether a login happened, then re-enables the login button.
        SMEntry.logOut();
        printMsg("LogOut sucessful!");
        userLogOutButton.setEnabled(false);
        userLoginButton.setEnabled(true);
    }
    
    /**
     * Every status message goes through here, so the output area gets one line per message.
     */
    private void printMsg(String message)
    {
        outInformation.append(message);
        outInformation.append("\n");
    }
    public void jTabbedPane1_ancestorAdded(AncestorEvent event) 
    {
        
    }
    public void getAMessageButton_actionPerformed(ActionEvent e) 
    {
        // Queries one received message for the address typed on the GetAMessage tab and appends
        // its fields to that tab's results area.
        String orgAddr = orgAddrText.getText();
        try
        {
            // A null bean means no matching record, while an SMException means the query itself
            // failed; each case gets its own message.
            SMReceivedBean smBean = SMEntry.getAMessage(orgAddr);
            
                if(smBean!=null)
                {
                    String smContent = smBean.getSMContent();
                    String messageID = smBean.getMessageID();
                    getAMessageAreaText.append("orgAddr    : "+smBean.getOrgAddr());
                    getAMessageAreaText.append("\n");
                    // The destAddr line shows the address typed into orgAddrText, not a value read
                    // from the bean.
                    getAMessageAreaText.append("destAddr   : "+orgAddr);
                    getAMessageAreaText.append("\n");
                    getAMessageAreaText.append("content    : "+smContent);
                    getAMessageAreaText.append("\n");
                    getAMessageAreaText.append("messageID  : "+messageID);
                    getAMessageAreaText.append("\n");
                    printMsg("query a message success" );
                }
                else
                {
                    printMsg("record is null,please check parameter" );
                }
        }
        catch(SMException ex)
        {
            // The exception text is dropped and only a fixed failure line is shown.
            printMsg("query message fail,please check parameter" );
        }
    }
    public void jComboBox1_actionPerformed(ActionEvent e) 
    {
        submitMessagefeeTypeText.getSelectedItem();
    }
    /**
     * Gathers the submit form, turns the time text into a Date with Tools.strToDate, and passes
     * everything to SMEntry.submitShortMessage.
     */
    public void jButton1_actionPerformed(ActionEvent e) throws Exception 
    {
            String time = submitMessageTimeText.getText();
            String orgAddr = submitMessageOrgAddrText.getText();
            String destAddr = submitMessageDestAddrText.getText();
            String serviceid = submitMessageServiceIDText.getText();
            String content = submitMessageContentText.getText();
            // The fee type sent is the two-digit code at the start of the selected label; for
            // example "02(By Item)" gives "02".
            String feetype = submitMessagefeeTypeText.getSelectedItem().toString();
            feetype = feetype.substring(0,2);
            String feecode = submitMessageFeeCodeText.getText();
            try
            {
                // Content, fee type and fee code are passed as typed, with the fixed value 0
                // between content and service ID.
                int result = SMEntry.submitShortMessage(Tools.strToDate(time),orgAddr,destAddr, 
                content,0,serviceid, feetype,feecode);
                // Only a result of 1 is reported; any other return value prints nothing.
                if(result==1)
                    printMsg("submit a message success" );
            }
            catch(SMException ex)
            {
                // Only SMException is caught here; other exceptions, such as one from
                // Tools.strToDate, leave this method through its throws clause.
                printMsg("execute submitMessage faile");
            }
    }
    /**
     * Puts the current time back into the time field and clears the address, service ID and fee
     * code fields, leaving the content area as it is.
     */
    public void jButton2_actionPerformed(ActionEvent e) 
    {
        submitMessageTimeText.setText(Tools.dateToStr(new Date()));
        submitMessageOrgAddrText.setText("");
        submitMessageDestAddrText.setText("");
        submitMessageServiceIDText.setText("");
        submitMessagefeeTypeText.setSelectedIndex(0);
        submitMessageFeeCodeText.setText("");
    }
}
