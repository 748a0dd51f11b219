/*
 * Writes a code string into an XML file. It parses the file and sets the text of the first
 * characterCode element, adding one at the end of the root if there is none. It then writes the
 * whole document back over the same file.
 */
package com.huawei.utils.hdinfo.lic;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 类说明：把特征码写入License源文件
 */
public class BindCharacterCode
{
    // 源文件根节点下保存特征码的节点名
    static final String CODE_NODE = "characterCode";

    /**
     * 把特征码写入源文件根节点下的characterCode节点(已有则覆盖)，并写回源文件
     */
    public static void bindCharacterCode(String xmlPath, String code) throws Exception
    {
        File file = new File(xmlPath);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Element root = doc.getDocumentElement();
        // getElementsByTagName searches all descendants, not only direct children, so a nested
        // characterCode element is also found and overwritten.
        NodeList nodes = root.getElementsByTagName(CODE_NODE);
        Element codeNode = null;
        if (nodes.getLength() > 0)
        {
            codeNode = (Element) nodes.item(0);
        }
        else
        {
            codeNode = doc.createElement(CODE_NODE);
            root.appendChild(codeNode);
        }
        // setTextContent replaces every child of the element with one text node holding code.
        codeNode.setTextContent(code);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
    }
}
