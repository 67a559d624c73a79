/*
 * Builds a layered character picture from a plugin directory's plugin.ini and animates its face in
 * an off-screen ARGB image. The constructor parses the script into per-section arrays through
 * loadScript and setParameter, validates them with validityCheck, checks free heap, and only then
 * allocates bmpBody and offScreen. After Start, each updateBody rebuilds bmpBody from the current
 * hour's timetable only when that timetable or the week has changed; drawExpression then patches
 * the eye, mouth and eyebrow regions onto offScreen. Setters for week, hour, WiFi, cast-off,
 * battery and interval feed this state, and several of them clear oldTimetable to force a rebuild.
 */
import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

/**
 * Extends Canvas so that this object can be passed as the ImageObserver in every drawImage call.
 * All status and error text goes to AppMain.error.
 */
public class PluginLoader extends Canvas {

	private static final long serialVersionUID = 1L;

	/**
	 * Joined to file names by plain concatenation in loadScript and loadBitmap, so it must already
	 * end with a path separator for plugin.ini and the images to be found inside the directory.
	 */
	private String pluginDir = "";						// プラグインディレクトリ
	/**
	 * Becomes true only when the directory exists and the script loads, validates and fits in the
	 * heap. getStatus reports it, and Clear sets it back to false.
	 */
	private boolean pluginStatus = false;				// プラグイン状態

	/**
	 * Set from width in [base]. validityCheck rejects zero or negative values, and width and
	 * height together size both bmpBody and offScreen.
	 */
	private int charWidth = 0;							// 画像幅
	private int charHeight = 0;							// 画像高さ

	/**
	 * Holds the comma-separated expression IDs named by the last id key of the current
	 * [expression] block. Eyebrow, eye and mouth keys write into every listed slot, and such keys
	 * are ignored while this is empty.
	 */
	private String expressionID = "";					// 表情制御：ID

	/**
	 * Shared by three phases. While parsing, it carries the last timetable value for hours given
	 * without one. During validityCheck, it holds the previous hour's string. At run time, it
	 * holds the lowercased timetable last drawn into bmpBody. Setting it to empty forces the next
	 * createBodyBitmap to redraw.
	 */
	private String oldTimetable = "";					// スクリプト（キャッシュ用）
	/**
	 * Starts at a value that no real week number equals, so the first createBodyBitmap sees a week
	 * change and records the real week.
	 */
	private int oldWeek = 9999;							// スクリプト（キャッシュ用）

	/**
	 * Week day number: 1 to 5 selects the weekday tables, and any other value selects the weekend
	 * ones. createBodyBitmap also uses it to index the seven-slot daily arrays, so it has to stay
	 * within 0 to 6.
	 */
	private int mWeek = 0;								// 日付情報
	/**
	 * Index into the 24-entry timetable arrays, so it must be 0 to 23.
	 */
	private int mHour = 12;								// 時刻情報

	/**
	 * Slot count for every expression array. IDs in [expression] and [batteryexpression] must be
	 * below it.
	 */
	private int MaxExpressionItems = 20;

	/**
	 * Each expression slot holds the raw "file,x,y" text for one face part, and setExpression
	 * splits it when that expression is chosen. A non-null eyebrow entry is what marks an ID as
	 * defined.
	 */
	private String[] sEyebrow = new String[MaxExpressionItems];
	private String[] sEye1 = new String[MaxExpressionItems];
	private String[] sEye2 = new String[MaxExpressionItems];
	private String[] sEye3 = new String[MaxExpressionItems];
	private String[] sMouth1 = new String[MaxExpressionItems];
	private String[] sMouth2 = new String[MaxExpressionItems];
	private String[] sMouth3 = new String[MaxExpressionItems];
	/**
	 * Three comma-separated lists of expression IDs, used when charExpression is false. Index 0 is
	 * for battery above 60, index 1 for 31 to 60, and index 2 for 30 and below.
	 */
	private String[] sBattery = new String[3];

	/**
	 * Regions of offScreen covered by the face parts drawn on the previous call. drawExpression
	 * copies these back from bmpBody before drawing new parts. The initial empty rectangles make
	 * copyBitmap return at once.
	 */
	Rect oldEyebrow = new Rect(0, 0, 0, 0);				// 表情座標情報（消去用）
	Rect oldEye = new Rect(0, 0, 0, 0);					// 表情座標情報（消去用）
	Rect oldMouth = new Rect(0, 0, 0, 0);				// 表情座標情報（消去用）

	/**
	 * Number of expression IDs defined without a gap from 0, counted by validityCheck. Zero turns
	 * drawExpression off; otherwise it is the modulus for random expression choice.
	 */
	private int expressionItems = 0;					// 表情数
	/**
	 * Slot count for the ID-addressed layer arrays: body, dress, underwear, accessory, WiFi and
	 * command layers.
	 */
	private int MaxItems = 20;							// アイテム数（各ID）

	/**
	 * Each layer type uses three parallel arrays indexed by item ID: image file name, x and y,
	 * filled from item:id,file,x,y lines. A null name means the ID is undefined, and it is skipped
	 * when drawing.
	 */
	private String[] sBody = new String[MaxItems];		// 本体
	private int[] sBodyX = new int[MaxItems];
	private int[] sBodyY = new int[MaxItems];

	private String[] sDress = new String[MaxItems];		// 服
	private int[] sDressX = new int[MaxItems];
	private int[] sDressY = new int[MaxItems];

	private String[] sUnderwear = new String[MaxItems];	// 下着
	private int[] sUnderwearX = new int[MaxItems];
	private int[] sUnderwearY = new int[MaxItems];

	private String[] sAccessory = new String[MaxItems];	// アクセサリー
	private int[] sAccessoryX = new int[MaxItems];
	private int[] sAccessoryY = new int[MaxItems];

	private String[] sWifiOn = new String[MaxItems];	// WiFiON
	private int[] sWifiOnX = new int[MaxItems];
	private int[] sWifiOnY = new int[MaxItems];

	private String[] sWifiOff = new String[MaxItems];	// WiFiOFF
	private int[] sWifiOffX = new int[MaxItems];
	private int[] sWifiOffY = new int[MaxItems];

	private String[] sCommand1st = new String[MaxItems];	// Command1st
	private int[] sCommand1stX = new int[MaxItems];
	private int[] sCommand1stY = new int[MaxItems];

	private String[] sCommand2nd = new String[MaxItems];	// Command2nd
	private int[] sCommand2ndX = new int[MaxItems];
	private int[] sCommand2ndY = new int[MaxItems];

	/**
	 * Daily layers hold one file and position per week day, in slots 0 to 6, and createBodyBitmap
	 * picks the slot by mWeek. checkTimetable requires all seven slots once a timetable names the
	 * layer.
	 */
	private String[] sDailyDress1 = new String[7];		// DailyDress(Daily)
	private int[] sDailyDress1X = new int[7];
	private int[] sDailyDress1Y = new int[7];

	private String[] sDailyDress2 = new String[7];		// DailyDress(Daily)
	private int[] sDailyDress2X = new int[7];
	private int[] sDailyDress2Y = new int[7];

	private String[] sDailyDress3 = new String[7];		// DailyDress(Daily)
	private int[] sDailyDress3X = new int[7];
	private int[] sDailyDress3Y = new int[7];

	private String[] sDailyDress4 = new String[7];		// DailyDress(Daily)
	private int[] sDailyDress4X = new int[7];
	private int[] sDailyDress4Y = new int[7];

	private String[] sDailyDress5 = new String[7];		// DailyDress(Daily)
	private int[] sDailyDress5X = new int[7];
	private int[] sDailyDress5Y = new int[7];

	private String[] sDailyUnderwear1 = new String[7];	// DailyUnderwear(Daily)
	private int[] sDailyUnderwear1X = new int[7];
	private int[] sDailyUnderwear1Y = new int[7];

	private String[] sDailyUnderwear2 = new String[7];	// DailyUnderwear(Daily)
	private int[] sDailyUnderwear2X = new int[7];
	private int[] sDailyUnderwear2Y = new int[7];

	private String[] sDailyUnderwear3 = new String[7];	// DailyUnderwear(Daily)
	private int[] sDailyUnderwear3X = new int[7];
	private int[] sDailyUnderwear3Y = new int[7];

	private String[] sDailyUnderwear4 = new String[7];	// DailyUnderwear(Daily)
	private int[] sDailyUnderwear4X = new int[7];
	private int[] sDailyUnderwear4Y = new int[7];

	private String[] sDailyUnderwear5 = new String[7];	// DailyUnderwear(Daily)
	private int[] sDailyUnderwear5X = new int[7];
	private int[] sDailyUnderwear5Y = new int[7];

	private String[] sDailyAccessory1 = new String[7];	// DailyAccessory(Daily)
	private int[] sDailyAccessory1X = new int[7];
	private int[] sDailyAccessory1Y = new int[7];

	private String[] sDailyAccessory2 = new String[7];	// DailyAccessory(Daily)
	private int[] sDailyAccessory2X = new int[7];
	private int[] sDailyAccessory2Y = new int[7];

	private String[] sDailyAccessory3 = new String[7];	// DailyAccessory(Daily)
	private int[] sDailyAccessory3X = new int[7];
	private int[] sDailyAccessory3Y = new int[7];

	private String[] sDailyAccessory4 = new String[7];	// DailyAccessory(Daily)
	private int[] sDailyAccessory4X = new int[7];
	private int[] sDailyAccessory4Y = new int[7];

