/*
 * Drives LicenseTool's window through its private fields, so it needs a display such as Xvfb. The
 * submit button is clicked on the Swing event thread while the test thread waits for a prompt
 * dialog to appear, then hides it. A source XML with an empty capability is used: an empty
 * character field must bring up the empty prompt, and a filled one must write the code into the
 * source file and bring up the path-error prompt without creating eie.lic.
 */
package com.huawei.utils.hdinfo.lic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** GUI test: run under Xvfb (xvfb-run). */
public class LicenseToolTest {

    /**
     * Reads a private field of the tool reflectively, with access forced.
     */
    private static Object field(LicenseTool tool, String name) throws Exception {
        Field f = LicenseTool.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(tool);
    }

    /** clicks and waits until the prompt shows, then closes it */
    private static boolean clickShows(LicenseTool tool, final Dialog prompt) throws Exception {
        // The click is queued with invokeLater, not invokeAndWait, so a modal prompt cannot block
        // the test thread.
        final JButton submit = (JButton) field(tool, "submit_Button");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                submit.doClick();
            }
        });
        // Waits up to 50 times 100 ms for the prompt to become visible.
        for (int i = 0; i < 50 && !prompt.isVisible(); i++) {
            Thread.sleep(100);
        }
        boolean shown = prompt.isVisible();
        // The prompt is hidden on the event thread, and the test waits for that before the next
        // click.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                prompt.setVisible(false);
            }
        });
        return shown;
    }

    @Test
    public void generateBindsTheCodeAndRefusesToMakeALicence() throws Exception {
        File dir = Files.createTempDirectory("lictool").toFile();
        File xml = new File(dir, "src.xml");
        Files.write(xml.toPath(), "<license><capability/></license>".getBytes("UTF-8"));
        LicenseTool tool = new LicenseTool();
        try {
            ((JTextField) field(tool, "sourcePath_TextField")).setText(xml.getPath());
            ((JTextField) field(tool, "savePath_TextField")).setText(dir.getPath() + File.separator);
            // The character field is still empty, so the empty-character prompt must show.
            assertTrue(clickShows(tool, (Dialog) field(tool, "CharacterEmpty_Prompt")));

            ((JTextField) field(tool, "Character_TextField")).setText("AB12-CD34-EF56");
            assertTrue(clickShows(tool, (Dialog) field(tool, "PathError_Prompt")));
            assertFalse(new File(dir, "eie.lic").exists());
            String bound = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
            // The entered code "AB12-CD34-EF56" must be written into the source XML as
            // characterCode with its dashes removed, "AB12CD34EF56".
            assertTrue(bound, bound.contains("<characterCode>AB12CD34EF56</characterCode>"));
        } finally {
            // Disposing the window in finally releases it even when an assertion fails.
            tool.dispose();
        }
    }
}
