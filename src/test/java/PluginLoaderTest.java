/*
 * Tests PluginLoader directly, without a window. Each test builds a plugin folder with TestPlugin,
 * loads it, then sets week, hour, R18, Wi-Fi and command, composes the picture and reads the
 * bitmap. Results are checked through the colours at part probe points and the messages the loader
 * adds to the static AppMain.error list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//=================================
//PluginLoader の規則（スクリプト・チェック・合成・表情）
//=================================
public class PluginLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void clearLog() {
		AppMain.error.clear();
	}

	private PluginLoader load(String ini) throws IOException {
		// Start runs only after a successful load. A failed loader is returned unstarted, so tests
		// can check its status and the log.
		PluginLoader loader = new PluginLoader(TestPlugin.path(TestPlugin.make(tmp.newFolder(), ini)));
		if (loader.getStatus()) {
			loader.Start();
		}
		return loader;
	}
	/**
	 * Every setting is applied first and updateBody last, so the returned bitmap reflects all of
	 * them.
	 */
	private static BufferedImage compose(PluginLoader loader, int week, int hour, boolean r18, boolean wifi, int command) {
		loader.setWeek(week);
		loader.setHour(hour);
		loader.setR18ModeFlag(r18);
		loader.setWifiFlag(wifi);
		loader.castOff(command);
		loader.updateBody();
		return loader.getBitmap();
	}
	private static void assertShows(String part, BufferedImage img, String probe) {
		assertEquals(part + " at " + probe, TestPlugin.colour(part), TestPlugin.at(img, probe));
	}

	@Test
	public void missingFolderOrScriptStopsThePlugin() throws Exception {
		// A folder that does not exist and an existing empty folder give two different errors.
		PluginLoader loader = new PluginLoader(new File(tmp.getRoot(), "gone").getPath() + File.separator);
		assertFalse(loader.getStatus());
		assertTrue(AppMain.error.contains("! ERROR: PluginFile Not Found"));
		loader = new PluginLoader(TestPlugin.path(tmp.newFolder("empty")));
		assertFalse(loader.getStatus());
		assertTrue(AppMain.error.contains("! ERROR: ScriptFile Load Error"));
	}

	@Test
	public void scriptIgnoresLayoutAndCaseAndDefaultsWithWarnings() throws Exception {
		String ini = String.join("\n",
				"// コメント",
				"",
				"[BASE]",
				" WIDTH :\t100",
				"　height:　100　",
				"[expression]",
				"Id: 0",
				"EYEBROW: eyebrow0.png, 30, 20",
				"eye1: eye1.png, 30, 30", "Eye2: eye2.png, 30, 30", "Eye3: eye3.png, 30, 30",
				"Mouth1: mouth1.png, 40, 40", "Mouth2: mouth2.png, 40, 40", "Mouth3: mouth3.png, 40, 40",
				"ID: 25",
				"[BatteryExpression]",
				"Battery1: 0", "Battery2: 0", "Battery3: 0",
				"Battery1: x",
				"[Body]",
				"ITEM: 0, body0.png, 0, 0",
				"Item: 25, body2.png, 0, 0",
				"Item: 1, body1.png, x, 0",
				"[Weekend]",
				"0: body1",
				"1",
				"2: Body0");
		PluginLoader loader = load(ini);
		assertTrue(loader.getStatus());
		assertTrue(AppMain.error.contains("* WARNING: [Line 15] ID Out Of Range"));
		assertTrue(AppMain.error.contains("* WARNING: [Line 20] Number Convert Error"));
		assertTrue(AppMain.error.contains("* WARNING: [Line 23] ID Out Of Range"));
		assertTrue(AppMain.error.contains("* WARNING: [Line 24] Numeric Check Error \"Use Default Number Of ZERO\""));
		assertTrue(AppMain.error.contains("* WARNING: [Weekend] ID:3 Not Found \"Use Default (None)\""));
		// "body1" in lower case still matches Body1, and hour 1 has no value, so it takes the
		// hour-0 row.
		assertShows("body1", compose(loader, 0, 0, false, false, 0), "body1");
		//値のない時刻は上の行を引き継ぐ
		assertShows("body1", compose(loader, 0, 1, false, false, 0), "body1");
		assertShows("body0", compose(loader, 0, 2, false, false, 0), "body0");
		//ない時刻は None：何も描かない
		assertEquals(0, compose(loader, 0, 3, false, false, 0).getRGB(95, 45));
	}

	@Test
	public void checksStopThePluginButUnknownItemsOnlyWarn() throws Exception {
		// Each case gives the text to replace, its replacement and the error expected. For
		// example, Width 0 gives a size error, and removing daily6 leaves [DailyDress1] without
		// the item it needs.
		String[][] cases = {
			{ "Width: 100", "Width: 0", "! ERROR: [Base] Size Error" },
			{ "Battery3: 2", "Battery3: 1,5", "! ERROR: [BatteryExpression] Battery3 Expression ID Error" },
			{ "0: Body1,", "0: Body1, Dress3,", "! ERROR: [Weekend] Item Not Found \"Dress3\"" },
			{ "Item: 6, daily6.png, 50, 80\n", "", "! ERROR: [Weekday] DailyDress1 Item Not Found" },
			{ "ID: 0,1,2\n", "ID: 0,1\n", "! ERROR: [Expression] ID:2 Item Not Found" },
		};
		for (String[] c : cases) {
			AppMain.error.clear();
			assertFalse(c[2], load(TestPlugin.INI.replace(c[0], c[1])).getStatus());
			assertTrue(c[2], AppMain.error.contains(c[2]));
			assertTrue(AppMain.error.contains("  INFO: Stop Plugin"));
		}
		AppMain.error.clear();
		// A name with no matching section, Hat0, only warns, and the plugin still runs.
		assertTrue(load(TestPlugin.INI.replace("0: Body1,", "0: Body1, Hat0,")).getStatus());
		assertTrue(AppMain.error.contains("* WARNING: [Weekend] Unknown Item Found \"Hat0\""));
	}

	@Test
	public void weekChoosesTimetableAndDailyPicture() throws Exception {
		PluginLoader loader = load(TestPlugin.INI);
		for (int week = 0; week < 7; week++) {
			// Weeks 1 to 5 use the weekday tables and 0 and 6 the weekend ones. The daily picture
			// index always equals the week number.
			boolean weekday = week >= 1 && week <= 5;
			BufferedImage img = compose(loader, week, 12, false, false, 0);
			assertShows(weekday ? "body0" : "body1", img, "body0");
			assertShows("daily" + week, img, "daily0");
			img = compose(loader, week, 12, true, false, 0);
			assertShows("body2", img, "body0");
			// Weekday18 has no accessory, so Body2 shows at the accessory probe.
			assertShows(weekday ? "body2" : "accessory0", img, "accessory0");
		}
	}

	@Test
	public void commandsTakeClothesOffAndUnderwearSetting() throws Exception {
		//コマンド 0/1/2 で各確認点に見えるパーツ（Underwear: yes, Underwear: no）
		String[] probes = { "dress0", "daily1", "underwear0", "command1st0", "command2nd0" };
		// Indexed as [underwear setting][command][probe]. With "no", the dressed state hides the
		// underwear. Command 1 removes the dress and daily picture and shows the underwear, and
		// command 2 leaves only Command2nd on the body.
		String[][][] shown = {
			{ { "dress0", "daily1", "underwear0", "body0", "body0" },
				{ "body0", "body0", "underwear0", "command1st0", "body0" },
				{ "body0", "body0", "body0", "body0", "command2nd0" } },
			{ { "dress0", "daily1", "body0", "body0", "body0" },
				{ "body0", "body0", "underwear0", "command1st0", "body0" },
				{ "body0", "body0", "body0", "body0", "command2nd0" } },
		};
		String[] underwear = { "Underwear: yes", "Underwear: no" };
		for (int u = 0; u < 2; u++) {
			PluginLoader loader = load(TestPlugin.INI.replace("Underwear: yes", underwear[u]));
			for (int command = 0; command < 3; command++) {
				BufferedImage img = compose(loader, 1, 12, false, false, command);
				for (int i = 0; i < probes.length; i++) {
					assertEquals(underwear[u] + " command " + command + " at " + probes[i],
							TestPlugin.colour(shown[u][command][i]), TestPlugin.at(img, probes[i]));
				}
			}
		}
	}

	@Test
	public void wifiPartsFollowWifiAndCastOffSetting() throws Exception {
		//WifiCastOff ごと、コマンド 0/1/2 で Wi-Fi パーツを描くか
		String[] shown = { "yyy", "ynn", "yyn" };
		for (int castOff = 0; castOff < 3; castOff++) {
			PluginLoader loader = load(TestPlugin.INI.replace("WifiCastOff: 0", "WifiCastOff: " + castOff));
			for (int command = 0; command < 3; command++) {
				boolean on = shown[castOff].charAt(command) == 'y';
				String what = "castoff " + castOff + " command " + command;
				assertEquals(what, TestPlugin.colour(on ? "wifion0" : "body0"),
						TestPlugin.at(compose(loader, 1, 12, false, true, command), "wifion0"));
				assertEquals(what, TestPlugin.colour(on ? "wifioff0" : "body0"),
						TestPlugin.at(compose(loader, 1, 12, false, false, command), "wifioff0"));
			}
		}
	}

	@Test
	public void batteryLevelChoosesExpressionList() throws Exception {
		// Expected: 100 gives Battery1's list (eyebrow0), 50 gives Battery2 (eyebrow1) and 0 gives
		// Battery3 (eyebrow2).
		int[] battery = { 100, 50, 0 };
		for (int i = 0; i < 3; i++) {
			PluginLoader loader = load(TestPlugin.INI);
			loader.setExpressionFlag(false);
			loader.setBatteryInfo(battery[i]);
			assertShows("eyebrow" + i, compose(loader, 1, 12, false, false, 0), "eyebrow0");
		}
	}

	@Test
	public void faceBlinksMovesAndPicksAnyExpressionScaledByInterval() throws Exception {
		PluginLoader loader = load(TestPlugin.INI);
		loader.setInterval(66);
		compose(loader, 1, 12, false, false, 0);
		Set<Integer> eyebrows = new HashSet<Integer>();
		Set<Integer> eyes = new HashSet<Integer>();
		Set<Integer> mouths = new HashSet<Integer>();
		// 30000 frames at 66 ms are enough for every eyebrow and mouth to appear and for a blink
		// showing eye3.
		for (int frame = 0; frame < 30000; frame++) {
			loader.drawExpression(false);
			eyebrows.add(TestPlugin.at(loader.getBitmap(), "eyebrow0"));
			eyes.add(TestPlugin.at(loader.getBitmap(), "eye1"));
			mouths.add(TestPlugin.at(loader.getBitmap(), "mouth1"));
		}
		assertEquals(3, eyebrows.size());
		assertTrue(eyes.contains(TestPlugin.colour("eye1")));
		assertTrue(eyes.contains(TestPlugin.colour("eye3")));
		assertEquals(3, mouths.size());
		//8msec 間隔では同じ時間がより多くのフレームになる：口は 800 フレーム動かない
		loader = load(TestPlugin.INI);
		loader.setInterval(8);
		// 800 frames at 8 ms cover 6.4 seconds of animation.
		int mouth = TestPlugin.at(compose(loader, 1, 12, false, false, 0), "mouth1");
		for (int frame = 0; frame < 800; frame++) {
			loader.drawExpression(false);
			assertEquals(mouth, TestPlugin.at(loader.getBitmap(), "mouth1"));
		}
		//ID に抜けがあれば、ランダムは 0 から続く ID だけを選ぶ
		loader = load(TestPlugin.INI.replace("ID: 0,1,2", "ID: 0,1,3").replace("ID: 2", "ID: 3").replace("Battery3: 2", "Battery3: 3"));
		loader.setInterval(6600);
		compose(loader, 1, 12, false, false, 0);
		eyebrows.clear();
		for (int frame = 0; frame < 3000; frame++) {
			loader.drawExpression(false);
			eyebrows.add(TestPlugin.at(loader.getBitmap(), "eyebrow0"));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(TestPlugin.colour("eyebrow0"), TestPlugin.colour("eyebrow1"))), eyebrows);
	}
}