	private String[] sDailyAccessory5 = new String[7];	// DailyAccessory(Daily)
	private int[] sDailyAccessory5X = new int[7];
	private int[] sDailyAccessory5Y = new int[7];

	private String[] sDailyWifiOn1 = new String[7];		// DailyWifiOn(Daily)
	private int[] sDailyWifiOn1X = new int[7];
	private int[] sDailyWifiOn1Y = new int[7];

	private String[] sDailyWifiOn2 = new String[7];		// DailyWifiOn(Daily)
	private int[] sDailyWifiOn2X = new int[7];
	private int[] sDailyWifiOn2Y = new int[7];

	private String[] sDailyWifiOn3 = new String[7];		// DailyWifiOn(Daily)
	private int[] sDailyWifiOn3X = new int[7];
	private int[] sDailyWifiOn3Y = new int[7];

	private String[] sDailyWifiOn4 = new String[7];		// DailyWifiOn(Daily)
	private int[] sDailyWifiOn4X = new int[7];
	private int[] sDailyWifiOn4Y = new int[7];

	private String[] sDailyWifiOn5 = new String[7];		// DailyWifiOn(Daily)
	private int[] sDailyWifiOn5X = new int[7];
	private int[] sDailyWifiOn5Y = new int[7];

	private String[] sDailyWifiOff1 = new String[7];	// DailyWifiOff(Daily)
	private int[] sDailyWifiOff1X = new int[7];
	private int[] sDailyWifiOff1Y = new int[7];

	private String[] sDailyWifiOff2 = new String[7];	// DailyWifiOff(Daily)
	private int[] sDailyWifiOff2X = new int[7];
	private int[] sDailyWifiOff2Y = new int[7];

	private String[] sDailyWifiOff3 = new String[7];	// DailyWifiOff(Daily)
	private int[] sDailyWifiOff3X = new int[7];
	private int[] sDailyWifiOff3Y = new int[7];

	private String[] sDailyWifiOff4 = new String[7];	// DailyWifiOff(Daily)
	private int[] sDailyWifiOff4X = new int[7];
	private int[] sDailyWifiOff4Y = new int[7];

	private String[] sDailyWifiOff5 = new String[7];	// DailyWifiOff(Daily)
	private int[] sDailyWifiOff5X = new int[7];
	private int[] sDailyWifiOff5Y = new int[7];

	/**
	 * One timetable string per hour: a comma-separated list of layer tokens in paint order.
	 * validityCheck fills hours left undefined with "None". The 18 variants are used instead when
	 * r18Mode is true.
	 */
	private String[] sWeekday = new String[24];			// 平日
	private String[] sWeekend = new String[24];			// 週末
	private String[] sWeekday18 = new String[24];		// 平日（R18）
	private String[] sWeekend18 = new String[24];		// 週末（R18）

	/**
	 * Set by background: yes or no in [base]. This class only reports it through
	 * getBackgroundFlag.
	 */
	private boolean drawBackground = true;				// バックグラウンド描画
	/**
	 * When false, underwear layers are left out while castFlag is 0. castFlag 1 draws them
	 * regardless, and castFlag 2 never does.
	 */
	private boolean drawUnderwear = true;				// 下着描画

	/**
	 * Graphics of bmpBody, which holds the composed body layers without the face parts.
	 */
	private Graphics bodyCanvas;						// キャンバス
	/**
	 * Graphics of offScreen, the image handed out by getBitmap: bmpBody plus the current face
	 * parts.
	 */
	private Graphics offCanvas;							// キャンバス
	private BufferedImage offScreen;					// ダブルバッファービットマップ
	private BufferedImage bmpBody;						// ビットマップ
	private BufferedImage bmpDummy;						// ビットマップ

	/**
	 * Images of the current expression, reloaded from disk by setExpression on every expression
	 * change.
	 */
	private BufferedImage bmpEyebrow;					// ビットマップ
	private BufferedImage bmpEye1;						// ビットマップ
	private BufferedImage bmpEye2;						// ビットマップ
	private BufferedImage bmpEye3;						// ビットマップ
	private BufferedImage bmpMouth1;					// ビットマップ
	private BufferedImage bmpMouth2;					// ビットマップ
	private BufferedImage bmpMouth3;					// ビットマップ

	/**
	 * Top-left positions of the matching face images within the character image, read from the
	 * expression entries.
	 */
	private int posEyebrowX = 0;						// 眉毛座標情報
	private int posEyebrowY = 0;						// 眉毛座標情報
	private int posEye1X = 0;							// 目１座標情報
	private int posEye1Y = 0;							// 目１座標情報
	private int posEye2X = 0;							// 目２座標情報
	private int posEye2Y = 0;							// 目２座標情報
	private int posEye3X = 0;							// 目３座標情報
	private int posEye3Y = 0;							// 目３座標情報
	private int posMouth1X = 0;							// 口１座標情報
	private int posMouth1Y = 0;							// 口１座標情報
	private int posMouth2X = 0;							// 口２座標情報
	private int posMouth2Y = 0;							// 口２座標情報
	private int posMouth3X = 0;							// 口３座標情報
	private int posMouth3Y = 0;							// 口３座標情報

	/**
	 * Blink state: 1 draws eye1, 2 and 4 draw eye2, and 3 draws eye3. Starting at 3 with eyeWeight
	 * 0 lets the first drawExpression pick an expression at once.
	 */
	private int eyeFlag = 3;							// 目フラグ
	/**
	 * Calls left before the blink state advances. Each state stays on screen for its weight plus
	 * one call.
	 */
	private int eyeWeight = 0;							// 目ウェイト値
	/**
	 * Mouth frame: 1, 2 or 3 selects mouth1, mouth2 or mouth3.
	 */
	private int mouthFlag = 1;							// 口フラグ
	/**
	 * Calls left before a new mouth frame is picked.
	 */
	private int mouthWeight = 0;						// 口ウェイト値
	/**
	 * Calls left before another expression may be chosen.
	 */
	private int expressionWait = 0;						// 表情ウェイト値

	/**
	 * Switches createBodyBitmap to the sWeekday18 and sWeekend18 tables.
	 */
	private boolean r18Mode = false;					// R18モード
	/**
	 * Cast-off level. At 0, dress layers are drawn. At 1, dress is dropped and command1st layers
	 * are added. At 2, underwear is dropped as well and command2nd layers are added.
	 */
	private int castFlag = 0;							// 装備
	/**
	 * Chooses between wifion and wifioff layers when composing bmpBody.
	 */
	private boolean wifiFlag = false;					// ネットワーク（WiFiON/WiFiOFF）
	/**
	 * True picks expressions at random among the expressionItems IDs. False picks from the
	 * sBattery list that matches batteryInfo.
	 */
	private boolean charExpression = true;				// 表情選択モード
	/**
	 * Battery level compared against 60 and 30 when an expression is picked from the battery
	 * lists.
	 */
	private int batteryInfo = 100;						// バッテリー情報
	/**
	 * Milliseconds per drawExpression call. drawExpression scales all its call counts by 66
	 * divided by this, so each wait keeps roughly the same duration in time.
	 */
	private int drawInterval = 66;						// ms

	/**
	 * Set by Start and cleared by Clear. updateBody and drawExpression do nothing while it is
	 * false.
	 */
	private boolean drawStart = false;					// 描画開始
	/**
	 * Set from wificastoff in [base]. At 0, WiFi layers are always allowed; at 1, only at castFlag
	 * 0; at 2, only at castFlag below 2.
	 */
	private int wifiCastOff = 0;						// WiFion/WiFiOffとCastOffの表示優先

	/**
	 * Runs each setup stage only if the previous one left pluginStatus true, logging each step.
	 * The image buffers are allocated only when every check passed, so a failed instance has
	 * nothing to draw into.
	 */
	public PluginLoader(String dir) {
		AppMain.error.add(" ");
		AppMain.error.add("[[ PluginLoader Initialize ]]");

		// ファイルディレクトリ
		pluginDir = dir;

		// プラグイン存在チェック
		File file = new File(pluginDir);
		// Only the directory's existence is checked here. A missing plugin.ini is caught when
		// loadScript opens it.
		if (file.exists()) {
			pluginStatus = true;
			AppMain.error.add("  INFO: PluginFile Found");
			AppMain.error.add("  INFO: " + pluginDir);
		} else {
			pluginStatus = false;
			AppMain.error.add("! ERROR: PluginFile Not Found");
			AppMain.error.add("  INFO: " + pluginDir);
		}

		if (pluginStatus == true) {
			// スクリプトの読み込み
			AppMain.error.add("  INFO: Loading ScriptFile ...");
			pluginStatus = loadScript(pluginDir, "plugin.ini");
			oldTimetable = "";
		}

		if (pluginStatus == true) {
			// スクリプトチェック
			AppMain.error.add("  INFO: ScriptFile Load Completed");
			AppMain.error.add("  INFO: Validity Check ...");
			pluginStatus = validityCheck();
			// validityCheck leaves the last checked hour's string in oldTimetable. Clearing it
			// keeps the first createBodyBitmap from mistaking that string for one already drawn.
			oldTimetable = "";
		}

		if (pluginStatus == true) {
			// ヒープチェック
			long needMem = ((charWidth * charHeight * 4) + 100) * 2;
			// needMem estimates two ARGB buffers at 4 bytes per pixel plus slack: for 400 by 600,
			// (400*600*4 + 100) * 2 = 1,920,200 bytes. heap is the room the JVM may still grow by
			// (max minus total) plus what is free inside the current heap.
			long heap = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();

			if (needMem > heap) {
				AppMain.error.add("! ERROR: [LowHeap] Base Size Is Too Large");
				pluginStatus = false;
			}
		}

		if (pluginStatus == true) {
			AppMain.error.add("  INFO: Validity Check Done");

			// オフスクリーン
			bmpDummy = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
			// INT_ARGB keeps an alpha channel, so clearImage can make pixels fully transparent and
			// layers blend by their alpha.
			offScreen = new BufferedImage(charWidth, charHeight, BufferedImage.TYPE_INT_ARGB);
			offCanvas = offScreen.getGraphics();
			bmpBody = new BufferedImage(charWidth, charHeight, BufferedImage.TYPE_INT_ARGB);
			bodyCanvas = bmpBody.getGraphics();
		} else {
			AppMain.error.add("  INFO: Stop Plugin");
		}
	}

