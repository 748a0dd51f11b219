/*
 * Builds a fixed-layout AWT window that collects a source file path, a save folder and a character
 * code, then generates a license file from them. The constructor calls initialize, which creates
 * every component and prompt dialog, wires the listeners and only then shows the window. The
 * submit listener reads the three text fields into shared string fields and checks them in order.
 * If they pass, it hands them to HardwareInfoTool, BindCharacterCode and LicenseEncript in a fixed
 * sequence. Each outcome opens one prompt dialog, and each dialog's own button hides it again.
 */
package com.huawei.utils.hdinfo.lic;

import com.huawei.utils.hdinfo.HardwareInfoTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 类说明：Lisence文件制作主功能类
 */
public class LicenseTool extends Frame
{
    /**
     * Created on first call to getOpenFile_Button; the other lazily built widgets, the submit
     * button and the source text field, follow the same pattern.
     */
    private JButton openFile_Button;

    private JButton createSuccess_Button;

    private JButton saveFile_Button;

    private JButton submit_Button;

    /**
     * Created in its field initializer, so it exists before initialize sets its bounds and
     * listener, unlike the widgets initialize creates itself.
     */
    private JButton about_Button = new JButton();

    private JButton aboutPrompt_Button;

    private JLabel success_promptLabel;

    private JLabel sourcePath;

    private JTextField sourcePath_TextField;

    private JLabel savePath;

    private JTextField savePath_TextField;

    /**
     * Holds the character code the user types; the submit listener reads it on every click.
     */
    private JTextField Character_TextField = new JTextField();

    private JLabel inputCharacter_label;

    /**
     * Field initializers run after the Frame superclass constructor, so this frame is already a
     * valid owner for both dialogs. Each dialog object is reused on every browse click.
     */
    private FileDialog FileDialog_Load = new FileDialog(this, "选择制作License的源文件", FileDialog.LOAD);

    private FileDialog FileDialog_Save = new FileDialog(this, "保存License文件", FileDialog.SAVE);

    /**
     * Created in initialize and only toggled by listeners afterwards, so the submit listener can
     * reference it safely: no click can reach it before initialize has finished.
     */
    private PromptDialog Success_Prompt;

    private JLabel aboutLabel_Second;

    private JLabel aboutLabel_First;

    private PromptDialog About_Prompt;

    private JLabel pathEmpty_PromptLabel;

    private JButton pathEmpty_PromptButton;

    private PromptDialog PathEmpty_Prompt;

    private PromptDialog CharacterEmpty_Prompt;

    private JLabel CodeEmpty_PromptLabel;

    private JButton CodeEmpty_PromptButton;

    private PromptDialog PathError_Prompt;

    private JLabel pathError_PromptLabel;

    private JButton pathError_PromptButton;

    // 取得原始源文件的路径，用于组装License时使用
    private String xmlPath = null;

    // 取得文件的保存路径，用于文件Encript时使用
    private String licPath = null;

    // 取得用户输入特征码，用于License文件加密时使用
    private String hardInfo = null;

    /**
     * This is the default constructor
     */
    public LicenseTool()
    {
        // The two assignments leave these fields null; initialize then builds and shows the window
        // before the constructor returns.
        super();
        this.licPath = null;
        this.hardInfo = null;
        initialize();
    }

    /**
     * This method initializes sourcePath_TextField
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getSourcePath_TextField()
    {
        // The null check builds the field once; later calls return the same instance, so the
        // listener added elsewhere and the frame see one object.
        if (sourcePath_TextField == null)
        {
            sourcePath_TextField = new JTextField();
            sourcePath_TextField.setForeground(new Color(0, 55, 0));
            sourcePath_TextField.setDisabledTextColor(Color.darkGray);
            sourcePath_TextField.setText("");
            // With the frame's null layout these are absolute pixel coordinates: x, y, width,
            // height.
            sourcePath_TextField.setBounds(new Rectangle(14, 169, 272, 24));
        }
        return sourcePath_TextField;
    }

    /**
     * This method initializes openFile_Button
     * 
     * @return javax.swing.JButton
     */
    private JButton getOpenFile_Button()
    {
        // Lazily created once, with its listener attached only on that first call, so repeated
        // calls never stack listeners.
        if (openFile_Button == null)
        {
            openFile_Button = new JButton();
            openFile_Button.setBounds(new Rectangle(323, 168, 59, 27));
            openFile_Button.setText("浏览");
            openFile_Button.setFont(new Font("Dialog", Font.PLAIN, 12));
            openFile_Button.addActionListener(new ActionListener()
            {

                // FileDialog is modal, so setVisible(true) blocks until the user chooses a file or
                // cancels; the checks below then read the result.
                public void actionPerformed(ActionEvent e)
                {
                    // 弹出选择源文件对话框
                    FileDialog_Load.setVisible(true);
                    // Directory and file are joined with no separator added, e.g. directory
                    // "C:\lic\" and file "src.xml" give "C:\lic\src.xml". The directory string
                    // must therefore end with a separator.
                    if (FileDialog_Load.getDirectory() != null && FileDialog_Load.getFile() != null)
                    {
                        // 如果选择了源文件后，将源文件名字显示在源文件文招框上

                        sourcePath_TextField.setText(new StringBuffer().append(FileDialog_Load.getDirectory())
                                        .append(FileDialog_Load.getFile()).toString());
                    }
                    // 如果没有选择文件，将源文件文招框内容置空
                    else if (FileDialog_Load.getDirectory() == null || FileDialog_Load.getFile() == null)
                    {
                        // A cancelled dialog returns a null file, so the field is emptied rather
                        // than keeping an older path; a later submit then shows the path prompt.
                        sourcePath_TextField.setText("");
                    }
                }

            });
        }
        return openFile_Button;
    }

