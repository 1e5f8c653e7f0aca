/*
 * Thrown as a SAX exception that carries only a message.
 */
package com.solmevik.scanseries.api;

import org.xml.sax.SAXException;

public class XmlBuildingSaxException extends SAXException {

    public XmlBuildingSaxException(String message) {
        super(message);
    }

}
