/*
 * Drives the real application window from end to end. Each test writes LiveWallpaperViewer.ini in
 * the working directory, calls main and picks up the AppMain frame that it opens. The test then
 * acts through the Swing controls, synthetic mouse events and a real file chooser. It checks
 * pixels that the drawing panel paints against the part colours TestPlugin defines, and it reads
 * messages from the static AppMain.error list. All UI work goes through onEdt, so it runs on the
 * event dispatch thread and its exceptions come back to the test thread. Calling start again
 * replaces the earlier window, and tearDown disposes of the last one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//=================================
//ジョブごとのテスト：main が開くウィンドウを人と同じように使う
//=================================
public class AppMainTest {
	//前のウィンドウのスレッドは止まらず絵を読み続けるので、フォルダはクラスの終わりまで残す
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A relative path, so it lives in the working directory. writeIni overwrites it for each test,
	 * and job9 reads back what the program saved on close.
	 */
	private static final File INI = new File("LiveWallpaperViewer.ini");
	/**
	 * Compared against rgb(), which drops the alpha byte, so only the 24-bit colour is given.
	 */
	private static final int LINE = 0x406080;			//グリッドの色
	private static final int LOG_TEXT = 0x80C4FF;		//ログの文字色
	/**
	 * Holds the frame that start last found. It stays null in a test that never calls start, so
	 * tearDown then skips disposal.
	 */
	private AppMain app = null;
	/**
	 * Rebuilt in a fresh subfolder for each test, so edits to plugin.ini in job3 and job4 do not
	 * leak into other tests.
	 */
	private File plugin;

	/**
	 * Lets lambdas throw checked exceptions inside invokeAndWait; Check does the same for the
	 * polling in waitFor.
	 */
	interface Step {
		void run() throws Exception;
	}
	interface Check {
		boolean ok() throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		// The log is static, so clearing it keeps messages from earlier tests out of the contains
		// checks.
		AppMain.error.clear();
		plugin = TestPlugin.make(tmp.newFolder(), TestPlugin.INI);
	}
	@After
	public void tearDown() throws Exception {
		if (app != null) {
			onEdt(app::dispose);
		}
	}

	//=================================
	//操作の補助
	//=================================
	//プログラムが書く ini と同じく Size は必ずある
	private static void writeIni(String... settings) throws Exception {
		// Settings come as key and value pairs, and later pairs override earlier ones:
		// writeIni("Size", "200") stores 200 in place of the default. An odd number of arguments
		// would throw at settings[i + 1].
		Properties p = new Properties();
		p.setProperty("Size", "100");
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty(settings[i], settings[i + 1]);
		}
		try (FileOutputStream out = new FileOutputStream(INI)) {
			p.store(out, null);
		}
	}
	//main を呼び、開いたウィンドウを得る
	private void start() throws Exception {
		// A disposed frame is no longer displayable, so the search below skips it and keeps the
		// new window.
		if (app != null) {
			onEdt(app::dispose);
		}
		AppMain.main(new String[0]);
		// Keeps the last displayable AppMain in getFrames order.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof AppMain && f.isDisplayable()) {
				app = (AppMain)f;
			}
		}
		// Fails after 10 seconds if the panel never gets a width, because pixel checks need a
		// laid-out panel.
		waitFor("panel laid out", () -> app.mPanel.getWidth() > 0, 10);
	}
	private static void onEdt(Step step) throws Exception {
		// The one-slot array carries the exception out of the lambda. Rethrowing it gives the
		// original type rather than the InvocationTargetException wrapper from invokeAndWait, and
		// close relies on this to catch the SecurityException.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
	private static void waitFor(String what, Check check, int seconds) throws Exception {
		// Polls every 20 ms. Once the deadline passes, fail throws an AssertionError and ends the
		// loop.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
			Thread.sleep(20);
		}
	}
	//コンテントペインの部品：ボタン・チェックボックスは文字、コンボボックスは先頭項目で探す
	private <T> T control(Class<T> type, String label) {
		return type.cast(find(app.getContentPane(), type, label));
	}
	/**
	 * Depth-first in component order, and the first match wins. For example, "日曜日" finds the week
	 * combo box because that is its item 0.
	 */
	private static Component find(Container c, Class<?> type, String label) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (label == null
					|| k instanceof AbstractButton && label.equals(((AbstractButton)k).getText())
					|| k instanceof JComboBox && label.equals(((JComboBox<?>)k).getItemAt(0)))) {
				return k;
			}
			if (k instanceof Container) {
				Component found = find((Container)k, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	private void select(String combo, int index) throws Exception {
		// Changing the index on the event thread fires the combo box listeners just as a user
		// selection would.
		onEdt(() -> control(JComboBox.class, combo).setSelectedIndex(index));
	}
	private void check(String box, boolean on) throws Exception {
		onEdt(() -> control(JCheckBox.class, box).setSelected(on));
	}
	/**
	 * Takes the first JSlider in the content pane.
	 */
	private JSlider slider() {
		return control(JSlider.class, null);
	}
	//フレームへ送るマウス操作（x, y は描画パネルの座標）
	private void mouse(int id, int button, int x, int y) throws Exception {
		// The insets move panel coordinates into frame coordinates. This lines up only when the
		// panel starts at the frame's inner top-left corner.
		Insets in = app.getInsets();
		onEdt(() -> app.dispatchEvent(new MouseEvent(app, id, System.currentTimeMillis(), 0,
				x + in.left, y + in.top, 1, false, button)));
	}
	private void wheel(int rotation) throws Exception {
		// Fixed point (200, 200) with a unit scroll of 1. Per job7, each click of rotation moves
		// the zoom by 5.
		onEdt(() -> app.dispatchEvent(new MouseWheelEvent(app, MouseEvent.MOUSE_WHEEL, 0, 0, 200, 200, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
	}
	private void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x1, y1);
		// A single drag event at the midpoint; for example, (50, 50) to (110, 90) passes through
		// (80, 70).
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, x2, y2);
	}
	//描画パネルが描くもの
	private BufferedImage shot() throws Exception {
		BufferedImage[] img = new BufferedImage[1];
		onEdt(() -> {
			// A new TYPE_INT_RGB image starts all zero, so any pixel the panel leaves unpainted
			// reads 0. The tests compare against 0 as empty.
			img[0] = new BufferedImage(app.mPanel.getWidth(), app.mPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = img[0].getGraphics();
			// Paints directly rather than capturing the screen, so the result does not depend on
			// the window being visible or covered.
			app.mPanel.paint(g);
			g.dispose();
		});
		return img[0];
	}
	private static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFFFFFF;
	}
	private static void assertShows(String part, BufferedImage img, String probe) {
		assertEquals(part + " at " + probe, TestPlugin.colour(part), TestPlugin.at(img, probe));
	}
	//Select Folder：本物のファイル選択ダイアログでフォルダを選ぶ
	private void choose(File dir) throws Exception {
		// Uses invokeLater because the click opens a modal dialog that blocks the event it runs
		// in. invokeAndWait would wait until the dialog closed, which never happens.
		SwingUtilities.invokeLater(control(JButton.class, "Select Folder")::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor("file chooser", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Takes the JFileChooser from whichever JDialog is showing.
					chooser[0] = (JFileChooser)find(((JDialog)w).getContentPane(), JFileChooser.class, null);
				}
			}
			return chooser[0] != null;
		}, 10);
		onEdt(() -> {
			chooser[0].setSelectedFile(dir);
			// Accepting closes the dialog as if OK were pressed, and the app goes on to load the
			// chosen folder.
			chooser[0].approveSelection();
		});
		// The empty task returns only after the events queued ahead of it have run, so the app has
		// finished reacting to the choice.
		onEdt(() -> { });
	}
	//ウィンドウを閉じる：System.exit だけはこのテストの間止める
	private void close() throws Exception {
		// Grants every permission except exit. checkExit throws, so the System.exit call made
		// while closing becomes an exception that returns through onEdt.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			onEdt(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
			// Reached only if the closing event returned normally, meaning exit was never called.
			fail("System.exit was not called");
		} catch (RuntimeException e) {
			// The message is built as "exit " + status, so this requires exit status 0. The
			// AssertionError from fail is not a RuntimeException and still propagates.
			assertTrue(e.getMessage(), e.getMessage().contains("exit 0"));
		} finally {
			// Removed in finally so that later tests and JUnit itself can exit normally.
			System.setSecurityManager(null);
		}
	}
	//保存される設定が見える部品の状態
	private List<Object> controls() {
		// The order must match the expected list in job1: bounds, zoom, six combo boxes found by
		// their first item, then five checkboxes.
		return Arrays.asList(app.getBounds(), slider().getValue(),
				control(JComboBox.class, "ランダム").getSelectedIndex(),
				control(JComboBox.class, "日曜日").getSelectedIndex(),
				control(JComboBox.class, "00:00").getSelectedIndex(),
				control(JComboBox.class, "無効").getSelectedIndex(),
				control(JComboBox.class, "8msec (120FPS)").getSelectedIndex(),
				control(JComboBox.class, "非表示").getSelectedIndex(),
				control(JCheckBox.class, "Wi-Fi").isSelected(),
				control(JCheckBox.class, "R18").isSelected(),
				control(JCheckBox.class, "高画質描画").isSelected(),
				control(JCheckBox.class, "微動").isSelected(),
				control(JCheckBox.class, "ログ表示").isSelected());
	}

	//=================================
	//1. 起動と設定の復元
	//=================================
	@Test
	public void job1_startRestoresSettingsAndPlugin() throws Exception {
		// Saved negative offsets put the character on screen at (330, 10), and Size 200 doubles
		// it.
		writeIni("PluginDir", TestPlugin.path(plugin), "WinLeft", "30", "WinTop", "40",
				"WinWidth", "700", "WinHeight", "500", "Size", "200", "CharLeft", "-330", "CharTop", "-10",
				"Expression", "3", "Week", "1", "Hour", "13", "Command", "2", "Interval", "1", "Grid", "2",
				"WiFi", "1", "R18", "0", "Quality", "1", "Tremor", "0", "Log", "1");
		start();
		assertEquals("LiveWallpaper Viewer (Ver 0.1.9)", app.getTitle());
		// Each saved index maps straight to the selected index, for example Expression 3 to 3 and
		// Hour 13 to 13. The 0 and 1 flags become the checkbox states.
		assertEquals(Arrays.asList(new Rectangle(30, 40, 700, 500), 200, 3, 1, 13, 2, 1, 2,
				true, false, true, false, true), controls());
		//200% で (330, 10) から：月曜 13時 コマンド２
		BufferedImage img = shot();
		// The body probe (95, 45) at 2x, shifted by (330, 10), lands on (520, 100).
		assertEquals(TestPlugin.colour("body0"), rgb(img, 330 + 2 * 95, 10 + 2 * 45));
		// The command2nd probe (85, 60) lands on (500, 130), so the part that command 2 adds is
		// drawn.
		assertEquals(TestPlugin.colour("command2nd0"), rgb(img, 330 + 2 * 85, 10 + 2 * 60));
		//フォルダがなければ PluginDir と表示位置・サイズを戻す
		writeIni("PluginDir", new File(tmp.getRoot(), "gone").getPath() + File.separator,
				"CharLeft", "40", "CharTop", "50", "Size", "150");
		// The folder "gone" does not exist, so the loaded values are expected to fall back to an
		// empty PluginDir, a 0 offset and 100% size.
		start();
		assertEquals(Arrays.asList("", "0", "0", "100"), Arrays.asList(app.getProperty("PluginDir"),
				app.getProperty("CharLeft"), app.getProperty("CharTop"), app.getProperty("Size")));
	}

	//=================================
	//2. プラグインフォルダの選択
	//=================================
	@Test
	public void job2_selectFolderLoadsAndReplacesPlugin() throws Exception {
		// No PluginDir, so the window starts with no plugin until a folder is chosen.
		writeIni();
		start();
		choose(plugin);
		// The default week index 0 selects the weekend timetable, whose hour-0 row starts with
		// Body1.
		waitFor("character drawn", () -> TestPlugin.at(shot(), "body1") == TestPlugin.colour("body1"), 10);
		// A new empty folder has no plugin.ini. The load error must appear, and the body probe
		// then reads 0, meaning nothing is drawn.
		choose(tmp.newFolder());
		waitFor("error logged", () -> AppMain.error.contains("! ERROR: ScriptFile Load Error"), 10);
		assertEquals(0, TestPlugin.at(shot(), "body1"));
	}

	//=================================
	//3. 再読込
	//=================================
	@Test
	public void job3_reloadReadsEditedScript() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin));
		start();
		assertShows("body1", shot(), "body1");
		// Changes Body1 to Body0 in the weekend row, which is drawn with the default settings, so
		// only a re-read of the file can change the picture.
		TestPlugin.writeIni(plugin, TestPlugin.INI.replace("0: Body1,", "0: Body0,"));
		onEdt(control(JButton.class, "Reload")::doClick);
		assertShows("body0", shot(), "body0");
	}

	//=================================
	//4. スクリプトの読込とチェック
	//=================================
	@Test
	public void job4_scriptIsReadCheckedAndLogged() throws Exception {
		// Removes the hour-23 line from every timetable. The loader still starts and only warns;
		// the check covers the [Weekend] warning.
		TestPlugin.writeIni(plugin, TestPlugin.INI.replace("\n23\n", "\n"));
		writeIni("PluginDir", TestPlugin.path(plugin));
		start();
		assertTrue(AppMain.error.containsAll(Arrays.asList("  INFO: Loading ScriptFile ...",
				"  INFO: ScriptFile Load Completed", "  INFO: Validity Check ...",
				"* WARNING: [Weekend] ID:23 Not Found \"Use Default (None)\"",
				"  INFO: Validity Check Done", "  INFO: Start Plugin")));
		assertShows("body1", shot(), "body1");
		// Body7 is not listed in [Body], so the reload fails the check, stops the plugin and
		// leaves the body probe black.
		TestPlugin.writeIni(plugin, TestPlugin.INI.replace("0: Body1,", "0: Body7,"));
		onEdt(control(JButton.class, "Reload")::doClick);
		assertTrue(AppMain.error.contains("! ERROR: [Weekend] Item Not Found \"Body7\""));
		assertTrue(AppMain.error.contains("  INFO: Stop Plugin"));
		assertEquals(0, TestPlugin.at(shot(), "body1"));
	}

	//=================================
	//5. 時間と状態による合成
	//=================================
	@Test
	public void job5_controlsComposeTheCharacter() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin));
		start();
		BufferedImage img = shot();
		// On Sunday (index 0) the weekend Body1 has no Dress0, so the body shows at the dress
		// probe. Daily picture 0 and the Wi-Fi-off part are shown.
		assertShows("body1", img, "dress0");
		assertShows("daily0", img, "daily0");
		assertShows("wifioff0", img, "wifioff0");
		// Index 1 is Monday, a weekday: the dress, daily picture 1 and, with Wi-Fi checked, the
		// Wi-Fi-on part appear.
		select("日曜日", 1);
		check("Wi-Fi", true);
		img = shot();
		assertShows("dress0", img, "dress0");
		assertShows("daily1", img, "daily1");
		assertShows("wifion0", img, "wifion0");
		// Command index 1 removes the dress and adds the Command1st part.
		select("無効", 1);
		img = shot();
		assertShows("body0", img, "dress0");
		assertShows("command1st0", img, "command1st0");
		// R18 switches to Weekday18, whose only item is Body2.
		check("R18", true);
		assertShows("body2", shot(), "body2");
	}

	//=================================
	//6. 表情のアニメーション
	//=================================
	@Test
	public void job6_faceFollowsBatteryAndBlinks() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin), "Expression", "3");
		start();
		// Expression 3 is expected to give Battery3's list, whose eyebrow is eyebrow2. The wait is
		// long because the face changes only as frames advance.
		waitFor("Battery3 expression", () -> TestPlugin.at(shot(), "eyebrow0") == TestPlugin.colour("eyebrow2"), 30);
		select("ランダム", 1);
		Set<Integer> eyes = new HashSet<Integer>();
		// Eye colours collect across shots until eye1 and eye3 have both shown at the eye probe,
		// which counts as a blink.
		waitFor("Battery1 expression and a blink", () -> {
			BufferedImage img = shot();
			eyes.add(TestPlugin.at(img, "eye1"));
			return TestPlugin.at(img, "eyebrow0") == TestPlugin.colour("eyebrow0")
					&& eyes.contains(TestPlugin.colour("eye1")) && eyes.contains(TestPlugin.colour("eye3"));
		}, 40);
	}

	//=================================
	//7. 表示：ズーム・移動・中央・グリッド
	//=================================
	@Test
	public void job7_zoomPanCentreAndGrid() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin));
		start();
		// With grid index 1, a line covers the body pixel (99, 45).
		select("非表示", 1);
		assertEquals(LINE, rgb(shot(), 99, 45));
		select("非表示", 2);
		BufferedImage img = shot();
		// With index 2, the character covers the grid at (99, 45), but the grid still shows at
		// (99, 150) below the 100-pixel character.
		assertEquals(TestPlugin.colour("body1"), rgb(img, 99, 45));
		assertEquals(LINE, rgb(img, 99, 150));
		select("非表示", 0);
		wheel(1);
		// One click goes from 100 to 105. 200 more clicks would pass 400, and the expected value
		// stops at 400.
		assertEquals(105, slider().getValue());
		wheel(200);
		assertEquals(400, slider().getValue());
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON2, 200, 200);
		assertEquals(100, slider().getValue());
		//右クリックで中央へ、ズームは中央を保つ、ドラッグで移動
		int cx = app.mPanel.getWidth() / 2;
		int cy = app.mPanel.getHeight() / 2;
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 200, 200);
		assertEquals(TestPlugin.colour("wifioff0"), rgb(shot(), cx + 45, cy - 45));
		onEdt(() -> slider().setValue(200));
		assertEquals(TestPlugin.colour("wifioff0"), rgb(shot(), cx + 90, cy - 90));
		drag(100, 100, 130, 120);
		assertEquals(TestPlugin.colour("wifioff0"), rgb(shot(), cx + 120, cy - 70));
	}

	@Test
	public void job7_panStaysInMarginsQualityAndTremor() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin));
		start();
		int w = app.mPanel.getWidth();
		int h = app.mPanel.getHeight();
		// A drag far past the corner is expected to stop the character's top-left at four fifths
		// of the panel, for example x 560 for width 700. One pixel inside is body and one pixel
		// outside is black.
		drag(10, 10, 5010, 5010);
		BufferedImage img = shot();
		assertEquals(TestPlugin.colour("body1"), rgb(img, w - w / 5 + 5, h - h / 5 + 5));
		assertEquals(0, rgb(img, w - w / 5 - 5, h - h / 5 - 5));
		//400%：高画質描画は境目をなめらかにする
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 200, 200);
		onEdt(() -> slider().setValue(400));
		// At 400%, centred, the 100-pixel character spans 400 pixels from here.
		int left = w / 2 - 200;
		int top = h / 2 - 200;
		Set<Integer> edge = new HashSet<Integer>();
		img = shot();
		// Screen x 350 to 369 at y 20 is character x 87.5 to 92.25 at y 5. It crosses the border
		// between body1 and wifioff0 at x 90, giving exactly two colours without smoothing.
		for (int x = left + 350; x < left + 370; x++) {
			edge.add(rgb(img, x, top + 20));
		}
		assertEquals(2, edge.size());
		check("高画質描画", true);
		img = shot();
		// The set keeps the two earlier colours, so any blended colour from quality drawing makes
		// it larger than 2.
		for (int x = left + 350; x < left + 370; x++) {
			edge.add(rgb(img, x, top + 20));
		}
		assertTrue(edge.size() > 2);
		//微動：キャラクタの上端が上下する
		check("微動", true);
		Set<Integer> tops = new HashSet<Integer>();
		for (int i = 0; i < 20; i++) {
			img = shot();
			int y = 0;
			// Scans down the middle column to the first non-black pixel, the character's top edge.
			// A column with no character pixel would run past the image and throw.
			while (rgb(img, w / 2, y) == 0) {
				y++;
			}
			tops.add(y);
		}
		assertTrue(tops.toString(), tops.size() > 1);
	}

	//=================================
	//8. ログビュワー
	//=================================
	@Test
	public void job8_logViewerShowsClickPositionAndTrims() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin), "Size", "200", "Log", "1");
		start();
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 90, 50);
		// At Size 200, the panel point (90, 50) halves to character (45, 25), and the message must
		// be the newest log line.
		assertEquals("  INFO: Click Position( X: 45 Y: 25 )", AppMain.error.get(AppMain.error.size() - 1));
		// Counts log-text pixels in the top-left 320 by 100 area of the panel.
		assertTrue(countLogText() > 0);
		check("ログ表示", false);
		assertEquals(0, countLogText());
		//古いログは切り詰められる
		for (int i = 0; i < 100; i++) {
			AppMain.error.add("line " + i);
		}
		waitFor("log trimmed", () -> AppMain.error.size() < 100, 20);
		assertEquals("line 99", AppMain.error.get(AppMain.error.size() - 1));
	}
	private int countLogText() throws Exception {
		BufferedImage img = shot();
		int n = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 320; x++) {
				if (rgb(img, x, y) == LOG_TEXT) {
					n++;
				}
			}
		}
		return n;
	}

	//=================================
	//9. 終了時の保存
	//=================================
	@Test
	public void job9_closeSavesEverySetting() throws Exception {
		writeIni("PluginDir", TestPlugin.path(plugin));
		start();
		// Zoom 150, centre, then drag by (60, 40).
		onEdt(() -> slider().setValue(150));
		mouse(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 200, 200);
		drag(50, 50, 110, 90);
		select("ランダム", 2);
		select("日曜日", 3);
		select("00:00", 13);
		select("無効", 2);
		select("8msec (120FPS)", 5);
		select("非表示", 1);
		// Turns on all five checkboxes, so each saved flag differs from its default off state.
		for (String box : new String[] { "Wi-Fi", "R18", "高画質描画", "微動", "ログ表示" }) {
			check(box, true);
		}
		// Captured before closing, then compared after restarting from the saved file, window
		// bounds included.
		List<Object> before = controls();
		close();
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(INI)) {
			p.load(in);
		}
		assertEquals(TestPlugin.path(plugin), p.getProperty("PluginDir"));
		// Week index 3 is saved as the plain text "3".
		assertEquals("3", p.getProperty("Week"));
		assertEquals("1", p.getProperty("Quality"));
		//中央（150%）から (60, 40) 動かした位置
		assertEquals(String.valueOf((int)((150f - app.mPanel.getWidth()) / 2) - 60), p.getProperty("CharLeft"));
		assertEquals(String.valueOf((int)((150f - app.mPanel.getHeight()) / 2) - 40), p.getProperty("CharTop"));
		start();
		assertEquals(before, controls());
	}
}
