/*
 * Robolectric tests for the utilities: XML parsing into XmlMode, XSLT to HTML, the GUID-based
 * shuffle position and age-based folder cleanup. They also cover the FileUtils path, hash, read,
 * write, copy and rename helpers, total memory and music volume. Files go under a per-test
 * temporary folder.
 */
package com.elberio.mtsclient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elberio.mtsclient.mode.FileMode;
import com.elberio.mtsclient.mode.XmlMode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Expected hash of the three-byte content abc, which several tests write.
	 */
	static final String ABC_SHA1 = "a9993e364706816aba3e25717850c26c9cd0d89d";

	/**
	 * Writes the content under the temporary root and returns its path. Nested names work because
	 * writeFile creates missing parent folders, which the dir/ and answers/sub/ paths rely on.
	 */
	String write(String name, String content) {
		String path = tmp.getRoot() + "/" + name;
		FileUtils.writeFile(path, content);
		return path;
	}

	@Test
	public void saxFactoryReadsATreeWithTypedProperties() {
		String xml = "<form id=\"7\" timed=\"1\" shuffle=\"true\" open=\"0\"><item no=\"x\">A</item><item>B</item><end/></form>";
		XmlMode form = SaxFactory.getXmlMode(new ByteArrayInputStream(xml.getBytes()));
		assertEquals("form", form.getName());
		assertEquals(7, form.getPropertyInteger("id"));
		assertEquals(7L, form.optPropertyLong("id", 3));
		assertEquals(3, form.optPropertyInteger("none", 3));
		assertEquals(0L, form.getPropertyLong("none"));
		// Boolean properties accept both 1 and true; 0 reads as false.
		assertTrue(form.getPropertyBoolean("timed"));
		assertTrue(form.getPropertyBoolean("shuffle"));
		assertFalse(form.getPropertyBoolean("open"));
		assertTrue(form.optPropertyBoolean("none", true));
		assertEquals("dflt", form.optProperty("none", "dflt"));
		List<XmlMode> items = form.getXmlModes("item");
		assertEquals(2, items.size());
		assertEquals("A", items.get(0).getValue());
		assertEquals("x", items.get(0).getProperty("no"));
		assertNull(items.get(1).getProperty("no"));
		assertEquals(3, form.getXmlModes().size());

		// Unbalanced tags make the parser return null rather than throw.
		assertNull(SaxFactory.getXmlMode(new ByteArrayInputStream("<form><item></form>".getBytes())));
	}

	@Test
	public void xslTransformerWritesHtmlOrFailsOnABadStylesheet() throws Exception {
		String xml = write("a.xml", "<exam><title>T1</title></exam>");
		String xsl = write("a.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><html><body><h1><xsl:value-of select=\"exam/title\"/></h1></body></html>"
				+ "</xsl:template></xsl:stylesheet>");
		String html = tmp.getRoot() + "/a.html";
		assertTrue(new XslTransformer().Transform(xsl, xml, html));
		assertTrue(FileUtils.readFile(html).contains("<h1>T1</h1>"));

		String bad = write("b.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:nope/>");
		assertFalse(new XslTransformer().Transform(bad, xml, tmp.getRoot() + "/b.html"));
	}

	@Test
	public void shufflePositionComesFromTheGuidsLastGroups() {
		// last groups 0000-000000000064 give x = 100; 100 % 7 = 2; 2 % 5 = 2
		assertEquals(2, ShuffleUtils.getPosition("12345678-abcd-ef01-0000-000000000064", 7, 5));
		// x = 2^63 + 100 is negative as a long; the position uses its absolute remainder
		long x = 0x8000000000000064L;
		assertEquals((int) (Math.abs(x % 7) % 5), ShuffleUtils.getPosition("12345678-abcd-ef01-8000-000000000064", 7, 5));
		// Text that does not split into GUID groups, or a non-hex digit in the last group, gives
		// -1.
		assertEquals(-1, ShuffleUtils.getPosition("not-a-guid", 7, 5));
		assertEquals(-1, ShuffleUtils.getPosition("12345678-abcd-ef01-0000-00000000006g", 7, 5));
	}

	@Test
	public void deleteFolderDeletesByAgeAndAnswerModeClearsOnlyTheTopLevel() throws Exception {
		File dir = tmp.newFolder("answers");
		File old = new File(write("answers/old.mp3", "o"));
		File fresh = new File(write("answers/new.mp3", "n"));
		File sub = new File(write("answers/sub/in.mp3", "s"));
		long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 3600 * 1000;
		old.setLastModified(tenDaysAgo);
		// An age of 5 days removes only top-level files older than that; the fresh file and the
		// one in the subfolder stay.
		new DeleteFolder(dir.getPath(), 5);
		assertFalse(old.exists());
		assertTrue(fresh.exists() && sub.exists());

		// An age of 0 with the flag clears every remaining top-level file but leaves the
		// subfolder's file.
		new DeleteFolder(dir.getPath(), 0, true);
		assertFalse(fresh.exists());
		assertTrue(sub.exists());

		// With only a path, the whole folder is removed, subfolders included.
		new DeleteFolder(dir.getPath());
		assertFalse(dir.exists());
	}

	@Test
	public void fileUtilsNamesHashesReadsWritesCopiesAndRenames() throws Exception {
		assertEquals("b.txt", FileUtils.getFileName("a/b.txt"));
		// A path without a slash gives an empty name and an empty directory.
		assertEquals("", FileUtils.getFileName("b.txt"));
		assertEquals("/x/y", FileUtils.getDirectory("/x/y/a.zip"));
		assertEquals("", FileUtils.getDirectory("a.zip"));

		String path = write("dir/a.txt", "abc");
		assertEquals(ABC_SHA1, FileUtils.getSha1(path));
		assertEquals(ABC_SHA1, FileUtils.getFileSha1(path));
		// The two hash helpers differ on a missing file: getSha1 gives an empty string, while
		// getFileSha1 gives null.
		assertEquals("", FileUtils.getSha1(path + ".none"));
		assertNull(FileUtils.getFileSha1(path + ".none"));

		FileUtils.writeFile(path, "line1\nline2");
		// readFile joins lines without separators and gives an empty string for a missing file.
		assertEquals("line1line2", FileUtils.readFile(path));
		assertEquals("", FileUtils.readFile(path + ".none"));

		String copyDir = tmp.getRoot() + "/copy/";
		// The copy folder does not exist yet, so fileCopy creates it.
		assertTrue(FileUtils.fileCopy(path, copyDir, "b.txt"));
		assertEquals("line1line2", FileUtils.readFile(copyDir + "b.txt"));
		assertFalse(FileUtils.fileCopy(path + ".none", copyDir, "c.txt"));
		assertTrue(FileUtils.modifyFileName(copyDir + "b.txt", "c.txt"));
		assertTrue(FileUtils.exists(copyDir + "c.txt") && !FileUtils.exists(copyDir + "b.txt"));
		FileUtils.deleteFile(copyDir + "c.txt");
		assertFalse(FileUtils.exists(copyDir + "c.txt"));

		// A temp name is t_, then the part before the first dot, an underscore, 14 digits, then
		// the rest of the name.
		assertTrue(FileUtils.getTempName("ans.tar.gz").matches("t_ans_\\d{14}\\.tar\\.gz"));

		FileMode mode = FileUtils.getFileMode(write("m.txt", "abc"), "pw");
		assertEquals(3, mode.getFilesize());
		assertEquals(ABC_SHA1, mode.getSha1());
	}

	@Test
	public void memTotalIsTheFirstMeminfoLineInKb() throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
		String first = reader.readLine();
		reader.close();
		// Reads the host's own /proc/meminfo, so this needs a Linux host; stripping every
		// non-digit from the first line leaves the kB count.
		assertEquals(Long.parseLong(first.replaceAll("\\D", "")), memInfoUtils.getmem_TOLAL());
	}

	@Test
	public void volumeUtilsSetsAndReadsTheMusicStream() {
		VolumeUtils volume = new VolumeUtils(RuntimeEnvironment.getApplication());
		// The maximum must be above 4 so that 4 is a valid level to set and read back.
		assertTrue(volume.getMaxVolume() > 4);
		volume.setVolume(4);
		assertEquals(4, volume.getVolume());
	}
}
