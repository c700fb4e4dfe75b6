/*
 * Robolectric tests that launch the app first. They check how FormManager decides from its load
 * record whether to unpack the form zip again, how ZipUtils.unzip reports failures, and how
 * FileMode reads a file's size and hash.
 */
package com.elberio.mtsclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberio.mtsclient.mode.FileMode;
import com.elberio.mtsclient.utils.FileUtils;
import com.elberio.mtsclient.utils.ZipUtils;
import com.elberio.offtestclient.ui.AppStart;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormManagerTest {
	static final String zip = FileUtils.getFormZip("package");

	@Test
	public void recordKeepsAnUnpackedPackageForTwoHoursOfTheSameZip() throws Exception {
		FormManager form = new FormManager(null);
		form.loadConfig = AppStart.launch().get();
		JSONObject record = form.loadConfig().getJSONArray("data").getJSONObject(0);
		assertEquals(FileUtils.getSha1(zip), record.getString("sha1"));

		File audio = new File(FileUtils.PACKAGE_URL, "items/item1/audio1.mp3");
		// With a fresh record for the same zip, loadAnswer must not unpack again, so the deleted
		// file stays gone.
		assertTrue(audio.delete());
		assertTrue(form.loadAnswer());
		assertFalse(audio.exists());

		// A record three hours old makes loadAnswer unpack again, which restores the file that
		// this delete then succeeds on.
		record.put("time", System.currentTimeMillis() - 3 * 3600 * 1000);
		writeRecord(form, record);
		assertTrue(form.loadAnswer());
		assertTrue(audio.delete());

		// A current record whose hash differs from the zip's also forces a fresh unpack.
		record.put("time", System.currentTimeMillis()).put("sha1", "another");
		writeRecord(form, record);
		assertTrue(form.loadAnswer());
		assertTrue(audio.exists());
	}

	/**
	 * Replaces the whole load config with a one-entry data array holding the given record.
	 */
	static void writeRecord(FormManager form, JSONObject entry) throws Exception {
		JSONObject json = new JSONObject().put("data", new org.json.JSONArray().put(entry));
		FileUtils.writeFile(form.getLoadConfigUrl(), json.toString());
	}

	@Test
	public void unzipFailsOnWrongPasswordOrMissingFile() throws Exception {
		AppStart.launch();
		File dest = new File(FileUtils.MTSCLIENT_URL, "unzip");
		// Both the wrong password and the missing file must give false rather than throw.
		assertFalse(ZipUtils.unzip(zip, dest.getPath(), "wrong"));
		assertFalse(ZipUtils.unzip(zip + ".missing", dest.getPath(), "ataata"));
		assertTrue(ZipUtils.unzip(zip, dest.getPath(), "ataata"));
		assertTrue(new File(dest, "index.html").isFile());
	}

	@Test
	public void fileModeReadsSizeAndSha1OfAFile() {
		String path = FileUtils.MTSCLIENT_URL + "/mode.txt";
		FileUtils.writeFile(path, "abc");
		FileMode mode = new FileMode();
		mode.setFilepath(path);
		mode.setFileInfo();
		assertEquals(3, mode.getFilesize());
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", mode.getSha1());
	}
}
