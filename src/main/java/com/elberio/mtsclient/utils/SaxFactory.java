/*
 * Builds an XmlMode tree from an XML stream with a SAX parser. The xmlmodes list acts as a stack
 * of open elements: startElement pushes a node, characters appends text to the top node, and
 * endElement pops the top node into its parent's children. After a well-formed document only the
 * root remains, and getXmlMode returns it. A new handler is made for each parse, so the list is
 * never shared between documents.
 */
package com.elberio.mtsclient.utils;

import com.elberio.mtsclient.mode.XmlMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * sax开发xml解析
 */
public class SaxFactory extends DefaultHandler {
    /**
     * xml解析
     */
    List<XmlMode> xmlmodes;

    /**
     * xml字符解析
     *
     * @param inputStream 输入流
     * @return xml模型
     */
    public static XmlMode getXmlMode(InputStream inputStream) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Element and attribute names are read as local names, which only a namespace-aware
            // parser reports.
            factory.setNamespaceAware(true);
            // Turns off fetching of external general and parameter entities, so the parser does
            // not resolve entity references to outside resources.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // 解析器不支持这些特性时沿用默认设置
            }
            SAXParser parser = factory.newSAXParser();
            SaxFactory saxFiles = new SaxFactory();

            // The parse runs startDocument first, which creates the list that the other callbacks
            // rely on.
            parser.parse(inputStream, saxFiles);

            // Any parse error, or a list that does not end with exactly one node, returns null.
            // The caught exception is not logged.
            if (saxFiles.xmlmodes != null && saxFiles.xmlmodes.size() == 1) {
                return saxFiles.xmlmodes.get(0);
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /*
     * 文档解析开始,初始化节点列表
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        xmlmodes = new ArrayList<XmlMode>();
    }

    /*
     * 文档解析结束
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    public void endDocument() throws SAXException {


    }

    /*
     * 读取一个节点的开始标签<xxx>
     * 并找到该标签下的属性添加到xmlmode的property下(non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attrs) throws SAXException {
        // Trace for <a x="1"><b>hi</b></a>: start a gives the list [a] with property x=1, start b
        // gives [a,b], the text "hi" becomes b's value, end b attaches b to a and leaves [a], and
        // end a leaves the list unchanged, so a is the root.
        XmlMode xmlmode = new XmlMode(localName);
        xmlmodes.add(xmlmode);

        for (int i = 0; i < attrs.getLength(); i++) {
            String key = attrs.getLocalName(i);
            String value = attrs.getValue(i);

            xmlmode.addProperty(key, value);
        }
    }

    /*
     * 读取一个节点的结束标签</xxx>
     * 若该节点有上一级节点，则把该节点添加到上一级节点的子节点中，并从列表中删除
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // The root is never removed, so it stays as the single entry that getXmlMode looks for.
        if (xmlmodes.size() > 1) {
            XmlMode nodeUp = xmlmodes.get(xmlmodes.size() - 2);
            XmlMode node = xmlmodes.get(xmlmodes.size() - 1);

            nodeUp.addXmlMode(node);
            xmlmodes.remove(node);
        }

    }

    /*
     * 把读取到的文本追加到当前节点xmlmode的value下
     * (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char ch[], int start, int length) throws SAXException {
        // One text run can arrive over several calls, so text is concatenated rather than
        // replaced. Whitespace between child tags is kept and appended to the enclosing node's
        // value.
        String buffer = new String(ch, start, length);

        if (buffer != null && !buffer.equals("")) {
            if (xmlmodes.get(xmlmodes.size() - 1).getValue() == null) {
                xmlmodes.get(xmlmodes.size() - 1).setValue(buffer);
            } else {
                xmlmodes.get(xmlmodes.size() - 1).setValue(xmlmodes.get(xmlmodes.size() - 1).getValue() + buffer);
            }
        }
    }
}
