/*
 * Applies an XSL stylesheet file to an XML file and writes the output to a file as HTML 4.0. It
 * returns false after logging any failure from compiling the stylesheet or running the transform.
 */
package com.elberio.mtsclient.utils;

import java.io.File;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XslTransformer {
    static String tag = "XslTransformer";

    public boolean Transform(String xsl, String xml, String html) {
        boolean success = true;

        try {
            TransformerFactory tFac = TransformerFactory.newInstance();
            Source xslSource = new StreamSource(xsl);
            Transformer transformer = tFac.newTransformer(xslSource);
            File xmlfile = new File(xml);
            File htmlfile = new File(html);
            // getOutputProperties returns a copy, so the html method and version only take effect
            // once the copy is passed back to setOutputProperties.
            Properties propert = transformer.getOutputProperties();
            propert.setProperty("version", "4.0");
            propert.setProperty("method", "html");
            transformer.setOutputProperties(propert);

            Source source = new StreamSource(xmlfile);
            Result result = new StreamResult(htmlfile);
            // Writes straight to the html path and replaces any existing file.
            transformer.transform(source, result);
        } catch (Exception ex) {
            success = false;
            Logs.e(tag, ex);
        }

        return success;
    }
}
