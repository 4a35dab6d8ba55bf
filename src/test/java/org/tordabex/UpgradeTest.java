package org.tordabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class UpgradeTest extends AppTest {

	@Test
	public void newerVersionDownloadsAndStartsInstaller() throws Exception {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		assertTrue(shown(decor(main), R.id.block_upgrade));
		assertTrue(shown(decor(main), R.id.upgrade_info));

		click(main, R.id.upgrade_server);
		Intent install = started(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "org.tordabex/assistent.apk"), apk);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/soft/assistent.apk")), Files.readAllBytes(apk.toPath()));

		click(main, R.id.upgrade_googleplay);
		assertEquals("market://details?id=org.tordabex", started(main).getDataString());
	}

	@Test
	public void noStorageOrNetworkGiveTheirMessages() {
		signIn("ivanov", "secret1");
		ActivityMain main = openMain();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(main, R.id.upgrade_server);
		assertEquals("SD карта не доступна.", toast());

		setConnected(app, false);
		click(main, R.id.upgrade_server);
		assertEquals("Нет доступа к интернету, подключитесь к интернету и попробуйте еще раз.", toast());
		assertTrue(shown(decor(main), R.id.no_internet));
	}
}