	// プラグイン開始
	public void Start() {
		// Needs a successful constructor. The first updateBody afterwards draws everything,
		// because oldTimetable is empty at that point.
		drawStart = true;
		AppMain.error.add("  INFO: Start Plugin");
	}

	// クリア
	public synchronized void Clear() {
		// Stops drawing before dropping the images. The method shares the monitor with updateBody
		// and drawExpression, so a frame in progress finishes first.
		drawStart = false;
		pluginStatus = false;

		if (bmpDummy != null) {
			bmpDummy = null;
		}
		if (bmpBody != null) {
			bmpBody = null;
		}
		if (offScreen != null) {
			offScreen = null;
		}

		if (bmpEyebrow != null) {
			bmpEyebrow = null;
		}
		if (bmpEye1 != null) {
			bmpEye1 = null;
		}
		if (bmpEye2 != null) {
			bmpEye2 = null;
		}
		if (bmpEye3 != null) {
			bmpEye3 = null;
		}
		if (bmpMouth1 != null) {
			bmpMouth1 = null;
		}
		if (bmpMouth2 != null) {
			bmpMouth2 = null;
		}
		if (bmpMouth3 != null) {
			bmpMouth3 = null;
		}
		AppMain.error.add("  INFO: Clear Plugin");
	}

	// プラグイン状態の取得
	public boolean getStatus() {
		return pluginStatus;
	}

	// プラグインバックグランドフラグの取得
	public boolean getBackgroundFlag() {
		return drawBackground;
	}

	// 画像幅の取得
	public int getCharWidth() {
		return charWidth;
	}

	// 画像高さの取得
	public int getCharHeight() {
		return charHeight;
	}

	// ビットマップの取得
	public BufferedImage getBitmap() {
		// Returns the live buffer, which keeps changing on later updateBody and drawExpression
		// calls.
		return offScreen;
	}

	// モード表情フラグの設定
	public void setExpressionFlag(boolean flag) {
		charExpression = flag;
		// Clearing the wait applies the new mode at the next point where the blink reaches state 3
		// with no weight left, instead of after the rest of the usual 200 to 699 call wait.
		expressionWait = 0;
	}

	// R18モードフラグの設定
	public void setR18ModeFlag(boolean flag) {
		r18Mode = flag;
	}

	// 日付情報の設定
	public void setWeek(int week) {
		// No cache reset is needed here, because createBodyBitmap compares the week against
		// oldWeek itself.
		mWeek = week;
	}

	// 時刻情報の設定
	public void setHour(int hour) {
		// A new hour selects a different timetable string, which the cache comparison detects. An
		// hour with the same string leaves bmpBody as it is.
		mHour = hour;
	}

	// WiFiフラグの設定
	public void setWifiFlag(boolean flag) {
		// Clears the cache only on a real change, so repeating the same value does not force a
		// rebuild.
		if (wifiFlag != flag) {
			wifiFlag = flag;
			oldTimetable = "";
		}
	}

	// バッテリー情報の設定
	public void setBatteryInfo(int binfo) {
		// Only read when an expression is chosen with charExpression false.
		batteryInfo = binfo;
	}

	// Interval情報の設定
	public void setInterval(int interval) {
		// Takes effect on the next drawExpression. A smaller interval gives a larger timeScale and
		// so more calls per wait.
		drawInterval = interval;
	}

