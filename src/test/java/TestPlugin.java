/*
 * Builds the fixture plugin: a solid-colour PNG for every part in PARTS plus a plugin.ini. Each
 * part has its own colour and a probe point in character-image coordinates. at reads the pixel at
 * a part's probe and colour gives that part's value, so a mismatch shows which part was drawn
 * there instead.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

//=================================
//テスト用プラグイン（plugin.ini と単色の PNG パーツ）
//=================================
class TestPlugin {
	//パーツ名 幅 高さ 色 確認点X 確認点Y（確認点はキャラクタ画像の座標）
	private static final String[] PARTS = {
		"body0 100 100 A0C0E0 95 45", "body1 100 100 E0C0A0 95 45", "body2 100 100 C0A0E0 95 45",
		"dress0 30 20 FF0000 20 60", "underwear0 30 10 0000FF 20 80", "accessory0 10 10 FFFF00 5 5",
		"wifion0 10 10 00FF00 95 5", "wifioff0 10 10 808080 95 5",
		"command1st0 20 20 800080 60 60", "command2nd0 20 20 008080 85 60",
		"daily0 10 10 400000 55 85", "daily1 10 10 400020 55 85", "daily2 10 10 400040 55 85",
		"daily3 10 10 400060 55 85", "daily4 10 10 400080 55 85", "daily5 10 10 4000A0 55 85",
		"daily6 10 10 4000C0 55 85",
		"eyebrow0 20 4 C00000 40 21", "eyebrow1 20 4 00C000 40 21", "eyebrow2 20 4 0000C0 40 21",
		"eye1 20 6 FFFFFF 40 32", "eye2 20 6 999999 40 32", "eye3 20 6 202020 40 32",
		"mouth1 10 4 FF8080 45 42", "mouth2 10 4 FF4040 45 42", "mouth3 10 4 FF0040 45 42",
	};
	/**
	 * Maps a part name to {width, height, colour, probe x, probe y}.
	 */
	private static final Map<String,int[]> TABLE = new HashMap<String,int[]>();
	static {
		for (String line : PARTS) {
			// Splits on single spaces and reads the colour in base 16. For example, "dress0 30 20
			// FF0000 20 60" becomes {30, 20, 0xFF0000, 20, 60}.
			String[] s = line.split(" ");
			TABLE.put(s[0], new int[] { Integer.parseInt(s[1]), Integer.parseInt(s[2]),
					Integer.parseInt(s[3], 16), Integer.parseInt(s[4]), Integer.parseInt(s[5]) });
		}
	}

	//平日は服あり・週末は服なし、1時から23時は0時の行を引き継ぐ
	static final String INI = """
			// テスト用キャラクタ
			[Plugin]
			Name: Test Character

			[Base]
			Width: 100
			Height: 100
			Background: yes
			Underwear: yes
			WifiCastOff: 0

			[Expression]
			ID: 0,1,2
			Eye1: eye1.png, 30, 30
			Eye2: eye2.png, 30, 30
			Eye3: eye3.png, 30, 30
			Mouth1: mouth1.png, 40, 40
			Mouth2: mouth2.png, 40, 40
			Mouth3: mouth3.png, 40, 40
			ID: 0
			Eyebrow: eyebrow0.png, 30, 20
			ID: 1
			Eyebrow: eyebrow1.png, 30, 20
			ID: 2
			Eyebrow: eyebrow2.png, 30, 20

			[BatteryExpression]
			Battery1: 0
			Battery2: 1
			Battery3: 2

			[Body]
			Item: 0, body0.png, 0, 0
			Item: 1, body1.png, 0, 0
			Item: 2, body2.png, 0, 0

			[Dress]
			Item: 0, dress0.png, 10, 50

			[Underwear]
			Item: 0, underwear0.png, 10, 75

			[Accessory]
			Item: 0, accessory0.png, 0, 0

			[WifiOn]
			Item: 0, wifion0.png, 90, 0

			[WifiOff]
			Item: 0, wifioff0.png, 90, 0

			[Command1st]
			Item: 0, command1st0.png, 50, 50

			[Command2nd]
			Item: 0, command2nd0.png, 75, 50

			[DailyDress1]
			Item: 0, daily0.png, 50, 80
			Item: 1, daily1.png, 50, 80
			Item: 2, daily2.png, 50, 80
			Item: 3, daily3.png, 50, 80
			Item: 4, daily4.png, 50, 80
			Item: 5, daily5.png, 50, 80
			Item: 6, daily6.png, 50, 80
			"""
			+ table("Weekday", "Body0, Underwear0, Dress0, Accessory0, WifiOn0, WifiOff0, Command1st0, Command2nd0, DailyDress1")
			+ table("Weekend", "Body1, Underwear0, WifiOn0, WifiOff0, Command1st0, Command2nd0, DailyDress1")
			+ table("Weekday18", "Body2")
			+ table("Weekend18", "Body2, Accessory0");

	private static String table(String section, String items) {
		// Only hour 0 lists items, and hours 1 to 23 are bare numbers that take the row above. For
		// example, table("Weekday18", "Body2") gives "\n[Weekday18]\n0: Body2\n1\n…\n23\n". The
		// leading newline keeps it apart from the section before.
		StringBuilder s = new StringBuilder("\n[" + section + "]\n0: " + items + "\n");
		for (int hour = 1; hour < 24; hour++) {
			s.append(hour).append("\n");
		}
		return s.toString();
	}
	//フォルダにパーツと plugin.ini を書き出す
	static File make(File dir, String ini) throws IOException {
		for (Map.Entry<String,int[]> e : TABLE.entrySet()) {
			int[] p = e.getValue();
			BufferedImage img = new BufferedImage(p[0], p[1], BufferedImage.TYPE_INT_ARGB);
			Graphics g = img.getGraphics();
			g.setColor(new java.awt.Color(p[2]));
			// Fills the whole image, so each part is opaque and fully covers whatever lies under
			// it.
			g.fillRect(0, 0, p[0], p[1]);
			g.dispose();
			// The file name is the part name plus ".png", matching the names in INI.
			ImageIO.write(img, "png", new File(dir, e.getKey() + ".png"));
		}
		writeIni(dir, ini);
		return dir;
	}
	static void writeIni(File dir, String ini) throws IOException {
		// Written as UTF-8 because INI holds Japanese text. Any existing plugin.ini is replaced.
		Files.write(new File(dir, "plugin.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
	}
	//プログラムと同じく区切り文字で終わるフォルダ名
	static String path(File dir) {
		return dir.getAbsolutePath() + File.separator;
	}
	static int colour(String part) {
		// An unknown part name throws a NullPointerException.
		return TABLE.get(part)[2];
	}
	//パーツの確認点の色（画像の座標＝キャラクタ画像の座標のとき）
	static int at(BufferedImage img, String part) {
		int[] p = TABLE.get(part);
		// Drops alpha to match rgb in the other tests. A probe outside the image throws.
		return img.getRGB(p[3], p[4]) & 0xFFFFFF;
	}
}
