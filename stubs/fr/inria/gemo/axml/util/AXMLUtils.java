/*
 * Stand-in for AXMLUtils of the AXML peer library, which no package registry serves.
 * Only the member the code calls: GetPeer, whose "axml.home" is the folder of the web
 * application handling the message (the context's "home.dir").
 */
package fr.inria.gemo.axml.util;

import java.util.Properties;

import org.apache.axis.MessageContext;

public class AXMLUtils {

	public static Properties GetPeer(MessageContext context) {
		Properties peer = new Properties();
		peer.setProperty("axml.home", String.valueOf(context.getProperty("home.dir")));
		return peer;
	}
}