	// ビットマップの読み込み
	private BufferedImage loadBitmap(String dir, String filename) {
		// Reads the image from disk on every call, with no caching, so each bmpBody rebuild and
		// expression change rereads its files. A missing or unreadable file throws IOException
		// here and yields a 1 by 1 image, so drawing can go on.
		try {
			return ImageIO.read(new File(dir + filename));
		} catch (IOException e) {
			e.printStackTrace();
			AppMain.error.add("! ERROR: [GraphicLoader] GraphicFile Load Error");
			AppMain.error.add("! ERROR: [GraphicLoader] Filename: " + filename);

			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_BGR);
		}
	}

	// スクリプトの読み込み
	private boolean loadScript(String dir, String filename) {
		// Reads plugin.ini as UTF-8 and hands every key line to setParameter, along with its
		// current section header and 1-based line number. It returns false only when the file
		// cannot be opened or read.
		String str;
		String section = "";
		int lineCount = 1;

		File file = new File(dir + filename);
		// try-with-resources closes the stream, which also releases the reader built on it.
		try (InputStream is = new FileInputStream(file)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			while ((str = reader.readLine()) != null) {
				// All spaces, tabs and full-width spaces are removed anywhere in the line, not
				// just at the ends, so file names and values cannot contain spaces. For example,
				// "item: 1, a.png, 0, 0" becomes "item:1,a.png,0,0".
				str = str.replace(" ", "");
				str = str.replace("\t", "");
				str = str.replace("　", "");

				// Lines that start with // or become empty after stripping are skipped, but they
				// are still counted so warnings report the right line.
				if (str.matches("^//.*") || str.length() == 0)	{
					lineCount++;
					continue;
				} else {
					// A whole line in square brackets becomes the current section. It is passed to
					// setParameter unchanged and lowercased there.
					if (str.matches("\\[.*\\]")) {
						section = str;
						// Resetting here keeps expression IDs and timetable carry-forward from
						// leaking into the next section.
						expressionID = "";
						oldTimetable = "";
					} else {
						setParameter(section, str, lineCount);
					}
				}
				lineCount++;
			}

			// Leaves no parse state behind for validityCheck or for drawing.
			expressionID = "";
			oldTimetable = "";

			file = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			AppMain.error.add("! ERROR: ScriptFile Load Error");
		}
		return false;
	}

	// 装備解除
	public void castOff(int flag) {
		// Any value is stored. createBodyBitmap tests castFlag only for equality with 0, 1 and 2
		// and for being below 2. Clearing oldTimetable forces the body to be rebuilt with the new
		// layers.
		castFlag = flag;
		oldTimetable = "";
	}

	// 装備決定
	public void castOn() {
		// Returns to full dress. It is skipped when castFlag is already 0, so no needless rebuild
		// happens.
		if (castFlag > 0) {
			castFlag = 0;
			oldTimetable = "";
		}
	}

	// ボディーキャンバス更新
	public synchronized void updateBody() {
		// Rebuilds the body only when needed, and only then is offScreen wiped and refilled from
		// bmpBody. drawExpression is passed true because a fresh copy of bmpBody has no face
		// parts; the same argument also makes every call redraw the face regions.
		if (drawStart == true) {
			if (createBodyBitmap() == true) {
				// ベースキャンバス描画
				clearImage(offScreen);
				offCanvas.drawImage(bmpBody, 0, 0, this);
			}
			drawExpression(true);
		}
	}

	// ビットマップ初期化
	private void clearImage(BufferedImage img) {
		// The CLEAR rule writes fully transparent pixels whatever is already there. An ordinary
		// fill with a transparent colour would blend and leave the old pixels unchanged.
		Graphics2D g2D = img.createGraphics();
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f));

		Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight());
		g2D.fill(rect);
		g2D.setPaintMode();
	}

	// ビットマップ初期化
	private void clearImage2(BufferedImage img) {
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// Gives the same result as clearImage, one setRGB call per pixel. 0x00000000 is
				// alpha 0 with black colour.
				img.setRGB(x, y, 0x00000000);				// ARGB
			}
		}
	}

	// ボディービットマップ再作成（基本）
	private boolean createBodyBitmap() {
		// Reads mWeek and mHour once, so the whole rebuild uses one consistent pair even if a
		// setter runs meanwhile.
		int week = mWeek;
		int hour = mHour;
		String tt;

		// Week values 1 to 5 use the weekday table, and every other value uses the weekend one;
		// r18Mode swaps in the 18 tables. For example, week 6, hour 8 and r18Mode false give tt =
		// sWeekend[8].
		if (r18Mode) {
			if (week >= 1 && week <= 5) {
				tt = sWeekday18[hour];
			} else {
				tt = sWeekend18[hour];
			}
		} else {
			if (week >= 1 && week <= 5) {
				tt = sWeekday[hour];
			} else {
				tt = sWeekend[hour];
			}
		}

		// Daily layers depend on the week even when the timetable string is unchanged, so a week
		// change must invalidate the cache.
		if (oldWeek != week) {
			oldTimetable = "";
			oldWeek = week;
		}

		// The same string as last drawn means bmpBody is already current, and false tells
		// updateBody to leave offScreen alone. On a change, bmpBody is cleared first, since layers
		// are painted over one another and leftovers would show through.
		if (tt.equals(oldTimetable) == false) {
			// ベースを消去
			clearImage(bmpBody);

			// ビットマップ作成
			tt = tt.toLowerCase();
			// Tokens are lowercased, matching what checkTimetable accepted, and their order is
			// paint order, with later tokens on top. With "body0,underwear0,dress1", castFlag 0
			// paints the body, then the underwear if drawUnderwear is true, then the dress;
			// castFlag 2 paints only the body.
			String[] stt = tt.split(",");

			for (int i = 0; i < stt.length; i++) {
				// The prefix is stripped to leave the ID, so "body12" gives 12. IDs outside 0 to
				// MaxItems-1, or without a loaded item, are skipped silently.
				if (stt[i].matches("^body\\d+")) {
					stt[i] = stt[i].replace("body", "");
					if (stt[i].matches("-?\\d+")) {
						int id = Integer.valueOf(stt[i]);
						if(id >= 0 && id < MaxItems && sBody[id] != null) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sBody[id]), sBodyX[id], sBodyY[id], this);
						}
					}
				} else if (stt[i].matches("^dress\\d+") && castFlag == 0) {
					// When castFlag is not 0, a dress token fails the test above and falls through
					// the remaining branches. It matches none of the daily names, so it is simply
					// not drawn.
					stt[i] = stt[i].replace("dress", "");
					if (stt[i].matches("-?\\d+")) {
						int id = Integer.valueOf(stt[i]);
						if(id >= 0 && id < MaxItems && sDress[id] != null) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDress[id]), sDressX[id], sDressY[id], this);
						}
					}
				} else if (stt[i].matches("^underwear\\d+") && castFlag < 2 && (drawUnderwear || castFlag != 0)) {
					// At castFlag 0, underwear is painted only when drawUnderwear is true; at
					// castFlag 1 it is always painted, and at castFlag 2 never.
					stt[i] = stt[i].replace("underwear", "");
					if (stt[i].matches("-?\\d+")) {
						int id = Integer.valueOf(stt[i]);
						if(id >= 0 && id < MaxItems && sUnderwear[id] != null) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sUnderwear[id]), sUnderwearX[id], sUnderwearY[id], this);
						}
					}
				} else if (stt[i].matches("^accessory\\d+")) {
					stt[i] = stt[i].replace("accessory", "");
					if (stt[i].matches("-?\\d+")) {
						int id = Integer.valueOf(stt[i]);
						if(id >= 0 && id < MaxItems && sAccessory[id] != null) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sAccessory[id]), sAccessoryX[id], sAccessoryY[id], this);
						}
					}
				} else if (stt[i].matches("^wifion\\d+") && wifiFlag == true) {
					// Drawn only while wifiFlag is true and the wifiCastOff rule allows the
					// current castFlag. For example, wifiCastOff 1 with castFlag 1 hides it.
					if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
						stt[i] = stt[i].replace("wifion", "");
						if (stt[i].matches("-?\\d+")) {
							int id = Integer.valueOf(stt[i]);
							if(id >= 0 && id < MaxItems && sWifiOn[id] != null) {
								bodyCanvas.drawImage(loadBitmap(pluginDir, sWifiOn[id]), sWifiOnX[id], sWifiOnY[id], this);
							}
						}
					}
				} else if (stt[i].matches("^wifioff\\d+") && wifiFlag == false) {
					// Counterpart of the wifion case for wifiFlag false, under the same
					// wifiCastOff rule.
					if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
						stt[i] = stt[i].replace("wifioff", "");
						if (stt[i].matches("-?\\d+")) {
							int id = Integer.valueOf(stt[i]);
							if(id >= 0 && id < MaxItems && sWifiOff[id] != null) {
								bodyCanvas.drawImage(loadBitmap(pluginDir, sWifiOff[id]), sWifiOffX[id], sWifiOffY[id], this);
							}
						}
					}
				} else if (stt[i].matches("^command1st\\d+") && castFlag == 1) {
					// Command layers appear only at their own cast-off level: command1st at 1 and
					// command2nd at 2.
					stt[i] = stt[i].replace("command1st", "");
					if (stt[i].matches("-?\\d+")) {
						int id = Integer.valueOf(stt[i]);
						if(id >= 0 && id < MaxItems && sCommand1st[id] != null) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sCommand1st[id]), sCommand1stX[id], sCommand1stY[id], this);
						}
					}
				} else if (stt[i].matches("^command2nd\\d+") && castFlag == 2) {
					stt[i] = stt[i].replace("command2nd", "");
					if (stt[i].matches("-?\\d+")) {
						int id = Integer.valueOf(stt[i]);
						if(id >= 0 && id < MaxItems && sCommand2nd[id] != null) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sCommand2nd[id]), sCommand2ndX[id], sCommand2ndY[id], this);
						}
					}
				} else {
					// Daily layers use the slot for the current week: with week 3 and the token
					// dailydress2, the file, x and y come from sDailyDress2[3]. They follow the
					// same castFlag and WiFi rules as the ID-based layers.
					if (stt[i].equals("dailydress1") && castFlag == 0) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyDress1[week]), sDailyDress1X[week], sDailyDress1Y[week], this);
					} else if (stt[i].equals("dailydress2") && castFlag == 0) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyDress2[week]), sDailyDress2X[week], sDailyDress2Y[week], this);
					} else if (stt[i].equals("dailydress3") && castFlag == 0) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyDress3[week]), sDailyDress3X[week], sDailyDress3Y[week], this);
					} else if (stt[i].equals("dailydress4") && castFlag == 0) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyDress4[week]), sDailyDress4X[week], sDailyDress4Y[week], this);
					} else if (stt[i].equals("dailydress5") && castFlag == 0) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyDress5[week]), sDailyDress5X[week], sDailyDress5Y[week], this);
					} else if (stt[i].equals("dailyunderwear1") && castFlag < 2 && (drawUnderwear || castFlag != 0)) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyUnderwear1[week]), sDailyUnderwear1X[week], sDailyUnderwear1Y[week], this);
					} else if (stt[i].equals("dailyunderwear2") && castFlag < 2 && (drawUnderwear || castFlag != 0)) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyUnderwear2[week]), sDailyUnderwear2X[week], sDailyUnderwear2Y[week], this);
					} else if (stt[i].equals("dailyunderwear3") && castFlag < 2 && (drawUnderwear || castFlag != 0)) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyUnderwear3[week]), sDailyUnderwear3X[week], sDailyUnderwear3Y[week], this);
					} else if (stt[i].equals("dailyunderwear4") && castFlag < 2 && (drawUnderwear || castFlag != 0)) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyUnderwear4[week]), sDailyUnderwear4X[week], sDailyUnderwear4Y[week], this);
					} else if (stt[i].equals("dailyunderwear5") && castFlag < 2 && (drawUnderwear || castFlag != 0)) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyUnderwear5[week]), sDailyUnderwear5X[week], sDailyUnderwear5Y[week], this);
					} else if (stt[i].equals("dailyaccessory1")) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyAccessory1[week]), sDailyAccessory1X[week], sDailyAccessory1Y[week], this);
					} else if (stt[i].equals("dailyaccessory2")) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyAccessory2[week]), sDailyAccessory2X[week], sDailyAccessory2Y[week], this);
					} else if (stt[i].equals("dailyaccessory3")) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyAccessory3[week]), sDailyAccessory3X[week], sDailyAccessory3Y[week], this);
					} else if (stt[i].equals("dailyaccessory4")) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyAccessory4[week]), sDailyAccessory4X[week], sDailyAccessory4Y[week], this);
					} else if (stt[i].equals("dailyaccessory5")) {
						bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyAccessory5[week]), sDailyAccessory5X[week], sDailyAccessory5Y[week], this);
					} else if (stt[i].equals("dailywifion1") && wifiFlag == true) {
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOn1[week]), sDailyWifiOn1X[week], sDailyWifiOn1Y[week], this);
						}
					} else if (stt[i].equals("dailywifion2") && wifiFlag == true) {
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOn2[week]), sDailyWifiOn2X[week], sDailyWifiOn2Y[week], this);
						}
					} else if (stt[i].equals("dailywifion3") && wifiFlag == true) { 
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOn3[week]), sDailyWifiOn3X[week], sDailyWifiOn3Y[week], this);
						}
					} else if (stt[i].equals("dailywifion4") && wifiFlag == true) {
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOn4[week]), sDailyWifiOn4X[week], sDailyWifiOn4Y[week], this);
						}
					} else if (stt[i].equals("dailywifion5") && wifiFlag == true) {
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOn5[week]), sDailyWifiOn5X[week], sDailyWifiOn5Y[week], this);
						}
					} else if (stt[i].equals("dailywifioff1") && wifiFlag == false) { 
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOff1[week]), sDailyWifiOff1X[week], sDailyWifiOff1Y[week], this);
						}
					} else if (stt[i].equals("dailywifioff2") && wifiFlag == false) { 
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOff2[week]), sDailyWifiOff2X[week], sDailyWifiOff2Y[week], this);
						}
					} else if (stt[i].equals("dailywifioff3") && wifiFlag == false) { 
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOff3[week]), sDailyWifiOff3X[week], sDailyWifiOff3Y[week], this);
						}
					} else if (stt[i].equals("dailywifioff4") && wifiFlag == false) {
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOff4[week]), sDailyWifiOff4X[week], sDailyWifiOff4Y[week], this);
						}
					} else if (stt[i].equals("dailywifioff5") && wifiFlag == false) {
						if(wifiCastOff == 0 || (wifiCastOff == 1 && castFlag == 0) || (wifiCastOff == 2 && castFlag < 2)) {
							bodyCanvas.drawImage(loadBitmap(pluginDir, sDailyWifiOff5[week]), sDailyWifiOff5X[week], sDailyWifiOff5Y[week], this);
						}
					} else if (stt[i].equals("none")) {
						// "none" ends the list, and tokens after it are not drawn. Hours filled by
						// validityCheck hold "None", which lowercases to this and gives an empty
						// body.
						break;
					}
				}
			}

			// Remembers the lowercased string. Returning true makes updateBody copy the new
			// bmpBody to offScreen.
			oldTimetable = tt;
			return true;
		}
		return false;
	}

	// 表情描画（アニメーション付き、毎回使用）
	public synchronized boolean drawExpression(boolean flag) {
		// Advances three counters per call (expression wait, blink state and mouth frame) and
		// redraws the face regions when any of them changed or flag is true. It returns whether
		// offScreen was changed. It does nothing and returns false when drawing has not started or
		// there are no expressions.
		if (drawStart == true && expressionItems != 0) {
			boolean expressionUpdate = flag;
			// At 66 ms per call, timeScale is 1. At 33 ms it is 2.0, so a 2-call wait becomes 4
			// calls and lasts the same time.
			float timeScale = (float)66 / drawInterval;		// Interval調整

			// While waiting, only the countdown runs. A new expression is chosen only when the
			// wait is over and the blink is at state 3 with no weight left.
			if (expressionWait > 0) {
				--expressionWait;
			} else {
				if (eyeFlag == 3 && eyeWeight <= 0) {
					if (charExpression == true) {
						// A random 0 to 99 is reduced modulo the count: with 7 expressions, a roll
						// of 99 gives 99 % 7 = 1.
						int rand = ((int)Math.floor(Math.random() * 100) % expressionItems);
						setExpression(rand);
					} else {
						// Picks the list by battery level (75 uses sBattery[0], 45 uses
						// sBattery[1], 20 uses sBattery[2]) and then a random entry from that
						// list.
						if (batteryInfo > 60) {
							String[] splitString = sBattery[0].split(",");
							int rand = ((int)Math.floor(Math.random() * 100) % splitString.length);
							setExpression(Integer.valueOf(splitString[rand]));
						} else if (batteryInfo > 30 && batteryInfo <= 60){
							String[] splitString = sBattery[1].split(",");
							int rand = ((int)Math.floor(Math.random() * 100) % splitString.length);
							setExpression(Integer.valueOf(splitString[rand]));
						} else {
							String[] splitString = sBattery[2].split(",");
							int rand = ((int)Math.floor(Math.random() * 100) % splitString.length);
							setExpression(Integer.valueOf(splitString[rand]));
						}
					}

					// Waits 200 to 699 calls, scaled; at 66 ms per call that is about 13 to 46
					// seconds.
					expressionWait = (int)(Math.floor(Math.random() * 500 + 200) * timeScale);
					expressionUpdate = true;
				}
			}

			// 目1ウェイト更新
			if (eyeWeight > 0 ) {
				// setExpression zeroes eyeWeight, so right after a new expression the state steps
				// in this same call instead of counting down. State 3 moves to 4 with weight
				// (int)(0.5 * timeScale), which is 0 at timeScale 1.
				--eyeWeight;
			} else {
				// 目1描画
				if (eyeWeight <= 0) {
					// The cycle runs 1, 2, 3, 4 and back to 1. Leaving state 2 gives state 3 a
					// weight of 50 to 149 with 5 percent chance and 2 otherwise. Leaving state 4
					// gives state 1 a weight of 2 to 101. All weights are multiplied by timeScale.
					if (eyeFlag == 2) {
						if (Math.random() * 100 < 5) {
							eyeWeight = (int)(Math.floor(Math.random() * 100 + 50) * timeScale);
						} else {
							eyeWeight = (int)(2 * timeScale);
						}
						eyeFlag = 3;
					} else if (eyeFlag == 3) {
						eyeWeight = (int)(0.5f * timeScale);
						eyeFlag = 4;
					} else if (eyeFlag == 4) {
						eyeWeight = (int)(Math.floor(Math.random() * 100 + 2) * timeScale);
						eyeFlag = 1;
					} else {
						// Any other state, including 1, moves to 2 with a weight of one scaled
						// call.
						eyeWeight = (int)(1 * timeScale);
						eyeFlag = 2;
					}
				}
				// The eye changed, so the face must be redrawn on this call.
				expressionUpdate = true;
			}

			// 口1ウェイト更新
			if (mouthWeight > 0 ) {
				--mouthWeight;
			} else {
				// 口1描画
				if (mouthWeight <= 0) {
					// Picks a new mouth frame from the roll modulo 3 and holds it for 100 to 199
					// scaled calls. For example, a roll of 47 gives 47 % 3 = 2, so mouthFlag
					// becomes 3.
					int rand = (int)Math.floor(Math.random() * 100);
					mouthWeight = (int)(Math.floor(Math.random() * 100 + 100) * timeScale);

					if (rand % 3 == 2) {
						mouthFlag = 3;
					} else if (rand % 3 == 1) {
						mouthFlag = 2;
					} else {
						mouthFlag = 1;
					}
				}

				expressionUpdate = true;
			}

			// All three old regions are restored from bmpBody before any part is drawn. The
			// regions can overlap, and restoring one after drawing another would erase it.
			if (expressionUpdate == true) {
				// 特定領域描画（軽量）
				copyBitmap(bmpBody, offScreen, oldEyebrow);
				copyBitmap(bmpBody, offScreen, oldMouth);
				copyBitmap(bmpBody, offScreen, oldEye);

				// 口描画
				if (mouthFlag == 3) {
					// Paint order is mouth, then eyes, then eyebrow, so the eyebrow ends on top
					// where they overlap. Each drawn region is stored with exclusive right and
					// bottom edges (x plus width) for the next call's restore.
					offCanvas.drawImage(bmpMouth3, posMouth3X, posMouth3Y, this);
					oldMouth = new Rect(posMouth3X, posMouth3Y, bmpMouth3.getWidth() + posMouth3X, bmpMouth3.getHeight() + posMouth3Y);
				} else if (mouthFlag == 2) {
					offCanvas.drawImage(bmpMouth2, posMouth2X, posMouth2Y, this);
					oldMouth = new Rect(posMouth2X, posMouth2Y, bmpMouth2.getWidth() + posMouth2X, bmpMouth2.getHeight() + posMouth2Y);
				} else {
					offCanvas.drawImage(bmpMouth1, posMouth1X, posMouth1Y, this);
					oldMouth = new Rect(posMouth1X, posMouth1Y, bmpMouth1.getWidth() + posMouth1X, bmpMouth1.getHeight() + posMouth1Y);
				}

				// 目描画
				if (eyeFlag == 2 || eyeFlag == 4) {
					offCanvas.drawImage(bmpEye2, posEye2X,posEye2Y, this);
					oldEye = new Rect(posEye2X, posEye2Y, bmpEye2.getWidth() + posEye2X, bmpEye2.getHeight() + posEye2Y);
				} else if (eyeFlag == 3) {
					offCanvas.drawImage(bmpEye3, posEye3X,posEye3Y, this);
					oldEye = new Rect(posEye3X, posEye3Y, bmpEye3.getWidth() + posEye3X, bmpEye3.getHeight() + posEye3Y);
				} else {
					offCanvas.drawImage(bmpEye1, posEye1X,posEye1Y, this);
					oldEye = new Rect(posEye1X, posEye1Y, bmpEye1.getWidth() + posEye1X, bmpEye1.getHeight() + posEye1Y);
				}

				// 眉毛描画
				offCanvas.drawImage(bmpEyebrow, posEyebrowX, posEyebrowY, this);
				oldEyebrow = new Rect(posEyebrowX, posEyebrowY, bmpEyebrow.getWidth() + posEyebrowX, bmpEyebrow.getHeight() + posEyebrowY);
			}

			return expressionUpdate;
		}

		return false;
	}

	// ビットマップコピー（キャンバスの外は除く）
	private void copyBitmap(BufferedImage src, BufferedImage dest, Rect r) {
		// Clamps the rectangle to the source image. dest must be at least as large, which holds
		// for bmpBody and offScreen. A part at x -10 with width 40 gives left 0 and right 30.
		r = new Rect(Math.max(r.left, 0), Math.max(r.top, 0), Math.min(r.right, src.getWidth()), Math.min(r.bottom, src.getHeight()));
		// There is nothing to copy when the clamped area is empty. This covers the initial 0,0,0,0
		// rectangles and parts lying wholly outside the image.
		if (r.width() <= 0 || r.height() <= 0) {
			return;
		}
		// getRGB and setRGB copy raw ARGB values, including alpha, and replace the destination
		// pixels. Drawing bmpBody with drawImage would instead blend over the old face part and
		// leave it visible.
		int[] pixels = new int[r.width() * r.height()];
		src.getRGB(r.left, r.top, r.width(), r.height(), pixels, 0, r.width());
		dest.setRGB(r.left, r.top, r.width(), r.height(), pixels, 0, r.width());
		pixels = null;
	}

	// 表情セット
	private void setExpression(int num) {
		// num must name an ID whose seven entries are all set. Each entry needs at least three
		// comma-separated parts with integer coordinates, or the indexing or Integer.valueOf below
		// throws. The old images are dropped first.
		if (bmpEyebrow != null) {
			bmpEyebrow = null;
		}
		if (bmpEye1 != null) {
			bmpEye1 = null;
		}
		if (bmpEye2 != null) {
			bmpEye2 = null;
		}
		if (bmpEye3 != null) {
			bmpEye3 = null;
		}
		if (bmpMouth1 != null) {
			bmpMouth1 = null;
		}
		if (bmpMouth2 != null) {
			bmpMouth2 = null;
		}
		if (bmpMouth3 != null) {
			bmpMouth3 = null;
		}

		String[] splitString = sEyebrow[num].split(",");		// 眉毛
		// Entry format is file,x,y. For example, "brow.png,120,80" loads brow.png from pluginDir
		// and places it at 120, 80.
		bmpEyebrow = loadBitmap(pluginDir, splitString[0]);
		posEyebrowX = Integer.valueOf(splitString[1]);
		posEyebrowY = Integer.valueOf(splitString[2]);

		splitString = sEye1[num].split(",");					// 目：はっきり（1）
		bmpEye1 = loadBitmap(pluginDir, splitString[0]);
		posEye1X = Integer.valueOf(splitString[1]);
		posEye1Y = Integer.valueOf(splitString[2]);

		splitString = sEye2[num].split(",");					// 目：半開き（1b）
		bmpEye2 = loadBitmap(pluginDir, splitString[0]);
		posEye2X = Integer.valueOf(splitString[1]);
		posEye2Y = Integer.valueOf(splitString[2]);

		splitString = sEye3[num].split(",");					// 目：閉じる（1c）
		bmpEye3 = loadBitmap(pluginDir, splitString[0]);
		posEye3X = Integer.valueOf(splitString[1]);
		posEye3Y = Integer.valueOf(splitString[2]);

		splitString = sMouth1[num].split(",");					// 口：閉じる（1）
		bmpMouth1 = loadBitmap(pluginDir, splitString[0]);
		posMouth1X = Integer.valueOf(splitString[1]);
		posMouth1Y = Integer.valueOf(splitString[2]);

		splitString = sMouth2[num].split(",");					// 口：半開き（1b）
		bmpMouth2 = loadBitmap(pluginDir, splitString[0]);
		posMouth2X = Integer.valueOf(splitString[1]);
		posMouth2Y = Integer.valueOf(splitString[2]);

		splitString = sMouth3[num].split(",");					// 口：開ける（1c）
		bmpMouth3 = loadBitmap(pluginDir, splitString[0]);
		posMouth3X = Integer.valueOf(splitString[1]);
		posMouth3Y = Integer.valueOf(splitString[2]);

		// Zeroed weights make the blink and mouth state machines step in this same drawExpression
		// call, so the new images appear at once.
		eyeWeight = 0;
		mouthWeight = 0;
	}

	// 正当性チェック
	private boolean validityCheck() {
		// Logs every problem it finds instead of stopping at the first, except where a loop
		// breaks. It also counts expressionItems and fills missing hours with "None". The result
		// becomes pluginStatus.
		boolean flag = true;

		// A width or height that is missing, zero, negative or non-numeric (stoi gives 0) fails
		// here.
		if (charWidth <= 0 || charHeight <= 0) {
			AppMain.error.add("! ERROR: [Base] Size Error");
			flag = false;
		}

		for (int i = 0; i < MaxExpressionItems; i++) {
			if (sEyebrow[i] != null) {
				// Counts only the unbroken run from 0. With IDs 0, 1, 2 and 5 defined,
				// expressionItems is 3, so random choice never picks 5, though its parts are still
				// checked and a battery list may name it.
				if (expressionItems == i) {				// ランダムは 0 から続く ID だけ
					++expressionItems;
				}
				if (sEye1[i] == null || sEye2[i] == null || sEye3[i] == null || sMouth1[i] == null || sMouth2[i] == null || sMouth3[i] == null) {
					AppMain.error.add("! ERROR: [Expression] ID:" + String.valueOf(i) + " Item Not Found");
					flag = false;
				}
			} else {
				// With ID 0 absent, the scan stops, so no expression is counted or checked.
				if (i == 0) {
					AppMain.error.add("* WARNING: [Expression] Empty");
					break;
				}
			}
		}

		// Every ID in each battery list must have an eyebrow entry. A missing list is only a
		// warning when there are no expressions; otherwise all three lists are required, even
		// while charExpression is true.
		for (int i = 0; i < 3; i++) {
			if (sBattery[i] != null) {
				String[] splitString = sBattery[i].split(",");
				for (int j = 0; j < splitString.length; j++) {
					// Integer.valueOf cannot fail here, because setParameter stored a list only
					// after each part parsed as an integer within range.
					if (sEyebrow[Integer.valueOf(splitString[j])] == null) {
						AppMain.error.add("! ERROR: [BatteryExpression] Battery" + String.valueOf(i + 1) + " Expression ID Error");
						flag = false;
					}
				}
			} else {
				if (expressionItems <= 0) {
					AppMain.error.add("* WARNING: [BatteryExpression] Battery" + String.valueOf(i + 1) + " Empty");
					break;
				} else {
					AppMain.error.add("! ERROR: [BatteryExpression] Battery" + String.valueOf(i + 1) + " Empty");
					flag = false;
				}
			}
		}

		for (int i = 0; i < 24; i++) {
			if (sWeekday[i] != null) {
				// Carried-forward hours hold the very same String object as the previous hour,
				// since setParameter assigns oldTimetable itself, so this reference comparison
				// skips rechecking them. The first hour is always checked.
				if (i == 0 || oldTimetable != sWeekday[i]) {
					if (!checkTimetable(sWeekday[i], "[Weekday]")) {
						flag = false;
					}
				}
			} else {
				// A missing hour becomes "None" with a warning, which draws nothing at run time.
				sWeekday[i] = "None";
				AppMain.error.add("* WARNING: [Weekday] ID:" + String.valueOf(i) + " Not Found " + "\"Use Default (None)\"");
			}
			// Remembered for the next hour's comparison. The constructor clears it once validation
			// ends.
			oldTimetable = sWeekday[i];
		}

		for (int i = 0; i < 24; i++) {
			if (sWeekend[i] != null) {
				if (i == 0 || oldTimetable != sWeekend[i]) {
					if (!checkTimetable(sWeekend[i], "[Weekend]")) {
						flag = false;
					}
				}
			} else {
				sWeekend[i] = "None";
				AppMain.error.add("* WARNING: [Weekend] ID:" + String.valueOf(i) + " Not Found " + "\"Use Default (None)\"");
			}
			oldTimetable = sWeekend[i];
		}

		for (int i = 0; i < 24; i++) {
			if (sWeekday18[i] != null) {
				if (i == 0 || oldTimetable != sWeekday18[i]) {
					if (!checkTimetable(sWeekday18[i], "[Weekday18]")) {
						flag = false;
					}
				}
			} else {
				sWeekday18[i] = "None";
				AppMain.error.add("* WARNING: [Weekday18] ID:" + String.valueOf(i) + " Not Found " + "\"Use Default (None)\"");
			}
			oldTimetable = sWeekday18[i];
		}

		for (int i = 0; i < 24; i++) {
			if (sWeekend18[i] != null) {
				if (i == 0 || oldTimetable != sWeekend18[i]) {
					if (!checkTimetable(sWeekend18[i], "[Weekend18]")) {
						flag = false;
					}
				}
			} else {
				sWeekend18[i] = "None";
				AppMain.error.add("* WARNING: [Weekend18] ID:" + String.valueOf(i) + " Not Found " + "\"Use Default (None)\"");
			}
			oldTimetable = sWeekend18[i];
		}

		return flag;
	}

	// スケジュールチェック
	private boolean checkTimetable(String str, String section) {
		// Checks each token of one timetable and returns false at the first bad one. Unknown
		// tokens only produce a warning.
		String[] splitString = str.split(",");

		// split drops trailing empty strings, so a value made only of commas, such as ",", gives
		// zero tokens and is reported as an empty timetable. An empty string gives one empty
		// token, which only warns as unknown.
		if (splitString.length > 0) {
			for (int i = 0; i < splitString.length; i++) {
				// The original spelling is kept for messages. Matching uses the lowercased copy,
				// as createBodyBitmap does.
				String temp = splitString[i];
				splitString[i] = splitString[i].toLowerCase();

				// For each ID-based prefix, the ID must lie in 0 to MaxItems-1 and name an item
				// loaded in its section. "dress25" fails as out of range, and "dress3" with no
				// dress 3 fails as not found. These checks ignore castFlag and WiFi, so every
				// layer named is verified.
				if (splitString[i].matches("^body\\d+")) {
					splitString[i] = splitString[i].replace("body", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown Body Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sBody[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^dress\\d+")) {
					splitString[i] = splitString[i].replace("dress", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown Dress Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sDress[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^underwear\\d+")) {
					splitString[i] = splitString[i].replace("underwear", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown Underwear Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sUnderwear[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^accessory\\d+")) {
					splitString[i] = splitString[i].replace("accessory", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown Accessory Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sAccessory[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^wifion\\d+")) {
					splitString[i] = splitString[i].replace("wifion", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown WifiOn Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sWifiOn[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^wifioff\\d+")) {
					splitString[i] = splitString[i].replace("wifioff", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown WifiOff Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sWifiOff[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^command1st\\d+")) {
					splitString[i] = splitString[i].replace("command1st", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown Command1st Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sCommand1st[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else if (splitString[i].matches("^command2nd\\d+")) {
					splitString[i] = splitString[i].replace("command2nd", "");

					if (!splitString[i].matches("-?\\d+")) {
						AppMain.error.add("! ERROR: " + section + " Unknown Command2nd Item " + "\"" + temp + "\"");
						return false;
					} else {
						int id = Integer.valueOf(splitString[i]);
						if (id < 0 || id >= MaxItems) {
							AppMain.error.add("! ERROR: " + section + " Out Of Range " + "\"" + temp + "\"");
							return false;
						} else if (sCommand2nd[id] == null) {
							AppMain.error.add("! ERROR: " + section + " Item Not Found " + "\"" + temp + "\"");
							return false;
						}
					}
				} else {
					// A daily layer is picked by week only when drawing, so all seven week slots
					// must be defined.
					if (splitString[i].equals("dailydress1")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyDress1[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyDress1 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailydress2")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyDress2[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyDress2 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailydress3")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyDress3[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyDress3 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailydress4")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyDress4[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyDress4 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailydress5")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyDress5[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyDress5 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifion1")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOn1[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOn1 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifion2")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOn2[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOn2 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifion3")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOn3[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOn3 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifion4")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOn4[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOn4 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifion5")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOn5[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOn5 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifioff1")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOff1[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOff1 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifioff2")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOff2[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOff2 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifioff3")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOff3[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOff3 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifioff4")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOff4[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOff4 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailywifioff5")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyWifiOff5[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyWifiOff5 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyunderwear1")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyUnderwear1[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyUnderwear1 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyunderwear2")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyUnderwear2[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyUnderwear2 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyunderwear3")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyUnderwear3[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyUnderwear3 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyunderwear4")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyUnderwear4[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyUnderwear4 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyunderwear5")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyUnderwear5[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyUnderwear5 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyaccessory1")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyAccessory1[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyAccessory1 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyaccessory2")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyAccessory2[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyAccessory2 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyaccessory3")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyAccessory3[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyAccessory3 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyaccessory4")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyAccessory4[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyAccessory4 Item Not Found");
								return false;
							}
						}
					} else if (splitString[i].equals("dailyaccessory5")) {
						for (int j = 0; j < 7; j++) {
							if (sDailyAccessory5[j] == null) {
								AppMain.error.add("! ERROR: " + section + " DailyAccessory5 Item Not Found");
								return false;
							}
						}
					} else if (!splitString[i].equals("none")) {
						// Unknown tokens are reported but accepted, and createBodyBitmap ignores
						// them.
						AppMain.error.add("* WARNING: " + section + " Unknown Item Found " + "\"" + temp + "\"");
					}
				}
			}
		} else {
			AppMain.error.add("! ERROR: " + section + " Timetable Empty");
			return false;
		}

		return true;
	}

	// パラメーター設定
	private void setParameter(String section, String param, int line) {
		// セクションが存在しない場合は処理しない
		if (section.length() == 0)
			return;

		// Section names and keys are compared in lowercase, and values keep their case except the
		// yes/no flags. Splitting on ':' means a value containing a colon yields more than two
		// parts, which the length checks reject in every section except the four timetables.
		section = section.toLowerCase();
		String[] splitParam = param.split(":");

		if (splitParam[0] != null) {
			splitParam[0] = splitParam[0].toLowerCase();
		}

		// プラグイン　セクション
		if (section.equals("[plugin]") && splitParam.length == 2) {
			// The plugin name is only logged.
			AppMain.error.add("  INFO: Name = " + splitParam[1]);
		} else if (section.equals("[base]") && splitParam.length == 2) {		// ベース
			if (splitParam[0].equals("width")) {						// 幅
				// Non-numeric text becomes 0 through stoi, which validityCheck then rejects.
				charWidth = stoi(splitParam[1], line);
			} else if (splitParam[0].equals("height")) {					// 高さ
				charHeight = stoi(splitParam[1], line);
			} else if (splitParam[0].equals("background")) {				// バックグランド描画フラグ
				// Values other than yes or no leave the current setting unchanged.
				splitParam[1] = splitParam[1].toLowerCase();
				if (splitParam[1].equals("yes")) {
					drawBackground = true;
				} else if (splitParam[1].equals("no")) {
					drawBackground = false;
				}
			} else if (splitParam[0].equals("wificastoff")) {
				// Only 0, 1 or 2 are taken; anything else keeps the previous value.
				if (splitParam[1].matches("-?\\d+")) {
					int num = Integer.valueOf(splitParam[1]);
					if (num >= 0 && num <= 2) {
						wifiCastOff = num;
					}
				}
			} else if (splitParam[0].equals("underwear")) {
				splitParam[1] = splitParam[1].toLowerCase();
				if (splitParam[1].equals("yes")) {
					drawUnderwear = true;
				} else if (splitParam[1].equals("no")) {
					drawUnderwear = false;
				}
			}
		} else if (section.equals("[expression]") && splitParam.length == 2) {		// 表情
			// An id line names the slots that the following part keys fill. After "id:0,1", the
			// line "eyebrow:brow.png,10,20" stores that text in slots 0 and 1.
			if (splitParam[0].equals("id")) {						// ID
				String[] splitString = splitParam[1].split(",");

				for (int i = 0; i < splitString.length; i++) {
					if (splitString[i].matches("-?\\d+") == false) {
						AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "Number Convert Error");
						// Any bad ID makes the whole block write to slot 0 instead. For example,
						// "id:1,25" warns because 25 is not below MaxExpressionItems.
						expressionID = "0";
						return;
					} else {
						if (Integer.valueOf(splitString[i]) < 0 || Integer.valueOf(splitString[i]) >= MaxExpressionItems) {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
							expressionID = "0";
							return;
						}
					}
				}
				expressionID = splitParam[1];
				return;
			} else if (splitParam[0].equals("eyebrow") && expressionID.length() > 0) {		// 眉毛
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					// The IDs were validated when stored, so stoi only converts them here. A later
					// block naming the same ID overwrites its parts.
					sEyebrow[stoi(splitID[i], line)] = splitParam[1];
				}
				return;
			} else if (splitParam[0].equals("eye1") && expressionID.length() > 0) {		// 目の状態:はっきり
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					sEye1[stoi(splitID[i], line)] = splitParam[1];
				}
				return; 
			} else if (splitParam[0].equals("eye2") && expressionID.length() > 0) {		// 目の状態:半開き
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					sEye2[stoi(splitID[i], line)] = splitParam[1];
				}
				return;
			} else if (splitParam[0].equals("eye3") && expressionID.length() > 0) {		// 目の状態:閉じる
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					sEye3[stoi(splitID[i], line)] = splitParam[1];
				}
				return; 
			} else if (splitParam[0].equals("mouth1") && expressionID.length() > 0) {		// 口の状態:閉じる
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					sMouth1[stoi(splitID[i], line)] = splitParam[1];
				}
				return; 
			} else if (splitParam[0].equals("mouth2") && expressionID.length() > 0) {		// 口の状態:半開き
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					sMouth2[stoi(splitID[i], line)] = splitParam[1];
				}
				return; 
			} else if (splitParam[0].equals("mouth3") && expressionID.length() > 0) {		// 口の状態:開ける
				String[] splitID = expressionID.split(",");
				for (int i = 0; i < splitID.length; i++) {
					sMouth3[stoi(splitID[i], line)] = splitParam[1];
				}
				return; 
			}
		} else if (section.equals("[batteryexpression]") && splitParam.length == 2) {	// バッテリー表情
			// A list is stored only if every entry is an integer in range; otherwise the line is
			// dropped and any earlier value is kept. Keys other than battery1 to battery3 are
			// ignored.
			String[] splitString = splitParam[1].split(",");

			for (int i = 0; i < splitString.length; i++) {
				if (splitString[i].matches("-?\\d+") == false) {
					AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "Number Convert Error");
					return;
				} else {
					if (Integer.valueOf(splitString[i]) < 0 || Integer.valueOf(splitString[i]) >= MaxExpressionItems) {
						AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						return;
					}
				}
			}

			if (splitParam[0].equals("battery1")) {
				sBattery[0] = splitParam[1];
			} else if (splitParam[0].equals("battery2")) {
				sBattery[1] = splitParam[1];
			} else if (splitParam[0].equals("battery3")) {
				sBattery[2] = splitParam[1];
			}
			return;
		} else {
			// Layer sections accept only item:id,file,x,y with exactly four parts, and other keys
			// or part counts are ignored silently. A non-numeric ID becomes 0 through stoi with a
			// warning, so it overwrites slot 0. Non-numeric coordinates also become 0.
			if (section.equals("[body]") && splitParam.length == 2) {				// 本体
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						// A later item line with the same ID replaces the earlier one.
						if (id >= 0 && id < MaxItems) {
							sBody[id] = splitString[1];
							sBodyX[id] = stoi(splitString[2], line);
							sBodyY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dress]") && splitParam.length == 2) {		// 服
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sDress[id] = splitString[1];
							sDressX[id] = stoi(splitString[2], line);
							sDressY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[underwear]") && splitParam.length == 2) {	// 下着
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sUnderwear[id] = splitString[1];
							sUnderwearX[id] = stoi(splitString[2], line);
							sUnderwearY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[accessory]") && splitParam.length == 2) {	// アクセサリー
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sAccessory[id] = splitString[1];
							sAccessoryX[id] = stoi(splitString[2], line);
							sAccessoryY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[wifion]") && splitParam.length == 2) {		// WifiON
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sWifiOn[id] = splitString[1];
							sWifiOnX[id] = stoi(splitString[2], line);
							sWifiOnY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[wifioff]") && splitParam.length == 2) {		// WifiOFF
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sWifiOff[id] = splitString[1];
							sWifiOffX[id] = stoi(splitString[2], line);
							sWifiOffY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[command1st]") && splitParam.length == 2) {		// Command1st
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sCommand1st[id] = splitString[1];
							sCommand1stX[id] = stoi(splitString[2], line);
							sCommand1stY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[command2nd]") && splitParam.length == 2) {		// Command2nd
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < MaxItems) {
							sCommand2nd[id] = splitString[1];
							sCommand2ndX[id] = stoi(splitString[2], line);
							sCommand2ndY[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailydress1]") && splitParam.length == 2) {	// DailyDress1
				// Daily sections use the ID as the week slot, so only 0 to 6 are accepted.
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyDress1[id] = splitString[1];
							sDailyDress1X[id] = stoi(splitString[2], line);
							sDailyDress1Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailydress2]") && splitParam.length == 2) {	// DailyDress2
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyDress2[id] = splitString[1];
							sDailyDress2X[id] = stoi(splitString[2], line);
							sDailyDress2Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailydress3]") && splitParam.length == 2) {	// DailyDress3
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyDress3[id] = splitString[1];
							sDailyDress3X[id] = stoi(splitString[2], line);
							sDailyDress3Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailydress4]") && splitParam.length == 2) {	// DailyDress4
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyDress4[id] = splitString[1];
							sDailyDress4X[id] = stoi(splitString[2], line);
							sDailyDress4Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailydress5]") && splitParam.length == 2) {	// DailyDress5
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyDress5[id] = splitString[1];
							sDailyDress5X[id] = stoi(splitString[2], line);
							sDailyDress5Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyunderwear1]") && splitParam.length == 2) {		// DailyUnderwear1
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyUnderwear1[id] = splitString[1];
							sDailyUnderwear1X[id] = stoi(splitString[2], line);
							sDailyUnderwear1Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyunderwear2]") && splitParam.length == 2) {		// DailyUnderwear2
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyUnderwear2[id] = splitString[1];
							sDailyUnderwear2X[id] = stoi(splitString[2], line);
							sDailyUnderwear2Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyunderwear3]") && splitParam.length == 2) {		// DailyUnderwear3
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyUnderwear3[id] = splitString[1];
							sDailyUnderwear3X[id] = stoi(splitString[2], line);
							sDailyUnderwear3Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyunderwear4]") && splitParam.length == 2) {		// DailyUnderwear4
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyUnderwear4[id] = splitString[1];
							sDailyUnderwear4X[id] = stoi(splitString[2], line);
							sDailyUnderwear4Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyunderwear5]") && splitParam.length == 2) {		// DailyUnderwear5
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyUnderwear5[id] = splitString[1];
							sDailyUnderwear5X[id] = stoi(splitString[2], line);
							sDailyUnderwear5Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyaccessory1]") && splitParam.length == 2) {		// DailyAccessory1
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyAccessory1[id] = splitString[1];
							sDailyAccessory1X[id] = stoi(splitString[2], line);
							sDailyAccessory1Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyaccessory2]") && splitParam.length == 2) {		// DailyAccessory2
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyAccessory2[id] = splitString[1];
							sDailyAccessory2X[id] = stoi(splitString[2], line);
							sDailyAccessory2Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyaccessory3]") && splitParam.length == 2) {		// DailyAccessory3
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyAccessory3[id] = splitString[1];
							sDailyAccessory3X[id] = stoi(splitString[2], line);
							sDailyAccessory3Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyaccessory4]") && splitParam.length == 2) {		// DailyAccessory4
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyAccessory4[id] = splitString[1];
							sDailyAccessory4X[id] = stoi(splitString[2], line);
							sDailyAccessory4Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailyaccessory5]") && splitParam.length == 2) {		// DailyAccessory5
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyAccessory5[id] = splitString[1];
							sDailyAccessory5X[id] = stoi(splitString[2], line);
							sDailyAccessory5Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifion1]") && splitParam.length == 2) {		// DailyWifiON1
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOn1[id] = splitString[1];
							sDailyWifiOn1X[id] = stoi(splitString[2], line);
							sDailyWifiOn1Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifion2]") && splitParam.length == 2) {		// DailyWifiON2
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOn2[id] = splitString[1];
							sDailyWifiOn2X[id] = stoi(splitString[2], line);
							sDailyWifiOn2Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifion3]") && splitParam.length == 2) {		// DailyWifiON3
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOn3[id] = splitString[1];
							sDailyWifiOn3X[id] = stoi(splitString[2], line);
							sDailyWifiOn3Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifion4]") && splitParam.length == 2) {		// DailyWifiON4
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOn4[id] = splitString[1];
							sDailyWifiOn4X[id] = stoi(splitString[2], line);
							sDailyWifiOn4Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifion5]") && splitParam.length == 2) {		// DailyWifiON5
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOn5[id] = splitString[1];
							sDailyWifiOn5X[id] = stoi(splitString[2], line);
							sDailyWifiOn5Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifioff1]") && splitParam.length == 2) {		// DailyWifiOFF1
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOff1[id] = splitString[1];
							sDailyWifiOff1X[id] = stoi(splitString[2], line);
							sDailyWifiOff1Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifioff2]") && splitParam.length == 2) {		// DailyWifiOFF2
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOff2[id] = splitString[1];
							sDailyWifiOff2X[id] = stoi(splitString[2], line);
							sDailyWifiOff2Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifioff3]") && splitParam.length == 2) {		// DailyWifiOFF3
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOff3[id] = splitString[1];
							sDailyWifiOff3X[id] = stoi(splitString[2], line);
							sDailyWifiOff3Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifioff4]") && splitParam.length == 2) {		// DailyWifiOFF4
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOff4[id] = splitString[1];
							sDailyWifiOff4X[id] = stoi(splitString[2], line);
							sDailyWifiOff4Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[dailywifioff5]") && splitParam.length == 2) {		// DailyWifiOFF5
				if (splitParam[0].equals("item")) {
					String[] splitString = splitParam[1].split(",");
					if (splitString.length == 4) {
						int id = stoi(splitString[0], line);

						if (id >= 0 && id < 7) {
							sDailyWifiOff5[id] = splitString[1];
							sDailyWifiOff5X[id] = stoi(splitString[2], line);
							sDailyWifiOff5Y[id] = stoi(splitString[3], line);
						} else {
							AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
						}
					}
				}
			} else if (section.equals("[weekday]")) {							// 平日
				// The key is the hour, and a non-numeric hour becomes 0. Some lines reuse the last
				// value given in this section: lines with no value, such as "9" or "9:" (split
				// drops the empty tail), and lines whose value contains a further colon. Before
				// any value has been given, they reuse the empty string left by the section
				// header.
				int id = stoi(splitParam[0], line);

				if (id >= 0 && id < 24) {
					if (splitParam.length == 2) {
						sWeekday[id] = splitParam[1];
						// Saved so that later hours without a value can repeat it. The same String
						// object is shared, which lets validityCheck skip rechecking those hours.
						oldTimetable = splitParam[1];
					} else {
						sWeekday[id] = oldTimetable;
					}
				} else {
					AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
				}
			} else if (section.equals("[weekend]")) {							// 週末
				// Follows the same carry-forward rule as [weekday], starting from the empty string
				// the section header left.
				int id = stoi(splitParam[0], line);

				if (id >= 0 && id < 24) {
					if (splitParam.length == 2) {
						sWeekend[id] = splitParam[1];
						oldTimetable = splitParam[1];
					} else {
						sWeekend[id] = oldTimetable;
					}
				} else {
					AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
				}
			} else if (section.equals("[weekday18]")) {						// 平日(18歳以上向け)
				int id = stoi(splitParam[0], line);

				if (id >= 0 && id < 24) {
					if (splitParam.length == 2) {
						sWeekday18[id] = splitParam[1];
						oldTimetable = splitParam[1];
					} else {
						sWeekday18[id] = oldTimetable;
					}
				} else {
					AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
				}
			} else if (section.equals("[weekend18]")) {						// 週末(18歳以上向け)
				int id = stoi(splitParam[0], line);

				if (id >= 0 && id < 24) {
					if (splitParam.length == 2) {
						sWeekend18[id] = splitParam[1];
						oldTimetable = splitParam[1];
					} else {
						sWeekend18[id] = oldTimetable;
					}
				} else {
					AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "ID Out Of Range");
				}
			}
		}
	}

	// 文字列を数値に変換
	private int stoi(String str, int line) {
		// Returns 0 with a warning for anything that is not an optional minus followed by digits,
		// so a bad number falls back to 0 rather than aborting the load.
		if (str.matches("-?\\d+")) {
			return Integer.valueOf(str);
		} else {
			AppMain.error.add("* WARNING: " + "[Line " + line + "] " + "Numeric Check Error " + "\"Use Default Number Of ZERO\"");
			return 0;
		}
	}

	// クラス定義
	private class Rect {
		/**
		 * Edges of a rectangle with exclusive right and bottom. Width and height may come out zero
		 * or negative, which copyBitmap treats as empty.
		 */
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		public Rect(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public int width(){
			return this.right - this.left;
		}

		public int height(){
			return this.bottom - this.top;
		}
	}
}