    /**
     * This method initializes submit_Button
     * 
     * @return javax.swing.JButton
     */
    private JButton getSubmit_Button()
    {
        // Lazily created once; the listener added here runs the whole license generation on each
        // click.
        if (submit_Button == null)
        {
            submit_Button = new JButton();
            submit_Button.setText("生成License");
            submit_Button.setFont(new Font("宋体", Font.PLAIN, 12));
            submit_Button.setForeground(Color.black);
            submit_Button.setHorizontalTextPosition(SwingConstants.TRAILING);
            submit_Button.setBounds(new Rectangle(82, 294, 101, 26));
            submit_Button.setEnabled(true);

            // All work runs inside this listener on the event thread, so the window does not
            // respond until binding and encryption return.
            submit_Button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The three shared fields are reloaded from the text fields on every click, so
                    // edits made after a failed or successful attempt are always picked up.
                    licPath = savePath_TextField.getText();
                    xmlPath = sourcePath_TextField.getText();
                    hardInfo = Character_TextField.getText();

                    // Paths are checked before the code, so with both empty only the path prompt
                    // appears. Only length is tested: a single space passes either check.
                    if (xmlPath.length() == 0 || licPath.length() == 0)
                    {
                        // 如果选择文件保存路径和源文件保存路径尚有未选择者，做出错提示
                        PathEmpty_Prompt.setVisible(true);
                    }
                    else if (hardInfo.length() == 0)
                    {
                        CharacterEmpty_Prompt.setVisible(true);
                    }
                    else
                    {
                        // A fixed file name is glued onto the chosen folder text, e.g. "D:\out\"
                        // becomes "D:\out\eie.lic". A typed "D:\out" would become "D:\outeie.lic",
                        // so the folder text must end with a separator.
                        licPath = new StringBuffer().append(licPath).append("eie.lic").toString();
                        try
                        {
                            // The code is first passed through deleteSubStr with "-", and its
                            // result replaces hardInfo. BindCharacterCode then receives the source
                            // path and that code, and only after it returns does LicenseEncript
                            // read xmlPath and write licPath.
                            hardInfo = HardwareInfoTool.deleteSubStr(hardInfo, "-");
                            BindCharacterCode.bindCharacterCode(xmlPath, hardInfo);
                            LicenseEncript.Encript(xmlPath, licPath);
                        }
                        catch (Exception e1)
                        {
                            // Any exception from any of the three calls lands here and shows the
                            // same file-not-found prompt, whatever the cause; return skips the
                            // success prompt.
                            PathError_Prompt.setVisible(true);
                            return;
                        }
                        // 创建License成功之后显示成功提示，并将保存路径置空
                        Success_Prompt.setVisible(true);
                        // Only the field is cleared. savePath_TextField keeps its text, so the
                        // next click rebuilds licPath from it and appends the file name again.
                        licPath = "";
                        return;
                    }
                }
            });
        }
        return submit_Button;
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
        // Components that have no lazy getter are created here, before any of them is configured
        // or added.
        sourcePath = new JLabel();
        savePath_TextField = new JTextField();
        savePath = new JLabel();
        saveFile_Button = new JButton();
        inputCharacter_label = new JLabel();

        // Null layout means each component is placed only by its setBounds call. The frame is made
        // non-resizable below, so these fixed positions stay valid.
        this.setLayout(null);
        this.setSize(new Dimension(457, 380));
        this.setLocation(300, 200);
        this.setTitle("License 生成工具");
        sourcePath.setBounds(new Rectangle(15, 128, 103, 21));
        sourcePath.setText("原始源文件路径：");
        sourcePath.setFont(new Font("宋体", Font.PLAIN, 12));
        sourcePath.setToolTipText("");
        savePath_TextField.setBounds(new Rectangle(14, 243, 273, 22));
        savePath_TextField.setSelectionColor(Color.lightGray);
        savePath_TextField.setText("");
        savePath.setFont(new Font("宋体", Font.PLAIN, 12));
        savePath.setToolTipText("");
        savePath.setText("保存License文件的路径(文件名默认为eie.lic)：");
        savePath.setBounds(new Rectangle(14, 206, 275, 29));
        this.setBackground(new Color(255, 255, 242));
        this.setResizable(false);
        this.setEnabled(true);

        // 提示面板
        success_promptLabel = new JLabel();
        createSuccess_Button = new JButton();
        // The frame is passed as owner of the prompt; its label and button are placed with
        // setBounds like the main window.
        Success_Prompt = new PromptDialog(this, "提示", true);
        success_promptLabel.setBounds(new Rectangle(80, 50, 100, 20));
        success_promptLabel.setText("创建成功!");
        success_promptLabel.setFont(new Font("宋体", Font.PLAIN, 12));
        createSuccess_Button.setBounds(new Rectangle(80, 100, 58, 25));
        createSuccess_Button.setText("确定");
        createSuccess_Button.setFont(new Font("宋体", Font.PLAIN, 12));
        Success_Prompt.add(success_promptLabel);
        Success_Prompt.add(createSuccess_Button);
        Success_Prompt.setLocation(340, 300);
        Success_Prompt.setResizable(false);
        Success_Prompt.setVisible(false);

        // This button only hides the success prompt; nothing else changes state.
        createSuccess_Button.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == createSuccess_Button)
                {
                    Success_Prompt.setVisible(false);
                }
            }
        });

        // Only the chosen directory is used. A file name typed in the save dialog is ignored,
        // since the submit listener always appends eie.lic.
        saveFile_Button.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                FileDialog_Save.setVisible(true);
                if (FileDialog_Save.getDirectory() != null)
                {
                    // The directory string goes into the text field unchanged and is read back by
                    // the submit listener.
                    savePath_TextField.setText(FileDialog_Save.getDirectory());
                }
                // 如果尚未选择保存文件路径，将保存文件路径显示框里的内容窒空。
                else if (FileDialog_Save.getDirectory() == null)
                {
                    // Cancelling clears the field, so submit reports an empty path instead of
                    // reusing an old folder.
                    savePath_TextField.setText("");
                }
            }
        });
        saveFile_Button.setBounds(new Rectangle(323, 241, 58, 27));
        saveFile_Button.setFont(new Font("Dialog", Font.PLAIN, 12));
        saveFile_Button.setActionCommand("浏览");
        saveFile_Button.setText("浏览");
        Character_TextField.setText("");
        Character_TextField.setBounds(new Rectangle(15, 82, 270, 25));
        inputCharacter_label.setFont(new Font("宋体", Font.PLAIN, 12));
        inputCharacter_label.setText("请输入特征码：");
        inputCharacter_label.setBounds(new Rectangle(15, 48, 93, 21));
        about_Button.setBounds(new Rectangle(217, 294, 59, 26));
        about_Button.setFont(new Font("Dialog", Font.PLAIN, 12));
        about_Button.setText("关于");

        // 关于按钮被按时弹出的提示面板
        aboutLabel_First = new JLabel();
        aboutLabel_Second = new JLabel();
        aboutPrompt_Button = new JButton();
        About_Prompt = new PromptDialog(this, "关于", true);
        aboutLabel_First.setBounds(new Rectangle(45, 65, 340, 20));
        aboutLabel_First.setText("该工具使用范围只限于示例公司企业信息机的研发和技术支");
        aboutLabel_First.setFont(new Font("宋体", Font.PLAIN, 12));
        aboutLabel_Second.setBounds(new Rectangle(23, 85, 350, 20));
        aboutLabel_Second.setText("持人员，严禁扩散，如有违反，按示例公司信息安全条例处理。");
        aboutLabel_Second.setFont(new Font("宋体", Font.PLAIN, 12));
        aboutPrompt_Button.setBounds(new Rectangle(160, 145, 58, 25));
        aboutPrompt_Button.setText("确定");
        aboutPrompt_Button.setFont(new Font("宋体", Font.PLAIN, 12));
        About_Prompt.add(aboutLabel_First);
        About_Prompt.add(aboutLabel_Second);
        About_Prompt.add(aboutPrompt_Button);
        About_Prompt.setSize(380, 200);
        About_Prompt.setResizable(false);
        About_Prompt.setLocation(340, 300);
        About_Prompt.setVisible(false);

        // Opens the about dialog; its own button hides it again.
        about_Button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == about_Button)
                {
                    About_Prompt.setVisible(true);
                }
            }
        });

        aboutPrompt_Button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == aboutPrompt_Button)
                {
                    About_Prompt.setVisible(false);
                }
            }
        });

        // 主面板中被放入的按钮以及文本框等
        this.add(savePath_TextField, null);
        this.add(savePath, null);
        this.add(getSourcePath_TextField(), null);
        this.add(sourcePath, null);
        this.add(Character_TextField, null);
        this.add(inputCharacter_label, null);
        this.add(getOpenFile_Button(), null);
        this.add(saveFile_Button, null);
        this.add(getSubmit_Button(), null);
        this.add(about_Button, null);

        // An AWT Frame does nothing on its own when closed, so without this handler the close box
        // would leave the program running; System.exit ends the JVM together with every open
        // dialog.
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                System.out.println("windowClosing()");
                System.exit(0);
            }
        });

        // The error prompts are created after the submit listener was attached, which works
        // because that listener reads these fields only when clicked.
        PathEmpty_Prompt = new PromptDialog(LicenseTool.this, "提示", true);
        pathEmpty_PromptLabel = new JLabel();
        pathEmpty_PromptButton = new JButton();
        pathEmpty_PromptLabel.setBounds(new Rectangle(80, 50, 100, 20));
        pathEmpty_PromptLabel.setText("请选择路径！");
        pathEmpty_PromptLabel.setFont(new Font("宋体", Font.PLAIN, 12));
        pathEmpty_PromptButton = new JButton();
        pathEmpty_PromptButton.setBounds(new Rectangle(80, 100, 58, 25));
        pathEmpty_PromptButton.setText("确定");
        pathEmpty_PromptButton.setFont(new Font("宋体", Font.PLAIN, 12));
        PathEmpty_Prompt.add(pathEmpty_PromptLabel);
        PathEmpty_Prompt.add(pathEmpty_PromptButton);
        PathEmpty_Prompt.setLocation(340, 300);
        PathEmpty_Prompt.setResizable(false);
        PathEmpty_Prompt.setVisible(false);

        pathEmpty_PromptButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == pathEmpty_PromptButton)
                {
                    PathEmpty_Prompt.setVisible(false);
                }
            }
        });

        // Shown by the submit listener when both paths are filled but the character code field is
        // empty.
        CharacterEmpty_Prompt = new PromptDialog(LicenseTool.this, "提示", true);
        CodeEmpty_PromptLabel = new JLabel();
        CodeEmpty_PromptButton = new JButton();
        CodeEmpty_PromptLabel.setBounds(new Rectangle(80, 50, 100, 20));
        CodeEmpty_PromptLabel.setText("请填写特征码！");
        CodeEmpty_PromptLabel.setFont(new Font("宋体", Font.PLAIN, 12));
        CodeEmpty_PromptButton = new JButton();
        CodeEmpty_PromptButton.setBounds(new Rectangle(80, 100, 58, 25));
        CodeEmpty_PromptButton.setText("确定");
        CodeEmpty_PromptButton.setFont(new Font("宋体", Font.PLAIN, 12));
        CharacterEmpty_Prompt.add(CodeEmpty_PromptLabel);
        CharacterEmpty_Prompt.add(CodeEmpty_PromptButton);
        CharacterEmpty_Prompt.setLocation(340, 300);
        CharacterEmpty_Prompt.setResizable(false);
        CharacterEmpty_Prompt.setVisible(false);

        CodeEmpty_PromptButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == CodeEmpty_PromptButton)
                {
                    CharacterEmpty_Prompt.setVisible(false);
                }
            }
        });

        // 如果源文件选择错误
        PathError_Prompt = new PromptDialog(LicenseTool.this, "提示", true);
        pathError_PromptLabel = new JLabel();
        pathError_PromptButton = new JButton();
        pathError_PromptLabel.setBounds(new Rectangle(30, 50, 170, 20));
        pathError_PromptLabel.setText("路径输入错误，找不到文件！");
        pathError_PromptLabel.setFont(new Font("宋体", Font.PLAIN, 12));
        pathError_PromptButton = new JButton();
        pathError_PromptButton.setBounds(new Rectangle(80, 100, 58, 25));
        pathError_PromptButton.setText("确定");
        pathError_PromptButton.setFont(new Font("宋体", Font.PLAIN, 12));
        PathError_Prompt.add(pathError_PromptLabel);
        PathError_Prompt.add(pathError_PromptButton);
        PathError_Prompt.setLocation(340, 300);
        PathError_Prompt.setResizable(false);
        PathError_Prompt.setVisible(false);

        pathError_PromptButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (e.getSource() == pathError_PromptButton)
                {
                    PathError_Prompt.setVisible(false);
                }
            }
        });
        // Shown last, so every prompt dialog and listener exists before the user can click
        // anything.
        this.setVisible(true);
    }

    public static void main(String[] args)
    {
        // The constructor shows the window itself, so no reference is kept; the program then runs
        // until windowClosing calls System.exit.
        new LicenseTool();
    }
}
