/*
 * Reads DOM nodes by looking only at direct children. filterChildNodes matches by name and by an
 * optional attribute; getChildNodes and getFirstChildNode build on it, and getChildText applies
 * getText to the first match. Missing nodes or attributes give null, or 0 from getIntAttribute,
 * rather than exceptions.
 */
package com.elravo.adn.ucads.xml;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Xml解析工具方法
 */
public final class XmlUtils {

    /**
     * 查找子节点，返回其文本值
     */
    public static String getChildText(Node node, String childName) {
        Node childNode = getFirstChildNode(node, childName);
        if (childNode == null) {
            return null;
        }
        // Example: for <Duration> 00:00:15 </Duration> this returns 00:00:15; text that
        // StringUtils.isNullOrEmpty rejects also gives null.
        String text = getText(childNode);
        if (!StringUtils.isNullOrEmpty(text)) {
            return text;
        }
        return null;
    }

    /**
     * 查找子节点
     */
    public static Node getFirstChildNode(Node node, String childName) {
        if (node != null && childName != null) {
            List<Node> result = filterChildNodes(node, childName, null, null);
            if (result != null && !result.isEmpty()) {
                // Returns the first match in document order.
                return result.get(0);
            }
        }
        return null;
    }

    /**
     * 查找子节点列表
     */
    public static List<Node> getChildNodes(Node node, String childName) {
        return filterChildNodes(node, childName, null, null);
    }

    /**
     * 返回节点的整数属性值，无法解析时返回0
     */
    public static int getIntAttribute(Node node, String attrName) {
        if (node == null) {
            return 0;
        }
        try {
            // A missing attribute makes getAttribute return null, and parseInt(null) throws
            // NumberFormatException, so it also ends as 0; so do values such as 1.5 or " 12".
            return Integer.parseInt(getAttribute(node, attrName));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 返回节点的属性值
     */
    public static String getAttribute(Node node, String attrName) {
        if (node != null && attrName != null) {
            NamedNodeMap nodeAttributes = node.getAttributes();
            Node namedItem = nodeAttributes.getNamedItem(attrName);
            if (namedItem != null) {
                return namedItem.getNodeValue();
            }
        }
        return null;
    }

    /**
     * 查找指定节点的子节点列表
     * <p>
     * 如果指定了属性，且值列表不为空，按给定的属性-值匹配
     */
    public static List<Node> filterChildNodes(Node node, String childName, String attrName, List<String> attrValue) {
        if (node != null && childName != null) {
            List<Node> result = new ArrayList<Node>();
            NodeList childNodes = node.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                // getNodeName includes any namespace prefix, so childName must match it exactly,
                // for example ns:Ad rather than Ad.
                if (childNode.getNodeName().equals(childName)) {
                    if (matchesAttribute(childNode, attrName, attrValue)) {
                        result.add(childNode);
                    }
                }
            }
            // Null input gives null; otherwise the result is a list that may be empty.
            return result;
        }
        return null;
    }

    /**
     * 匹配给定的节点属性-值
     */
    public static boolean matchesAttribute(Node node, String attrName, List<String> attrValue) {
        if (attrName == null || attrValue == null) {
            // With no attribute filter every child with the name matches, whereas a non-null but
            // empty value list matches no node.
            return true;
        }
        NamedNodeMap attributes = node.getAttributes();

        // Nodes without an attribute map, which are non-element nodes, never match.
        if (attributes != null) {
            Node namedItem = attributes.getNamedItem(attrName);
            // 值匹配列表其中之一
            if (namedItem != null && attrValue.contains(namedItem.getNodeValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取节点的第一个子文本节点的值
     */
    public static String getText(Node node) {
        // Only the first child is read: for <A>\n<![CDATA[x]]></A> the first child is whitespace
        // text, so the result is an empty string, not x; an element as first child has a null
        // value, which gives null.
        if (node != null && node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null) {
            return node.getFirstChild().getNodeValue().trim();
        }
        return null;
    }
}
