/*
 * Loads the license file path and a set of per-module paths once per process, from an XML file in
 * the working directory. getInstance builds the only instance under the class lock and calls load
 * only when the file exists. Later calls return that same object, so changes to the file after the
 * first call are not seen. load walks the root element's direct children and keeps each child that
 * has a config-path node.
 */
package com.huawei.eie.common;

import com.huawei.eie.sms.common.AppConstant;
import com.huawei.insa2.util.Cfg;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * 集中配置：license文件路径，以及各模块的配置、日志、程序路径。
 * 从工作目录下的 eieConfig.xml 读取，例如
 * &lt;eie&gt;&lt;licensePath&gt;eie.lic&lt;/licensePath&gt;
 * &lt;sms&gt;&lt;configPath&gt;.&lt;/configPath&gt;&lt;logPath&gt;log&lt;/logPath&gt;&lt;appPath&gt;.&lt;/appPath&gt;&lt;/sms&gt;&lt;/eie&gt;
 * 文件不存在时 license 路径为 eie.lic，模块路径为空。
 */
public class EieConfigConstant {
    private static final String CONFIG_FILE = "eieConfig.xml";

    private static EieConfigConstant instance = null;

    private String licensePath = "eie.lic";

    // 模块名 -> {configPath, logPath, appPath}
    private Map masPathSet = new HashMap();

    public static synchronized EieConfigConstant getInstance() throws Exception {
        if (instance == null) {
            EieConfigConstant conf = new EieConfigConstant();
            // The name is relative, so it resolves against the working directory; a missing file
            // keeps the defaults and leaves the map empty.
            if (new File(CONFIG_FILE).exists()) {
                conf.load(new Cfg(CONFIG_FILE));
            }
            instance = conf;
        }
        return instance;
    }

    private void load(Cfg cfg) {
        // The current value is passed as the fallback, so a file without licensePath keeps
        // eie.lic.
        licensePath = cfg.get("licensePath", licensePath);
        Node module = cfg.getDocument().getDocumentElement().getFirstChild();
        for (; module != null; module = module.getNextSibling()) {
            // Text nodes such as whitespace between modules are skipped, and so is any element
            // without a config-path child.
            if (module.getNodeType() != Node.ELEMENT_NODE || Cfg.findNode(module, AppConstant.Config.CONFIG_PATH_VAR_STR) == null) {
                continue;
            }
            Map paths = new HashMap();
            String[] keys = {AppConstant.Config.CONFIG_PATH_VAR_STR, AppConstant.Config.LOG_PATH_VAR_STR,
                    AppConstant.Config.APP_PATH_VAR_STR};
            for (int i = 0; i < keys.length; i++) {
                Node n = Cfg.findNode(module, keys[i]);
                // A missing log or app path is stored as an empty string, so every kept module map
                // has all three keys.
                paths.put(keys[i], n == null ? "" : Cfg.getTextChildValue(n).trim());
            }
            // A module name that appears twice keeps only the later entry, because put replaces
            // the earlier one.
            masPathSet.put(module.getNodeName(), paths);
        }
    }

    public String getLicensePath() {
        return licensePath;
    }

    public Map getMasPathSet() {
        // Returns the live map, not a copy, so callers see and can change the stored paths.
        return masPathSet;
    }
}
