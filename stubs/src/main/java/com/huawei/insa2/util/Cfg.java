/*
 * Stand-in for the maker's config helper com.huawei.insa2.util.Cfg (not available):
 * an XML file read as a DOM and addressed by paths such as "a/b/c". A path may start with
 * "/" and with the root element's name; the rest is walked from the root element.
 */
package com.huawei.insa2.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Cfg
{
    private final File file;

    private final Document doc;

    public Cfg(String fileName) throws IOException
    {
        file = new File(fileName);
        try
        {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("can not parse " + fileName + ": " + e.getMessage(), e);
        }
    }

    public Document getDocument()
    {
        return doc;
    }

    /** the node at the path, or null */
    public Node findNode(String path)
    {
        Node node = doc.getDocumentElement();
        String[] steps = path.replaceAll("^/+", "").split("/");
        for (int i = 0; i < steps.length && node != null; i++)
        {
            if (steps[i].length() == 0 || (i == 0 && steps[i].equals(node.getNodeName())))
            {
                continue;
            }
            node = findNode(node, steps[i]);
        }
        return node;
    }

    public Node[] findNodeByName(String path, String childName)
    {
        return findNodesByName(findNode(path), childName);
    }

    /** the leaf children and attributes of the node at the path; empty when it is absent */
    public Args getArgs(String path)
    {
        Args args = new Args();
        Node node = findNode(path);
        if (node == null)
        {
            return args;
        }
        NamedNodeMap atts = node.getAttributes();
        for (int i = 0; atts != null && i < atts.getLength(); i++)
        {
            args.set(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                args.set(child.getNodeName(), getTextChildValue(child).trim());
            }
        }
        return args;
    }

    public String get(String path, String def)
    {
        Node node = findNode(path);
        return node == null ? def : getTextChildValue(node).trim();
    }

    public int getInt(String path, int def)
    {
        try
        {
            return Integer.parseInt(get(path, String.valueOf(def)));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public String getAttValueByName(Node node, String attr)
    {
        return getAttributeValue(node, attr);
    }

    /** writes the document back to its file */
    public void flush() throws Exception
    {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(file));
    }

    /** the first direct child element of that name, or null */
    public static Node findNode(Node parent, String childName)
    {
        Node[] nodes = findNodesByName(parent, childName);
        return nodes.length == 0 ? null : nodes[0];
    }

    public static Node[] findNodesByName(Node parent, String childName)
    {
        List list = new ArrayList();
        for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(childName))
            {
                list.add(child);
            }
        }
        return (Node[]) list.toArray(new Node[list.size()]);
    }

    public static String getAttributeValue(Node node, String attr)
    {
        return ((Element) node).getAttribute(attr);
    }

    /** the node's text, CDATA included */
    public static String getTextChildValue(Node node)
    {
        if (node == null)
        {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            short type = list.item(i).getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
            {
                buf.append(list.item(i).getNodeValue());
            }
        }
        return buf.toString();
    }
}
