/*
 * Keeps one shared registry of ProcessBean objects keyed by name, fills it from the XML file at
 * configFile, and starts, stops, lists and reloads entries by name. loadConf reads every process
 * element once and starts the autoStart ones; loadProcessBean and reloadProceessBean re-read a
 * single entry; saveBeanToFile writes a bean back as a process element with attributes and child
 * text elements. Reading and writing the file go through Cfg. Only clear and getProcessList hold
 * listVisitLock; the other methods rely on the Hashtable's own synchronization.
 */
package com.huawei.eie.webmnt.process;

import com.huawei.insa2.util.Cfg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ProcessManager {
	/**
	 * Keyed by ProcessBean.getName(); Hashtable accepts no null keys or values.
	 */
	public final Hashtable<String, ProcessBean> htProcesses = new Hashtable<String, ProcessBean>();

	final ReentrantLock listVisitLock = new ReentrantLock();

	// 配置文件路径
	final static String configFile = "./config/proccessList.xml";

	/**
	 * <p>
	 * 获取单例模式，容器...
	 * <p>
	 */
	public static final ProcessManager instance = new ProcessManager();

	public static final ProcessManager getInstance() {
		return instance;
	}

	/**
	 * Any non-empty map counts as already loaded, so beans added earlier through addProcessBean
	 * stop the file from being read. An autoStart bean is started before the duplicate check, so a
	 * duplicate name still runs but is not registered.
	 */
	public final void loadConf() {
		// 如果已经初始化了,说明已经加载过配置文件了,所以不再重复加载
		if (htProcesses.size() > 0) {
			return;
		}

		ProcessBean[] beans = loadFromConfigFile();
		for (int index = 0; index < beans.length; index++) {
			ProcessBean tempBean = beans[index];
			if (tempBean.isAutoStart()) {
				tempBean.exec();
			}
			if (htProcesses.get(tempBean.getName()) == null) {
				htProcesses.put(tempBean.getName(), tempBean);
			} else {
				System.out.println("error!!,bean name duplicate:" + tempBean);
			}
		}
	}

	/**
	 * The keys are copied to an array first, so each named bean is destroyed before the map is
	 * emptied.
	 */
	public final void clear() {
		listVisitLock.lock();
		try {
			Object[] keys = htProcesses.keySet().toArray();
			for (int index = 0; index < keys.length; index++) {
				destroy((String) keys[index]);
			}
			htProcesses.clear();
		} finally {
			listVisitLock.unlock();
		}
	}

	// 一下是基本方法...

	public final ProcessBean getProcess(String procName) {
		return htProcesses.get(procName);
	}

	/**
	 * An unknown name is only reported on the console.
	 */
	public final void exec(String procName) {
		ProcessBean bean = htProcesses.get(procName);
		if (bean != null) {
			bean.exec();
		} else {
			System.out.println("bean is not exist:" + procName);
		}

	}

	public final void destroy(String procName) {
		ProcessBean bean = htProcesses.get(procName);
		if (bean != null) {
			bean.destroy();
		} else {
			System.out.println("bean is not exist:" + procName);
		}
	}

	/**
	 * Copies the beans, then sorts them by ascending showIndex with pairwise swaps. For example,
	 * showIndex values [3,1,2] become [1,3,2] after the first pass and [1,2,3] after the second.
	 */
	public final ArrayList<ProcessBean> getProcessList() {
		listVisitLock.lock();
		ArrayList<ProcessBean> arr = new ArrayList<ProcessBean>();
		try {
			Object[] keys = htProcesses.keySet().toArray();
			for (int index = 0; index < keys.length; index++) {
				arr.add(htProcesses.get(keys[index]));
			}
			// 进行显示的排好序..
			for (int mmx = 0; mmx < arr.size(); mmx++) {
				for (int nnx = mmx + 1; nnx < arr.size(); nnx++) {
					ProcessBean mbean = arr.get(mmx);
					ProcessBean nbean = arr.get(nnx);
					if (mbean.getShowIndex() > nbean.getShowIndex()) {
						arr.set(nnx, mbean);
						arr.set(mmx, nbean);
					}
				}
			}
		} finally {
			listVisitLock.unlock();
		}
		return arr;
	}

	/**
	 * Replaces any bean with the same name without destroying it.
	 */
	public final void addProcessBean(ProcessBean rb) {
		htProcesses.put(rb.getName(), rb);
	}

	public final void saveBeanToFile(ProcessBean bean) {
		// 首先查看是否已经加载了
		boolean isLoaded = (htProcesses.get(bean.getName()) != null);

		// Changes only the file; htProcesses is not updated.
		try {
			Cfg cfg = new Cfg(configFile);
			Node node = null;
			Node newNode = cfg.getDocument().createElement("process");

			node = cfg.findNode("/config/processes");
			// 删除同名的旧节点
			Node[] tempNodes = Cfg.findNodesByName(node, "process");
			// Only the first process element whose name matches, ignoring case, is removed before
			// the new one is appended.
			if (tempNodes != null && tempNodes.length != 0) {
				for (int index = 0; index < tempNodes.length; index++) {
					Node tt = tempNodes[index];
					if (Cfg.getAttributeValue(tt, "name").equalsIgnoreCase(bean.getName())) {
						node.removeChild(tt);
						break;
					}
				}
			}
			node.appendChild(newNode);

			HashMap paramsMap = new HashMap();
			paramsMap.put("autoStart", String.valueOf(bean.isAutoStart()));
			paramsMap.put("name", bean.getName());
			paramsMap.put("type", "consle");
			paramsMap.put("showIndex", String.valueOf(bean.getShowIndex()));
			createAttrsNode(newNode, paramsMap);

			// The map is reused, so these four entries become child text elements rather than
			// attributes.
			paramsMap.clear();
			paramsMap.put("cmdStr", bean.getCmdStr());
			paramsMap.put("initDir", bean.getInitDir());
			paramsMap.put("description", bean.getDescription());
			paramsMap.put("maxLines", bean.getMaxLines());
			createTextNode(newNode, paramsMap);

			// Writes the changed document back through Cfg; any failure is only printed.
			cfg.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Converts special characters in a string to HTML string.
	 * 
	 * @param value
	 *            the string to convert.
	 * @return the converted string.
	 */
	public final static String toHtmlString(String value) {
		// Null yields a single non-breaking space. For example, <a "b"> becomes
		// &lt;a&nbsp;&quot;b&quot;&gt;.
		if (value == null) {
			return "&nbsp;"; // special case, return Non-Breaking Space
		} else {
			final int len = value.length();
			StringBuffer pw = new StringBuffer();

			for (int i = 0; i < len; i++) {
				char c = value.charAt(i);
				switch (c) {
				case 0x3c: // <
					pw.append("&lt;");
					break;

				case 0x3e: // >
					pw.append("&gt;");
					break;

				case 0x26: // &
					pw.append("&amp;");
					break;

				case 0x22: // "
					pw.append("&quot;");
					break;

				// Every space becomes &nbsp; so runs of spaces survive in HTML. For example, "a
				// b" becomes "a&nbsp;&nbsp;b".
				case 0x20:
					pw.append("&nbsp;");
					break;
				case 39: // '
					pw.append("&apos;");
					break;

				default:
					pw.append(c);
					break;
				}
			}

			return pw.toString();
		}
	}

	// 重新加载一个Process...
	public final ProcessBean reloadProceessBean(ProcessBean bean) {
		// An unknown name registers the given bean unchanged and does not start it. For a known
		// name the registered bean is destroyed and replaced by a fresh copy from the file,
		// ignoring the argument's fields. If the file has no such entry, the null bean makes
		// Hashtable.put throw; the old bean stays registered and null is returned.
		try {
			String name = bean.getName();
			ProcessBean loadedBean = htProcesses.get(name);
			if (loadedBean == null) {
				htProcesses.put(name, bean);
				return bean;
			} else {
				bean = loadedBean;
				bean.destroy();
				// 重新加载数据
				bean = loadProcessBean(name);
				htProcesses.put(name, bean);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bean;
	}

	// 根据名字从配置文件中加载一个Process出来...
	public static final ProcessBean loadProcessBean(String name) {
		// Re-reads the file on every call and returns the first entry whose name matches, ignoring
		// case. It returns null if the file cannot be read or nothing matches; an entry whose
		// decoding throws is skipped. No showIndex default is applied here.
		Node[] nodes = null;
		try {
			Cfg cfg = new Cfg(configFile);
			// 直接查找processes下的所有子节点
			nodes = cfg.findNodeByName("/config/processes", "process");
		} catch (Exception ex) {
			nodes = null;
			ex.printStackTrace();
		}
		if (nodes == null) {
			return null;
		}
		ProcessBean rtn = null;
		for (int index = 0; index < nodes.length; index++) {
			try {
				Node node = nodes[index];
				String tname = Cfg.getAttributeValue(node, "name");
				if (tname.equalsIgnoreCase(name)) {
					rtn = decodeProcessBean(node);
					return rtn;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rtn;
	}

	private final static ProcessBean decodeProcessBean(Node node) {
		// autoStart is true only for "true" in any case. A showIndex or maxLines value that is not
		// a number throws NumberFormatException to the caller, and missing child elements leave
		// the field defaults.
		ProcessBean bean = new ProcessBean();
		Node subNode = null;
		bean.setName(Cfg.getAttributeValue(node, "name"));
		String type = Cfg.getAttributeValue(node, "type");
		String autoStart = Cfg.getAttributeValue(node, "autoStart");
		if ("true".equalsIgnoreCase(autoStart)) {
			bean.setAutoStart(true);
		} else {
			bean.setAutoStart(false);
		}
		String showIndex = Cfg.getAttributeValue(node, "showIndex");
		if (showIndex != null) {
			bean.setShowIndex(Integer.parseInt(showIndex.trim()));
		}
		// 执行的命令
		subNode = Cfg.findNode(node, "cmdStr");
		if (subNode != null) {
			bean.setCmdStr(Cfg.getTextChildValue(subNode));
		}

		// 初始目录
		subNode = Cfg.findNode(node, "initDir");
		if (subNode != null) {
			bean.setInitDir(Cfg.getTextChildValue(subNode));
		}

		subNode = Cfg.findNode(node, "description");
		if (subNode != null) {
			bean.setDescription(Cfg.getTextChildValue(subNode));
		}
		subNode = Cfg.findNode(node, "maxLines");
		if (subNode != null) {
			bean.setMaxLines(Integer.valueOf(Cfg.getTextChildValue(subNode)
					.trim()));
		}
		return bean;
	}

	/**
	 * 加载ProcessBean.
	 * 
	 * @return 配置文件中的全部ProcessBean
	 */
	public final static ProcessBean[] loadFromConfigFile() {
		Node[] nodes = null;
		ArrayList<ProcessBean> arr = new ArrayList<ProcessBean>();
		// A read failure yields an empty array, and a node that fails to decode is skipped.
		try {
			System.out.println(">>" + new File("./config/proccessList.xml").getAbsolutePath());
			Cfg cfg = new Cfg("./config/proccessList.xml");
			// 直接查找processes下的所有子节点
			nodes = cfg.findNodeByName("/config/processes", "process");

		} catch (Exception ex) {
			nodes = null;
			ex.printStackTrace();
		}
		if (nodes == null) {
			return new ProcessBean[] {};
		}
		for (int index = 0; index < nodes.length; index++) {
			try {
				Node node = nodes[index];
				ProcessBean bean = new ProcessBean();
				bean.setName(Cfg.getAttributeValue(node, "name"));
				bean = decodeProcessBean(node);
				// 保持默认值，加载顺序显示
				if (bean.getShowIndex() == Integer.MAX_VALUE) {
					bean.setShowIndex(index + 1);
				}
				arr.add(bean);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		ProcessBean[] rtnbeans = new ProcessBean[arr.size()];
		arr.toArray(rtnbeans);
		return rtnbeans;
	}

	/**
	 * Each map entry becomes an attribute whose value comes from String.valueOf. setNamedItem
	 * replaces an existing attribute of the same name, and a null map leaves the node unchanged.
	 */
	public static final Node createAttrsNode(Node node, Map attrs)
			throws Exception {
		Document doc = node.getOwnerDocument();
		if (attrs != null) {
			Iterator iter = attrs.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				String value = String.valueOf(attrs.get(name));
				Node tempAttrNode = doc.createAttribute(name);
				tempAttrNode.setNodeValue(value);
				node.getAttributes().setNamedItem(tempAttrNode);
			}
		}
		return node;
	}

	/**
	 * Each entry becomes a child element holding its text; a null value is written as "null", and
	 * element order follows the map's iteration order.
	 */
	public static final Node createTextNode(Node node, Map attrs)
			throws Exception {
		Document doc = node.getOwnerDocument();
		if (attrs != null) {
			Iterator iter = attrs.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				String value = String.valueOf(attrs.get(name));
				Node element = doc.createElement(name);
				element.appendChild(doc.createTextNode(value));
				node.appendChild(element);
			}
		}
		return node;
	}

	/**
	 * Writes a default bean with a fixed name to the file.
	 */
	public static void main(String[] args) throws Exception {
		ProcessBean bean = new ProcessBean();
		bean.setName("sssssssss");
		getInstance().saveBeanToFile(bean);
	}

}
