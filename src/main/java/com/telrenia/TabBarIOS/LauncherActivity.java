/*
 * Reads the shipped properties XML from the assets and stores its tab count, tab names, tab views,
 * ad and language options, along with the user and app ids from the string resources, in the
 * default shared preferences. It then reuses the same SAX reader to read the files list and copies
 * each listed asset into the app's data folder. It starts the tab bar and finishes only after all
 * of this succeeds. Any parse or copy failure ends onCreate with a RuntimeException before the tab
 * bar is started.
 */
package com.telrenia.TabBarIOS;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.telrenia.nitoapp.R;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Stores the values of the app's properties XML where the tab bar and its pages read them, puts
 * each file of the files list in the app's folder, then opens the tab bar.
 */
public class LauncherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single try block covers both parses and every copy, so any one failure stops the whole
		// launch.
		try {
			// XMLHandler and XMLFiles match on localName, which needs a namespace-aware parser.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();

			// XMLHandler collects the properties document into a ParsedXMLDataSet, which
			// getParsedData returns once the parse ends.
			XMLHandler propiedades = new XMLHandler();
			xr.setContentHandler(propiedades);
			xr.parse(new InputSource(getAssets().open("propiedades.xml")));
			ParsedXMLDataSet datos = propiedades.getParsedData();

			// A property missing from the XML gives null here, and putString with a null value
			// removes the key. LauncherTest sees this as view4 reading back as null.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString("nTabs", datos.getNTabs());
			editor.putString("tab1name", datos.getTab1Name());
			editor.putString("tab2name", datos.getTab2Name());
			editor.putString("tab3name", datos.getTab3Name());
			editor.putString("tab4name", datos.getTab4Name());
			editor.putString("tab5name", datos.getTab5Name());
			editor.putString("tab6name", datos.getTab6Name());
			editor.putString("view1", datos.getTab1Link());
			editor.putString("view2", datos.getTab2Link());
			editor.putString("view3", datos.getTab3Link());
			editor.putString("view4", datos.getTab4Link());
			editor.putString("view5", datos.getTab5Link());
			editor.putString("view6", datos.getTab6Link());
			editor.putString("publicidad", datos.getPublicidad());
			editor.putString("idioma", datos.getIdioma());
			// The ids come from string resources rather than from the XML, so builds with other
			// resources store other ids under the same keys.
			editor.putString("IDUser", getString(R.string.IDUser));
			editor.putString("IDApp", getString(R.string.IDApp));
			// commit writes synchronously, so the values are in place before the tab bar started
			// below reads them.
			editor.commit();

			XMLFiles archivos = new XMLFiles();
			// The same reader is reused with its handler swapped, so this second parse fills only
			// the XMLFiles data set.
			xr.setContentHandler(archivos);
			xr.parse(new InputSource(getAssets().open("archivos.xml")));
			for (String archivo : archivos.getParsedData().getFiles()) {
				// Each entry is a path relative to the assets and is kept as-is under the package
				// folder. For example, appfiles/vistas/noticias.html becomes
				// /data/data/com.telrenia.nitoapp/appfiles/vistas/noticias.html.
				File desti = new File("/data/data/" + getPackageName() + "/" + archivo);
				// Entries may name subfolders, and FileOutputStream cannot create missing
				// directories.
				desti.getParentFile().mkdirs();
				InputStream in = getAssets().open(archivo);
				OutputStream out = new FileOutputStream(desti);
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the stream, which ends the loop. Each chunk of up
				// to 8192 bytes is written as it is read.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so the activity fails instead of opening the tab
			// bar with half-stored settings.
			throw new RuntimeException(e);
		}

		startActivity(new Intent(this, TabBar_iOSActivity.class));
		// Finishing removes the launcher from the back stack, so Back from the tab bar does not
		// return to it.
		finish();
	}
}
