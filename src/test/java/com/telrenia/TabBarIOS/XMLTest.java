/*
 * Runs both SAX handlers on strings of XML. It also drives their callbacks directly to control how
 * text is split and when a new document starts.
 */
package com.telrenia.TabBarIOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

public class XMLTest {

	/**
	 * The parser is set up like the launcher's, namespace-aware, so the handlers get their element
	 * names in localName.
	 */
	private static void parse(DefaultHandler handler, String xml) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Passes the element as both localName and qName with null attributes. Each chunk is a
	 * separate characters call, as a parser may split text.
	 */
	private static void text(DefaultHandler handler, String element, String... chunks) throws Exception {
		handler.startElement("", element, element, null);
		for (String chunk : chunks) {
			handler.characters(chunk.toCharArray(), 0, chunk.length());
		}
		handler.endElement("", element, element);
	}

	@Test
	public void propertiesFillTheirFieldsAndToStringListsThem() throws Exception {
		XMLHandler handler = new XMLHandler();
		// versionApp and ntabs fill their fields, the option comes from the opcion element inside
		// publicidad, and an unknown element such as otro is ignored.
		parse(handler, "<propiedades><versionApp>2.1</versionApp><ntabs>2</ntabs>"
				+ "<tab1name>Inicio</tab1name><tab6name>Mapa</tab6name><tab2Link>vista2</tab2Link>"
				+ "<publicidad><opcion>0</opcion></publicidad><idioma>ca</idioma><otro>x</otro></propiedades>");
		ParsedXMLDataSet data = handler.getParsedData();

		assertEquals("2.1", data.getVersionApp());
		assertEquals("2", data.getNTabs());
		assertEquals("Inicio", data.getTab1Name());
		assertEquals("Mapa", data.getTab6Name());
		assertEquals("vista2", data.getTab2Link());
		assertEquals("0", data.getPublicidad());
		assertEquals("ca", data.getIdioma());
		assertNull(data.getTab2Name());
		// toString writes one "Name = value" line per field separated by \n, prints null for
		// absent fields, and ends with Idioma without a trailing newline.
		String listed = data.toString();
		assertTrue(listed, listed.contains("NumeroTabs = 2\n"));
		assertTrue(listed, listed.contains("NombreTab2 = null\n"));
		assertTrue(listed, listed.contains("NombreLink2 = vista2\n"));
		assertTrue(listed, listed.endsWith("Publicidad = 0\nIdioma = ca"));
	}

	@Test
	public void propertiesKeepSplitTextWholeAndStartAfreshEachDocument() throws Exception {
		XMLHandler handler = new XMLHandler();
		// Character and entity references arrive decoded, so the name reads "Café & Bar".
		parse(handler, "<propiedades><tab3name>Viejo</tab3name><tab1name>Caf&#233; &amp; Bar</tab1name></propiedades>");
		ParsedXMLDataSet first = handler.getParsedData();

		// startDocument begins a new data set, and the one from the first parse keeps Viejo.
		handler.startDocument();
		text(handler, "tab2name", "Noti", "cias");
		// An empty tab2name afterwards leaves the earlier value, so two chunks joined give
		// Noticias.
		text(handler, "tab2name");

		assertEquals("Noticias", handler.getParsedData().getTab2Name());
		assertNull(handler.getParsedData().getTab3Name());
		assertEquals("Viejo", first.getTab3Name());
		assertEquals("Caf\u00e9 & Bar", first.getTab1Name());
	}

	@Test
	public void filesAreListedInOrderJoiningChunksWithoutADotWithinTheirEntry() throws Exception {
		XMLFiles handler = new XMLFiles();
		// Only archivo elements are listed, so b.png under otro is skipped, and the order of the
		// XML is kept.
		parse(handler, "<archivos><archivo>a.html</archivo><otro>b.png</otro><archivo>img/c.png</archivo></archivos>");
		assertEquals(Arrays.asList("a.html", "img/c.png"), handler.getParsedData().getFiles());

		handler.startDocument();
		text(handler, "archivo", "biblioteca/img", "1.png");
		// The joined entry carpeta has no dot, so it is left out of the list.
		text(handler, "archivo", "carpeta");
		text(handler, "archivo", "/d.css");
		assertEquals(Arrays.asList("biblioteca/img1.png", "/d.css"), handler.getParsedData().getFiles());
	}
}
