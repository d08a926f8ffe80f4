/*
 * Parses the driving or walking steps of a route reply. b turns one route XML node into a
 * DriveWalkSegment: it reads the node's child elements by name and cleans the action text with
 * cleanRoadText. Both a overrides are empty, and getRequestType and getServiceCode return fixed
 * codes.
 */
package com.sydedex.mapapi.route;

import java.net.Proxy;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DriveWalkRoute extends h {
	public DriveWalkRoute(k server, Proxy proxy, String originPoints,String destinationPoints, String preference) {
		super(server, proxy, originPoints, destinationPoints, preference);
	}

	// Removes the "向", "行" and "驶" characters from texts ending in "行驶"
	private String cleanRoadText(String text) {
        // A null text, or one not ending in "行驶", is returned unchanged. Otherwise every 向, 行 and
        // 驶 anywhere in the text is dropped; e.g. "向东行驶" gives "东".
        if (text == null || !text.endsWith("行驶")) {
            return text;
        }
        char[] arrayChar = text.toCharArray();
        StringBuffer textBuffer=new StringBuffer();
        for (int i = 0; i < arrayChar.length; i++) {
            String s = "" + arrayChar[i];
            if ("向".equals(s) || "行".equals(s) || "驶".equals(s)) {

            } else {
                textBuffer.append(arrayChar[i]);
            }
        }
        return textBuffer.toString();
    }

	protected Segment b(Node routeData) {


		NodeList children = routeData.getChildNodes();
		DriveWalkSegment segment = new DriveWalkSegment();
		// Children with other names are skipped, and if a name repeats, the later value overwrites
		// the earlier one.
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String name = child.getNodeName();
			if (name.equals("roadName")) {
				String roadName = a(child);
				segment.setRoadName(roadName);
			} else if (name.equals("roadLength")) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text, so b
				// then returns no segment.
				int roadLength = Integer.parseInt(a(child));
				segment.setLength(roadLength);
			} else if (name.equals("action")) {
				String action = a(child);
				String actionDescription = cleanRoadText(action);
				segment.setActionDescription(actionDescription);
			} else if (name.equals("accessorialInfo")) {
				String info = a(child);
				segment.setAccessorialInfo(info);
			} else if (name.equals("coor")) {
				String coor = a(child);
				// The comma-separated coordinate text is split into a flat string array before it
				// is passed to a.
				String[] coordinates = coor.split(",");
				segment.setShapes(a(coordinates));
			}
		}
		return segment;
	}

	protected void a(Node routeData, ArrayList<Route> routes) {
	}

	protected void a(ArrayList<Route> routes) {
	}

	protected int getRequestType() {
		return 1000;
	}

	protected int getServiceCode() {
		return 8;
	}
}
