/*
 * Checks the data rules beneath the viewer: the table of contents read from assets, the area and
 * language files as read by three parsers, 1-based page lookup, and choosing one page's
 * subscripts. The describe methods flatten parsed data into one string, so a single assertion
 * covers a whole structure and two parsers can be compared field by field. Most tests read the
 * comic01 and comic02 files from the app's assets. withToc instead packs a hand-written toc.json
 * into a temporary APK so that TOCSet can read it.
 */
package com.lorsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.lorsavex.archive.data.ContentMeta;
import com.lorsavex.archive.data.TOCSet;
import com.lorsavex.common.Util;
import com.lorsavex.subscript.data.area.Area;
import com.lorsavex.subscript.data.area.Page;
import com.lorsavex.subscript.data.area.Point;
import com.lorsavex.subscript.data.area.SubscriptData;
import com.lorsavex.subscript.data.language.Content;
import com.lorsavex.subscript.data.language.LanguageData;
import com.lorsavex.subscript.data.language.Subscript;
import com.lorsavex.subscript.parser.DefaultParser;
import com.lorsavex.subscript.parser.GsonParser;
import com.lorsavex.subscript.parser.JacksonParser;
import com.lorsavex.subscript.viewer.selector.PageSelector;
import com.lorsavex.subscript.viewer.selector.data.PageSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.core.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** A context whose assets hold only the given toc.json. */
	static Context withToc(String toc) throws Exception {
		File apk = File.createTempFile("toc", ".apk");
		// The zip is closed before it is loaded, so its central directory has been written and the
		// entry can be found.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// Files under "assets/" in an APK are served by the AssetManager without that prefix,
			// so this entry is read as "toc.json".
			zip.putNextEntry(new ZipEntry("assets/toc.json"));
			zip.write(toc.getBytes("UTF-8"));
		}
		final AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		// Only getAssets is replaced; everything else comes from the application context.
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	@Test
	public void tocKeepsTheEntriesBeforeABadOneAndGivesNullOutOfRange() throws Exception {
		TOCSet toc = new TOCSet(withToc("{\"contents\":[{\"no\":\"1\",\"title\":\"A\",\"totalpage\":\"2\",\"directory\":\"a\",\"cover\":\"c.png\"},"
				+ "{\"no\":\"x\",\"title\":\"B\",\"totalpage\":\"2\",\"directory\":\"b\",\"cover\":\"c.png\"},"
				+ "{\"no\":\"3\",\"title\":\"C\",\"totalpage\":\"2\",\"directory\":\"c\",\"cover\":\"c.png\"}]}"));
		// Reading stops at the bad entry, so the valid third entry is dropped as well and only "A"
		// is kept.
		assertEquals(1, toc.getCount());
		assertEquals("A", toc.getContentMeta(0).getTitile());
		// Index 1 lies past the end and -1 before the start, and both give null instead of
		// throwing.
		assertNull(toc.getContentMeta(1));
		assertNull(toc.getContentMeta(-1));
	}

	static String asset(String path) {
		return Util.LoadAssetText(RuntimeEnvironment.getApplication(), path);
	}

	/** Pages with their files, areas, box colours and points. */
	static String describe(SubscriptData sd) {
		// Gives the title, then for each page " | no file" followed by each area as [no colour x,y
		// ...], for example "The Bell Tower | 1 page/p01.png [1 #FFFFFF 40,60 300,60 ...]".
		StringBuilder b = new StringBuilder(sd.getTitle());
		for (Page p : sd.getPages().getPage()) {
			b.append(" | ").append(p.getNo()).append(' ').append(p.getFile());
			for (Area a : p.getArea()) {
				b.append(" [").append(a.getNo()).append(' ').append(a.getBoxcolor());
				for (Point pt : a.getPoint()) b.append(' ').append(pt.getX()).append(',').append(pt.getY());
				b.append(']');
			}
		}
		return b.toString();
	}

	static String describe(LanguageData ld) {
		StringBuilder b = new StringBuilder(ld.getLanguage());
		for (Subscript s : ld.getSubscript()) {
			Content c = s.getContent();
			// Fields that were never set are appended as "null" by StringBuilder, which the
			// expected string in the align check relies on.
			b.append(" | ").append(s.getPage()).append('/').append(s.getNo()).append(' ').append(c.getText())
					.append(' ').append(c.getAlign()).append(' ').append(c.getCenter().getX()).append(',').append(c.getCenter().getY())
					.append(' ').append(c.getFontcolor()).append(' ').append(c.getFontsize()).append(' ').append(c.isBold()).append(' ').append(s.getCaptionType());
		}
		return b.toString();
	}

	@Test
	public void jacksonReadsPagesAreasPointsAndSubscripts() throws Exception {
		SubscriptData sd = new JacksonParser().subscriptParse(asset("comic01/dwm_area.json"));
		assertEquals(8, sd.getTotalPage());
		assertTrue(describe(sd).startsWith("The Bell Tower | 1 page/p01.png [1 #FFFFFF 40,60 300,60 300,200 40,200] [2 #FFFFFF 180,500 440,500 440,640 180,640] | 2 page/p02.png [1 #FFEB3B"));

		LanguageData kor = new JacksonParser().languageParse(asset("comic01/language/kor.json"));
		assertEquals(11, kor.getSubscript().size());
		assertTrue(describe(kor).startsWith("KOR | 1/1 안녕하세요! CENTER 0,0 #000000 24 true OVER | 1/2 여기는 어디지?"));
		assertEquals("OVER", kor.getSubscript().get(0).getCaptionType());
		assertEquals("BOTTOM", kor.getSubscript().get(2).getCaptionType());
	}

	@Test
	public void jacksonAlignDefaultsToLeftAndANonNumberAbortsTheParse() throws Exception {
		// The template has two slots, page and align; "5,-7" must be read as centre x 5 and y -7.
		String sub = "{\"no\":\"1\",\"page\":\"%s\",\"scene\":\"1\",\"type\":\"OVER\",\"content\":{\"align\":\"%s\",\"center\":\"5,-7\",\"text\":\"t\"}}";
		LanguageData ld = new JacksonParser().languageParse("{\"language\":\"ENG\",\"subscript\":["
				+ String.format(sub, "1", "middle") + "," + String.format(sub, "1", "RIGHT") + "]}");
		// The unknown align "middle" becomes LEFT while RIGHT is kept; the missing colour and size
		// appear as null, and bold as false.
		assertEquals("ENG | 1/1 t LEFT 5,-7 null null false OVER | 1/1 t RIGHT 5,-7 null null false OVER", describe(ld));

		try {
			// A page value that is no number must end the whole parse with NumberFormatException
			// rather than being skipped.
			new JacksonParser().languageParse("{\"language\":\"ENG\",\"subscript\":[" + String.format(sub, "two", "LEFT") + "]}");
			fail("a page that is no number");
		} catch (NumberFormatException expected) {
		}
		try {
			// The replace only changes anything while the asset writes that field with exactly
			// this spacing.
			new JacksonParser().subscriptParse(asset("comic02/dwm_area.json").replace("\"no\": \"2\"", "\"no\": \"2.5\""));
			fail("a page number that is no integer");
		} catch (NumberFormatException expected) {
		}
	}

	/** What the parse threw, run on a thread of its own so that a parse that never ends fails the test. */
	static Throwable parseError(Callable<Object> parse) throws Exception {
		FutureTask<Object> task = new FutureTask<Object>(parse);
		Thread thread = new Thread(task);
		// As a daemon, a thread stuck in a parse does not keep the JVM alive after the run.
		thread.setDaemon(true);
		thread.start();
		try {
			// A parse still running after 5 s makes get throw TimeoutException out of this method,
			// which fails the calling test.
			task.get(5, TimeUnit.SECONDS);
			return null;
		} catch (ExecutionException e) {
			// The parser's own exception is unwrapped from the ExecutionException.
			return e.getCause();
		}
	}

	@Test
	public void parsersFailOnAnEmptyOrBrokenFileInsteadOfHangingOrHalfReading() throws Exception {
		// Every case must throw the Jackson JsonParseException imported here, including those run
		// by GsonParser.
		assertTrue(parseError(() -> new JacksonParser().subscriptParse("")) instanceof JsonParseException);
		assertTrue(parseError(() -> new JacksonParser().languageParse("")) instanceof JsonParseException);
		assertTrue(parseError(() -> new GsonParser().subscriptParse("")) instanceof JsonParseException);
		// The pages object has a count but no page list.
		assertTrue(parseError(() -> new GsonParser().subscriptParse("{\"pages\":{\"count\":1}}")) instanceof JsonParseException);
		// The input is cut off after the first field.
		assertTrue(parseError(() -> new GsonParser().subscriptParse("{\"title\":\"A\",")) instanceof JsonParseException);
	}

	@Test
	public void defaultParserReadsTheShippedFilesLikeJackson() throws Exception {
		// Comparing the describe strings checks every page, area, point and subscript field at
		// once.
		assertEquals(describe(new JacksonParser().subscriptParse(asset("comic01/dwm_area.json"))),
				describe(new DefaultParser().subscriptParse(asset("comic01/dwm_area.json"))));
		assertEquals(describe(new JacksonParser().languageParse(asset("comic01/language/eng.json"))),
				describe(new DefaultParser().languageParse(asset("comic01/language/eng.json"))));
	}

	@Test
	public void getPageIsOneBasedAndNullOutsideTheBook() throws Exception {
		SubscriptData sd = new JacksonParser().subscriptParse(asset("comic02/dwm_area.json"));
		// Pages are numbered from 1: index 0, and 4 for a three-page book, give null.
		assertNull(sd.getPage(0));
		assertEquals("page/p01.png", sd.getPage(1).getFile());
		assertEquals("page/p03.png", sd.getPage(3).getFile());
		assertNull(sd.getPage(4));
	}

	@Test
	public void pageSelectorKeepsOnlyThatPagesSubscripts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SubscriptData sd = new JacksonParser().subscriptParse(asset("comic01/dwm_area.json"));
		// The toc entry comes from the app's real assets, not from withToc.
		ContentMeta cm = new TOCSet(app).getContentMeta(0);
		// Selecting page 2 must keep only the subscripts of that page; both are bottom captions.
		PageSet ps = PageSelector.PageSelect(app, cm, sd, new JacksonParser().languageParse(asset("comic01/language/kor.json")), 2);
		assertEquals(2, ps.getPage().getNo());
		assertEquals(2, ps.getSubscript().size());
		assertEquals(2, ps.getBottomCaptionCount());
		for (Subscript s : ps.getSubscript()) assertEquals(2, s.getPage());

		// Reloading a language replaces the texts but keeps the same page's selection and count.
		PageSelector.LanguageReLoad(new JacksonParser().languageParse(asset("comic01/language/eng.json")), ps, "ENG");
		assertEquals("A bell rings far away.", ps.getSubscript().get(0).getContent().getText());
		assertEquals(2, ps.getSubscript().size());
		assertEquals(2, ps.getBottomCaptionCount());
		// A null language with "ORIGIN" clears every subscript, and the bottom caption count goes
		// back to 0.
		PageSelector.LanguageReLoad(null, ps, "ORIGIN");
		assertTrue(ps.getSubscript().isEmpty());
		assertEquals(0, ps.getBottomCaptionCount());
	}
}
