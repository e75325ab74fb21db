/*
 * Pulls the text of the info and para children out of a notice whose root is an xml element, and
 * returns them as a two-element array. Tabs and line breaks are removed before parsing. DOCTYPE
 * declarations are refused where the parser supports that, and entity references are not expanded.
 * The results are kept in fields, so a parser used again still holds its earlier values for any
 * element the new content lacks. Any parse error is printed and the current field values are
 * returned, which are null for a new parser.
 */
package com.dornero.android.tencent.agsdk;

import com.tencent.agsdk.libware.tools.Logger;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class NoticeXmlParser {
    /**
     * Stays null until an info element is read; an empty <info/> sets a single space.
     */
    String noticeInfo;
    String noticeParam;
    
    public final String[] parseNotice(String noticeContent) {
        // <?xml version="1.0" encoding="UTF-8"?><xml><info>...</info><para></para></xml>
        try { 
            if ( noticeContent != null ) { 
                // replace \t,\n,\r
                Pattern p = Pattern.compile("\\t|\r|\n");
                Matcher m = p.matcher(noticeContent);
                noticeContent = m.replaceAll("");
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // no DOCTYPE or external entities in notice content
            try {
                // Not every parser supports this feature, so the exception is ignored and parsing
                // goes on without it.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(noticeContent));
            Document doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList rootNodelist = rootElement.getChildNodes();
            
            if (rootNodelist != null) {

                // Only direct children of the root are checked, and a later info or para
                // overwrites an earlier one.
                for (int i = 0; i < rootNodelist.getLength(); i++) {

                    Node next = rootNodelist.item(i);
                    if ("info".equals(next.getNodeName())) {

                        try {
                            // Only the first child's value is taken, so "a<b>x</b>c" gives "a". An
                            // empty element has no first child, and the resulting
                            // NullPointerException is caught below.
                            Logger.d("The notice content info is:" + next.getFirstChild().getNodeValue());
                            noticeInfo = next.getFirstChild().getNodeValue();
                        } catch (NullPointerException e) {
                            Logger.d("Please check the notice content info!");
                            noticeInfo = " "; // noticeInfo="",xml标签里面配为<info/>,得到的是一个""
                        }
                    }
                    
                    if ("para".equals(next.getNodeName())) {
                        try {
                            noticeParam = next.getFirstChild().getNodeValue();
                            Logger.d("The notice content para is:" + next.getFirstChild().getNodeValue());
                        } catch(NullPointerException e) {
                            Logger.d("Please check the notice content para!");
                            // Like info, an empty para is stored as a single space, not null.
                            noticeParam = " ";
                        }
                    }
                }
            }
        } catch (Exception e) { 
            e.printStackTrace();
        }

        return new String[]{noticeInfo, noticeParam};
    }
}
