/*
 * Streams an XML channel database through Android's pull parser and builds a DatabaseModel tree of
 * satellites, each holding transponders, each holding services. Each container element opens a
 * fresh model object on its start tag and is attached to its parent on its end tag. Leaf elements
 * write their text into whichever object of that level was opened most recently. The method
 * returns the tree when it reaches the closing database tag, and null on a parse or IO error or if
 * the document ends without that tag.
 */
package tv.dalvatix.stbapi.Additions;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.DatabaseTransponderModel;

public class XMLParsing {

	private final static String	TAG	= "XMLParsing";

	/**
	 * XML解析模块
	 */
	public static DatabaseModel parsingXML(InputStream is) {

		// 第一步获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();

		// Only XmlPullParserException and IOException are caught here, so a NumberFormatException
		// from a bad number, or a NullPointerException from a leaf tag that appears before its
		// container, reaches the caller. The input stream is not closed in this method.
		try {

			// 第二步设置需要解析地xml数据
			parser.setInput(is, "utf-8");

			// 获得xml解析的当前事件
			int event = parser.getEventType();
			// 不断的解析直到文档的结束
			DatabaseModel databaseModel = new DatabaseModel();
			// These three hold the object currently being filled at each nesting level; they stay
			// null until their first container tag, and each new container replaces the previous
			// one.
			DatabaseSatelliteModel satelliteModel = null;
			DatabaseTransponderModel transponderModel = null;
			DatabaseServiceModel serviceModel = null;
			// nextText() consumes a leaf element's text and its end tag, so the END_TAG branch
			// below only sees container and database end tags.
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
					case XmlPullParser.START_TAG: // 开始元素事件
						if ("version".equals(parser.getName())) {
							databaseModel.version = Integer.parseInt(parser.nextText());
						} else if ("satellite".equals(parser.getName())) {
							satelliteModel = new DatabaseSatelliteModel();
						} else if ("name".equals(parser.getName())) {
							// The name and angle tags are always applied to the current satellite,
							// never to a transponder or service.
							satelliteModel.satelliteName = parser.nextText();
						} else if ("angle".equals(parser.getName())) {
							satelliteModel.satelliteAngle = Float.parseFloat(parser.nextText());
						} else if ("transporter".equals(parser.getName())) {
							transponderModel = new DatabaseTransponderModel();
						} else if ("frequency".equals(parser.getName())) {
							transponderModel.frequency = Integer.parseInt(parser.nextText());
						} else if ("symbol_rate".equals(parser.getName())) {
							transponderModel.symbolRate = Integer.parseInt(parser.nextText());
						} else if ("polarization".equals(parser.getName())) {
							transponderModel.polarity = parser.nextText();
						} else if ("service".equals(parser.getName())) {
							serviceModel = new DatabaseServiceModel();
						} else if ("service_id".equals(parser.getName())) {
							serviceModel.serviceID = Integer.parseInt(parser.nextText());
						} else if ("service_name".equals(parser.getName())) {
							serviceModel.serviceName = parser.nextText();
						} else if ("orginal_network_id".equals(parser.getName())) {
							// The text is always read as hexadecimal: it is lowercased so "0X"
							// also matches, then any "0x" is stripped, so "0x1A2B" becomes "1a2b",
							// which gives 6699; a bare "10" gives 16.
							String orginalNetworkIDStr = parser.nextText();
							orginalNetworkIDStr = orginalNetworkIDStr.toLowerCase();
							if(orginalNetworkIDStr.startsWith("0x")){
								orginalNetworkIDStr = orginalNetworkIDStr.substring(2);//去掉0x
							}
							serviceModel.orginalNetworkID = Integer.parseInt(orginalNetworkIDStr, 16);
						} else if ("transport_stream_id".equals(parser.getName())) {
							String transportStreamIDStr = parser.nextText();
							transportStreamIDStr = transportStreamIDStr.toLowerCase();
							if(transportStreamIDStr.startsWith("0x")){
								transportStreamIDStr = transportStreamIDStr.substring(2);//去掉0x
							}
							serviceModel.transportStreamID = Integer.parseInt(transportStreamIDStr, 16);
						} else if ("lcn".equals(parser.getName())) {
							serviceModel.lCN = Integer.parseInt(parser.nextText());
						} else if ("service_type".equals(parser.getName())) {
							serviceModel.serviceType = Integer.parseInt(parser.nextText());
						} else if ("scrambled".equals(parser.getName())) {
							serviceModel.scrambled = Integer.parseInt(parser.nextText());
						}
						break;
					// Attaching on the end tag means a satellite, transponder or service is added
					// to its parent only after all of its children and fields have been read.
					case XmlPullParser.END_TAG: // 结束元素事件
						if ("satellite".equals(parser.getName())) {
							databaseModel.getSatelliteArr().add(satelliteModel);
						} else if ("transporter".equals(parser.getName())) {
							satelliteModel.getTransponderModelArr().add(transponderModel);
						} else if ("service".equals(parser.getName())) {
							transponderModel.getServiceModelArr().add(serviceModel);
						} else if ("database".equals(parser.getName())) {
							// Returning here skips anything after the closing database tag.
							return databaseModel;
						}
						break;
					default:
						break;
				}
				// 获得下一个 事件类型
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, "初始化失败");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}
