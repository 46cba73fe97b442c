package com.ixvavex.webServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;

import org.junit.Test;

/**
 * What reaches the queue the record dialog and the web scans read.
 */
public class SocketServerTest {

	@Test
	public void messagesWithoutLocationAreQueuedAndNothingWhileRecordingIsOff() throws Exception {
		SocketServer server = new SocketServer(new InetSocketAddress("127.0.0.1", 0));
		String page = "<ObjectRepository><Element><Property key=\"winClass\" weight=\"100\">Shop</Property></Element></ObjectRepository>";
		server.produce(page);
		server.produce("open");
		assertEquals(page, server.getAttrXml());
		assertEquals("open", server.getAttrXml());
		assertNull(server.getAttrXml());
		// a location that can't be placed is queued without a highlight
		String unplaced = page.replace("</Element></ObjectRepository>", "</Element><Element><Property key=\"location\" weight=\"0\">5</Property></Element></ObjectRepository>");
		server.produce(unplaced);
		assertEquals(unplaced, server.getAttrXml());

		server.SetRecoderTag(false);
		server.produce("open");
		assertNull(server.getAttrXml());
	}
}
