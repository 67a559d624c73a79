/*
 * Shows a plugin-supplied character image in a resizable Swing window, with zoom, drag-to-pan,
 * grid overlays, an optional trembling motion and a log overlay. The constructor reads the
 * properties file, builds the controls, then starts a background thread whose loop asks the plugin
 * loader for a new frame, polls the wall clock and repaints the centre panel when anything
 * changed, sleeping to keep the chosen interval. Event handlers run on the Swing event thread,
 * push control values into the loader, move the view offset and set mRedraw, which the loop clears
 * after it asks for a repaint. The shared log list is locked on itself wherever it is read or
 * changed here. Closing the window writes every setting back to the properties file and exits the
 * process.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//=================================
//LiveWallpaper Viewer
//=================================
@SuppressWarnings("serial")
public class AppMain
	extends JFrame
	implements Runnable,MouseMotionListener,MouseWheelListener,MouseListener,ActionListener,ChangeListener,ItemListener,WindowListener
{
	private static final long serialVersionUID = 1L;
	//パブリック変数
	public static ArrayList<String> error = new ArrayList<String>();
	//プライベート変数
	private Thread mThread = null;
	/**
	 * Null until a plugin folder is loaded and again after unloadPlugin; it can also be non-null
	 * while mPluginStatus is false, when the loader reported a failed load.
	 */
	private PluginLoader mPluginLoader = null;
	private Properties mConf;
	/**
	 * Relative path, so the file is read from and written to the process working directory.
	 */
	private String mPropertyFile = "./LiveWallpaperViewer.ini";
	private JButton mButtonDir = null;
	private JSlider mSliderSize = null;
	private JComboBox mComboExp = null;
	private JComboBox mComboWeek = null;
	private JComboBox mComboHour = null;
	private JComboBox mComboCommand = null;
	private JComboBox mComboRate = null;
	private JComboBox mComboGrid = null;
	private JCheckBox mCheckboxHiquality = null;
	private JCheckBox mCheckboxWifi = null;
	private JCheckBox mCheckboxR18 = null;
	private JCheckBox mCheckboxLogviewer = null;
	private JCheckBox mCheckboxTremor = null;
	private JLabel mLabelSizeValue = null;
	private Graphics mInfoScrean = null;
	private BufferedImage mInfoImage = null;
	/**
	 * True only after the loader's getStatus succeeded. It gates every draw of the bitmap and
	 * every call into the loader from the event handlers.
	 */
	private boolean mPluginStatus = false;
	/**
	 * Set by the event handlers and cleared by the run loop once it has asked for a repaint.
	 */
	private boolean mRedraw = false;
	/**
	 * Row counter for drawText; drawInformation resets it to zero before writing each batch of
	 * lines.
	 */
	private int mTextLine = 0;
	private String mVersion = "0.1.9";
	private String mPluginDir = "";
	/**
	 * Zoom in percent, kept equal to the slider value by stateChanged; 150 means a scale factor of
	 * 1.5.
	 */
	private int mCharScale = 100;					//表示倍率
	private int mCharWidth = 0;						//キャラクタ画像サイズ
	private int mCharHeight = 0;					//キャラクタ画像サイズ
	/**
	 * View offset in scaled pixels: the point of the scaled image that sits at the panel's
	 * top-left corner. Positive values move the image left or up, and negative values leave a
	 * black margin.
	 */
	private int mCharTop = 0;						//キャラクタ画像表示位置
	private int mCharLeft = 0;						//キャラクタ画像表示位置
	private String mFps = "0.0 FPS";
	private int mFrameCount = 0;
	private long mStartTime = 0;
	private boolean mWifiFlag = false;
	private boolean mR18Flag = false;
	/**
	 * Out-of-range starting values, so the first checkClock call sees every clock field as
	 * changed.
	 */
	private int mOldSecond = 9999;
	private int mOldMinute = 9999;
	private int mOldHour = 9999;
	/**
	 * Starting window size. mHeight also sizes the log limits in checkClock and drawInformation,
	 * and nothing here reassigns it.
	 */
	private int mWidth = 800;
	private int mHeight = 600;
	/**
	 * Frame interval in milliseconds, indexed by the rate combo's selected index; its seven
	 * entries match the seven labels in RateTable in the same order.
	 */
	private long[] mIntervalTime = new long[]{
			8,16,33,50,66,100,200
	};
	/**
	 * Frame insets. Mouse events arrive in frame coordinates, and subtracting these turns them
	 * into content-pane coordinates, where mPanel starts at the origin.
	 */
	private static int mWinLeft = 0;
	private static int mWinTop  = 0;
	/**
	 * Drag anchor: at press, mMouseX = mCharLeft + x, so during a drag mCharLeft = mMouseX - x
	 * keeps the grabbed image point under the cursor.
	 */
	private boolean mMousePress = false;
	private int mMouseX = 0;
	private int mMouseY = 0;
	/**
	 * Current tremor offset, in unscaled pixels, and the amount it moves per paint; the step flips
	 * sign at the amplitude limit computed in draw.
	 */
	private float mTremorCount = 0;
	private float mTremorStep  = 0.5f;
	/**
	 * One-pixel stroke, 2 pixels drawn and 2 pixels skipped, used for the minor grid lines.
	 */
	private static final BasicStroke STROKE_DOTTED = new BasicStroke(
			1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3.0f,
			new float[] {2.0f, 2.0f}, 0.0f);
	private static final BasicStroke STROKE_NORMAL = new BasicStroke(1.0f);
	private static final Color LINE_COLOR = new Color(64,96,128);
	//描画用パネル
	JPanel mPanel = new JPanel() {
		private static final long serialVersionUID = 1L;
		@Override
		public void paint(Graphics g) {
			draw(g);
		}
		@Override
		public void update(Graphics g) {
			paint(g);
		}
	};
	//=================================
	//メインルーチン（起動部分）
	//=================================
	public static void main(String[] args)
			throws Exception {
		// The insets are read only after setVisible, because a frame reports real insets only once
		// it is displayable.
		AppMain frame = new AppMain();
		frame.setVisible(true);
		mWinLeft = frame.getInsets().left;
		mWinTop  = frame.getInsets().top;
	}
	//=================================
	//コンストラクタ
	//=================================
	AppMain() {
		//初期設定の読込
		loadProperty();
		//画面作成
		windowRayout();
		//ログ画像
		mInfoImage = new BufferedImage(320, 600, BufferedImage.TYPE_4BYTE_ABGR);
		// The log overlay is a fixed 320x600 image with alpha, so only its text covers the
		// character when it is drawn on top.
		mInfoScrean = mInfoImage.getGraphics();
		//スレッド開始
		mThread = new Thread(this);
		// The thread starts after windowRayout because run reads mComboRate and mCheckboxTremor on
		// its first pass. It starts before any plugin is loaded, which run tolerates by checking
		// mPluginStatus.
		mThread.start();
		//イベントリスナー登録
		addWindowListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		//プラグインフォルダの存在確認
		mPluginDir = getProperty("PluginDir");
		// An empty PluginDir means no folder is configured. When the stored folder no longer
		// exists, the path, the offset and the size keys are reset in mConf, but the offset fields
		// already read by loadProperty keep their values.
		if( mPluginDir.length()>0 ) {
			File file = new File(mPluginDir);
			if( file.exists() ) {
				loadPlugin();
			} else {
				mPluginDir = "";
				setProperty("PluginDir", "");
				setProperty("CharLeft", "0");
				setProperty("CharTop", "0");
				setProperty("Size", "100");
			}
			file = null;
		}
	}
	//=================================
	//ステータス情報読み込み
	//=================================
	public void loadProperty() {
		// This must run before windowRayout, which reads these properties to set up the initial
		// state of every control.
		mConf = new Properties();
		try (FileInputStream in = new FileInputStream(mPropertyFile)) {
			mConf.load(in);
			mCharLeft = getNumProperty("CharLeft");
			mCharTop = getNumProperty("CharTop");
			mCharScale = getNumProperty("Size");
		} catch (FileNotFoundException e) {
			// With no file yet, the defaults go only into mConf; mCharScale keeps its field
			// default of 100 and the offsets stay 0.
			setProperty("PluginDir", "");
			setProperty("CharLeft", "0");
			setProperty("CharTop", "0");
			setProperty("Size", "100");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//=================================
	//ステータス情報取得
	//=================================
	public String getProperty(String key) {
		if( mConf.containsKey(key) ) {
			return mConf.getProperty(key);
		} else {
			return "";
		}
	}
	/**
	 * Returns 0 for a missing key, an empty value or a value Integer.valueOf rejects, so "abc" or
	 * " 12" both read as 0. Callers therefore cannot tell a stored 0 from an absent key; use
	 * getProperty for that.
	 */
	public int getNumProperty(String key) {
		if( mConf.containsKey(key) ) {
			if( mConf.getProperty(key).length()>0 ) {
				int num = 0;
				try {
					num = Integer.valueOf(mConf.getProperty(key));
				} catch (NumberFormatException e) {
					num = 0;
				}
				return num;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	//=================================
	//ステータス情報設定
	//=================================
	public void setProperty(String key,String value) {
		mConf.setProperty(key,value);
	}
	//=================================
	//ステータス情報保存
	//=================================
	public void storeProperty() {
		// Rewrites the whole file with every key held in mConf, including keys loaded from the
		// file and never changed this session.
		String comments = "LiveWallpaperViewer Properties";
		try {
			mConf.store(new FileOutputStream(mPropertyFile),comments);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//=================================
	//スレッド部分
	//=================================
	public void run() {
		// Endless loop; the process ends only through System.exit in windowClosing, which also
		// stops this thread.
		for(;;) {
			long execTime = System.currentTimeMillis();
			boolean clockUpdate = checkClock();
			boolean update = false;
			// The field is copied to a local first, so an unloadPlugin on the event thread that
			// sets it to null between the check and the call cannot cause a null dereference here.
			PluginLoader loader = mPluginLoader;
			if( mPluginStatus && loader!=null ) {
				update = loader.drawExpression(false);
			}
			// Tremor forces a repaint on every pass, because the tremor offset advances inside
			// draw, once per paint.
			if( mRedraw || update || clockUpdate || mCheckboxTremor.isSelected() ) {
				mPanel.repaint();
				mRedraw = false;
			}
			//時間間隔を待つように調整
			try {
				// Frame pacing: at index 4 (66 ms), 10 ms of work gives a 56 ms sleep. Work that
				// takes 66 ms or longer still sleeps 1 ms.
				long runningTime = System.currentTimeMillis()-execTime;
				long interval = 1;
				if( runningTime<mIntervalTime[mComboRate.getSelectedIndex()] ) {
					interval = mIntervalTime[mComboRate.getSelectedIndex()]-runningTime;
				}
				Thread.sleep(interval);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This counts loop passes, not completed paints, so the displayed FPS is the loop
			// rate.
			checkFPS();
		}
	}
	//=================================
	//描画
	//=================================
	private void draw(Graphics g) {
		// Layer order: black fill, background grid (combo index 2), character, foreground grid
		// (index 1), then the log image.
		g.setColor(Color.black);
		g.fillRect(0, 0, mPanel.getWidth(), mPanel.getHeight());
		Graphics2D g2d = (Graphics2D)g;
		//背景グリッド表示
		if( mComboGrid.getSelectedIndex()==2 ) {
			drawGrid(g2d);
		}
		//表情プラグインが有効な場合
		if( mPluginStatus ) {
			int vW = mPanel.getWidth();
			//サイズコントロール（ズームイン・アウト）
			int vH = mPanel.getHeight();
			//高画質モードの場合レンダリングヒントを設定
			if( mCheckboxHiquality.isSelected() ) {
				g2d.setRenderingHint(
						RenderingHints.KEY_ALPHA_INTERPOLATION,
						RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g2d.setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(
						RenderingHints.KEY_COLOR_RENDERING,
						RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g2d.setRenderingHint(
						RenderingHints.KEY_DITHERING,
						RenderingHints.VALUE_DITHER_ENABLE);
				g2d.setRenderingHint(
						RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2d.setRenderingHint(
						RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(
						RenderingHints.KEY_STROKE_CONTROL,
						RenderingHints.VALUE_STROKE_NORMALIZE);
			}
			//表示倍率
			float scale = (float)mCharScale/100;
			int tremorOffs = 0;
			if( mCheckboxTremor.isSelected() ) {
				//震え
				float timeScale = (mIntervalTime[mComboRate.getSelectedIndex()]/66.0f);
				mTremorCount += mTremorStep;
				if( mTremorStep>0 ) {
					// The amplitude is 0.5% of the image height, truncated: for height 2000, the
					// count climbs until it reaches 10, then falls until it reaches -10. Images
					// under 200 pixels tall give a limit of 0.
					if( mTremorCount>=(int)((float)mCharHeight*0.005f) ) {
						mTremorStep = (-0.25f)*timeScale;
					}
				} else {
					if( mTremorCount<=((int)((float)mCharHeight*0.005f))*-1 ) {
						mTremorStep = 0.25f*timeScale;
					}
				}
				// This converts the unscaled tremor offset to screen pixels.
				tremorOffs = (int)(mTremorCount*scale);
			} else {
				//リセット
				mTremorCount = 0;
			}
			//描画
			if( (((float)mCharWidth*scale)>=vW) || (((float)mCharHeight*scale)>=vH) ) {
				//縮小描画
				int destL = 0;
				int destT = 0;
				// The tremor raises the source top by tremorOffs/scale and makes the source taller
				// by 1.5 times that, so the image both shifts and stretches vertically. For
				// example, tremorOffs 4 and scale 2 give tremorT 2 and tremorH 3.
				int tremorH = (int)((tremorOffs/2+tremorOffs)/scale);
				int tremorT = (int)((tremorOffs)/scale);
				// The panel size in source pixels: an 800-pixel panel at scale 2 shows 400 source
				// pixels. The offset is divided by the scale to go back from scaled to source
				// pixels.
				int srcW = (int)(((float)vW/scale));
				int srcH = (int)(((float)vH/scale))+tremorH;
				int srcL = (int)((float)mCharLeft/scale);
				int srcT = (int)((float)mCharTop/scale)-tremorT;
				g2d.drawImage(mPluginLoader.getBitmap(),
								destL,destT,destL+vW,destT+vH,
								srcL,srcT,srcL+srcW,srcT+srcH,this);
			} else {
				//拡大描画
				int destW = (int)((float)mCharWidth*scale);
				int destH = (int)((float)mCharHeight*scale)+(tremorOffs/2+tremorOffs);
				int destL = mCharLeft*-1;
				int destT = (mCharTop)*-1-tremorOffs;
				g2d.drawImage(mPluginLoader.getBitmap(),
								destL,destT,destW,destH,
								this);
			}
		}
		//前景グリッド表示
		if( mComboGrid.getSelectedIndex()==1 ) {
			drawGrid(g2d);
		}
		//ログビュワー表示
		if( mCheckboxLogviewer.isSelected() ) {
			g2d.drawImage(mInfoImage,0,0,this);
		}
	}
	//=================================
	//グリッド描画
	//=================================
	private void drawGrid(Graphics2D g2d) {
		// Lines are drawn every 10 pixels at 9, 19, 29 and so on. The stroke turns solid on every
		// tenth line (99, 199, …) and back to dotted on the line after it, and the last stroke set
		// stays on g2d.
		int vW = mPanel.getWidth();
		int vH = mPanel.getHeight();
		g2d.setColor(LINE_COLOR);
		for(int x=1;x<=(vW/10);x++) {
			if( x%10==0 ) {
				g2d.setStroke(STROKE_NORMAL);
			}
			else
			if( x%10==1 ) {
				g2d.setStroke(STROKE_DOTTED);
			}
			g2d.drawLine(x*10-1, 0, x*10-1, vH);
		}
		for(int y=1;y<=(vH/10);y++) {
			if( y%10==0 ) {
				g2d.setStroke(STROKE_NORMAL);
			}
			else
			if( y%10==1 ) {
				g2d.setStroke(STROKE_DOTTED);
			}
			g2d.drawLine(0, y*10-1, vW, y*10-1);
		}
	}
	//=================================
	//情報ビュワー描画
	//=================================
	private void drawInformation() {
		// Both callers hold the lock on error around this call. It rebuilds the whole overlay: it
		// clears the image, writes the status lines, then writes the newest log entries that fit.
		mTextLine = 0;
		clearImage(mInfoImage);
		mInfoScrean.setColor(new Color(128,196,255));
		//メモリ使用量
		long used = Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
		// Megabytes are found by integer division, so anything under 1 MB shows as 0MB.
		String usedmem = "Heap memory: "+(used/1024/1024)+"MB Used / "+(Runtime.getRuntime().freeMemory()/1024/1024)+"MB Free";
		//パネル情報
		drawText(mInfoScrean,mFps+" [Panel Size "+mPanel.getWidth()+" x "+mPanel.getHeight()+"]"+" [Char Size "+mCharWidth+" x "+mCharHeight+"]"+" "+usedmem);
		drawText(mInfoScrean,usedmem);
		drawText(mInfoScrean,"LogViewer :: "+error.size()+" line(s)");
		int len = error.size();
		// Caps the log lines drawn at (600-100)/18-1 = 26 while mHeight is 600; the loop then
		// starts at size-len, so the newest entries are shown.
		if( len>(mHeight-100)/18-1 ) {
			len = (mHeight-100)/18-1;
		}
		for(int i=(error.size()-len);i<error.size();i++) {
			drawText(mInfoScrean,error.get(i));
		}
	}
	//=================================
	//文字表示
	//=================================
	private void drawText(Graphics g,String text) {
		// The baseline is 20 pixels down for the first line, and each later line is 12 pixels
		// lower.
		g.drawString(text,10,mTextLine*12+20);
		mTextLine++;
	}
	//=================================
	//透明消去
	//=================================
	private void clearImage(BufferedImage img) {
		Graphics2D g2D = img.createGraphics();
		// With the CLEAR rule, every pixel the fill covers becomes fully transparent, whatever
		// paint is set. setPaintMode afterwards restores normal painting on this Graphics.
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f));
		Rectangle2D.Double rect = new Rectangle2D.Double(0.0,0.0,img.getHeight(),img.getHeight());
		g2D.fill(rect);
		g2D.setPaintMode();
	}
	//=================================
	//ファイル読み込み
	//=================================
	private BufferedImage loadImage(String name) {
		try {
			// The name is appended directly, so mPluginDir must end with a separator, as the
			// folder dialog path does. An IOException yields a 1x1 transparent image instead of
			// failing.
			return ImageIO.read(new File(mPluginDir+name));
		} catch (IOException e) {
			e.printStackTrace();
			return new BufferedImage(1,1,BufferedImage.TYPE_4BYTE_ABGR);
		}
	}
	//=================================
	//時間経過を確認
	//=================================
	private boolean checkClock() {
		long currentTimeMillis = System.currentTimeMillis() ;
		Calendar calendar = Calendar.getInstance() ;
		calendar.setTimeInMillis(currentTimeMillis) ;
		int hour   = calendar.get(Calendar.HOUR_OF_DAY) ;
		int minute = calendar.get(Calendar.MINUTE) ;
		int second = calendar.get(Calendar.SECOND) ;
		boolean clockUpdate = false;
		//ログの切り詰め
		if( second != mOldSecond && (second%15)==10 ) {
			//古いログを削除
			synchronized(error) {
				// With mHeight at 600, this keeps the newest (600-200)/18 = 22 log entries and
				// drops older ones.
				int alive = (mHeight-200)/18;
				if( error.size()>alive ) {
					String[] logTemp = new String[alive];
					for(int i=0;i<alive;i++) {
						logTemp[i] = error.get(error.size()-alive+i);
					}
					error.clear();
					for(int i=0;i<alive;i++) {
						error.add(logTemp[i]);
					}
				}
			}
		}
		// The overlay is redrawn at seconds 0, 5, 10 and so on. Returning true makes run repaint,
		// so the overlay and the FPS text refresh even when nothing else changed.
		if( second != mOldSecond && (second%5)==0 ) {
			//情報パネル更新
			synchronized(error) {
				drawInformation();
			}
			clockUpdate = true;
		}
		// This fires once when a new minute divisible by 5 begins, and also on the very first call
		// if the start minute is divisible by 5, since mOldMinute starts at 9999.
		if( minute != mOldMinute && (minute%5)==0 ) {
			System.gc();
		}
		mOldHour   = hour;
		mOldMinute = minute;
		mOldSecond = second;
		return clockUpdate;
	}
	//=================================
	//FPS確認
	//=================================
	private void checkFPS() {
		// It uses a five-second window: 150 passes counted in that window show as "30.0 FPS". The
		// first call only starts the window, and the pass that closes a window is not counted.
		long time = System.currentTimeMillis();
		if( mStartTime==0 ) {
			mStartTime = time;
			mFrameCount = 0;
		} else
		if( time-mStartTime>=5000 ) {
			mFps = String.valueOf((float)mFrameCount/5.0f)+" FPS";
			mStartTime = time;
			mFrameCount = 0;
		} else {
			mFrameCount++;
		}
	}
	//=================================
	//プラグイン解除
	//=================================
	private void unloadPlugin() {
		if( mPluginStatus ) {
			// The status is cleared before the loader is cleared and dropped, so run and draw stop
			// using it first.
			mPluginStatus = false;
			mPluginLoader.Clear();
			mPluginLoader = null;
			mCharWidth  = 0;
			mCharHeight = 0;
		}
	}
	//=================================
	//プラグイン読み込み
	//=================================
	private void loadPlugin() {
		// A failed load leaves mPluginStatus false. The loader stays referenced, but it is not
		// started and nothing else here calls it.
		mPluginLoader = new PluginLoader(mPluginDir);
		mPluginStatus = mPluginLoader.getStatus();
		if( mPluginStatus ) {
			mPluginLoader.Start();
			// Battery mapping: combo index 1 gives 100, index 2 gives 50 and index 3 gives 0.
			// Index 0 (random) turns the expression flag on instead.
			if( mComboExp.getSelectedIndex()>0 ) {
				mPluginLoader.setExpressionFlag(false);
				mPluginLoader.setBatteryInfo((100-(mComboExp.getSelectedIndex()-1)*50));
			} else {
				mPluginLoader.setExpressionFlag(true);
			}
			// Every control value is pushed before updateBody, and the character size is read only
			// after it, so draw and checkPosition see the loaded size.
			mPluginLoader.setWeek(mComboWeek.getSelectedIndex());
			mPluginLoader.setHour(mComboHour.getSelectedIndex());
			mPluginLoader.castOff(mComboCommand.getSelectedIndex());
			mPluginLoader.setR18ModeFlag(mCheckboxR18.isSelected());
			mPluginLoader.setWifiFlag(mCheckboxWifi.isSelected());
			mPluginLoader.setInterval((int)mIntervalTime[mComboRate.getSelectedIndex()]);
			mPluginLoader.updateBody();
			mCharWidth  = mPluginLoader.getCharWidth();
			mCharHeight = mPluginLoader.getCharHeight();
		}
	}
	//=================================
	//ウィンドウレイアウト作成
	//=================================
	private void windowRayout() {
		int num = 0;
		boolean flag = false;
		Color foreColor = Color.WHITE;
		Color backColor = new Color(64,96,128);
		//画面設定
		setTitle("LiveWallpaper Viewer (Ver "+mVersion+")");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Saved bounds are used unless all four values are 0, which is also what missing keys read
		// as; in that case the 800x600 default at (10,10) applies.
		if( getNumProperty("WinLeft")==0 &&
			getNumProperty("WinTop")==0 &&
			getNumProperty("WinWidth")==0 &&
			getNumProperty("WinHeight")==0 ) {
			setBounds(10,10,mWidth,mHeight);
		} else {
			setBounds(getNumProperty("WinLeft"),
					  getNumProperty("WinTop"),
					  getNumProperty("WinWidth"),
					  getNumProperty("WinHeight"));
		}
		setResizable(true);
		Container contentPane = getContentPane();
		contentPane.add(mPanel,BorderLayout.CENTER);
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		//コントロール作成
		//プラグイン選択
		JLabel labelDir = new JLabel("プラグイン",JLabel.CENTER);
		labelDir.setMaximumSize(new Dimension(120,20));
		labelDir.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelDir.setForeground(foreColor);
		labelDir.setBackground(backColor);
		labelDir.setOpaque(true);
		controlPanel.add(labelDir);
		mButtonDir = new JButton("Select Folder");
		mButtonDir.setMaximumSize(new Dimension(120,20));
		mButtonDir.setAlignmentX(Component.CENTER_ALIGNMENT);
		mButtonDir.addActionListener(this);
		mButtonDir.setActionCommand("PluginDir");
		controlPanel.add(mButtonDir);
		JLabel labelReload = new JLabel("データ再読込",JLabel.CENTER);
		labelReload.setMaximumSize(new Dimension(120,20));
		labelReload.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelReload.setForeground(foreColor);
		labelReload.setBackground(backColor);
		labelReload.setOpaque(true);
		controlPanel.add(labelReload);
		JButton buttonReload = new JButton("Reload");
		buttonReload.setMaximumSize(new Dimension(120,20));
		buttonReload.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonReload.addActionListener(this);
		buttonReload.setActionCommand("Reload");
		controlPanel.add(buttonReload);
		//空白
		controlPanel.add(Box.createVerticalGlue());
		//ズームコントロール
		JLabel labelSize = new JLabel("表示サイズ",JLabel.CENTER);
		labelSize.setMaximumSize(new Dimension(120,20));
		labelSize.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelSize.setForeground(foreColor);
		labelSize.setBackground(backColor);
		labelSize.setOpaque(true);
		controlPanel.add(labelSize);
		// These are labels only. Ticks are every 10 percent, and any value from 20 to 400 can be
		// picked.
		Hashtable<Integer,JComponent> labelTable = new Hashtable<Integer,JComponent>();
		labelTable.put(new Integer(20),new JLabel("20%"));
		labelTable.put(new Integer(50),new JLabel("50%"));
		labelTable.put(new Integer(100),new JLabel("100%"));
		labelTable.put(new Integer(150),new JLabel("150%"));
		labelTable.put(new Integer(200),new JLabel("200%"));
		labelTable.put(new Integer(250),new JLabel("250%"));
		labelTable.put(new Integer(300),new JLabel("300%"));
		labelTable.put(new Integer(350),new JLabel("350%"));
		labelTable.put(new Integer(400),new JLabel("400%"));
		// A stored Size of 0 or a missing one both start the slider at 100.
		if( (getNumProperty("Size"))==0 ) {
			num = 100;
		} else {
			num = getNumProperty("Size");
		}
		mSliderSize = new JSlider(20,400,num);
		mSliderSize.setMajorTickSpacing(10);
		mSliderSize.setPaintTicks(true);
		mSliderSize.setOrientation(SwingConstants.VERTICAL);
		mSliderSize.setLabelTable(labelTable);
		mSliderSize.setPaintLabels(true);
		mSliderSize.addChangeListener(this);
		mSliderSize.setMaximumSize(new Dimension(120,300));
		controlPanel.add(mSliderSize);
		mLabelSizeValue = new JLabel("表示倍率："+num+"%",JLabel.CENTER);
		mLabelSizeValue.setMaximumSize(new Dimension(120,20));
		mLabelSizeValue.setAlignmentX(Component.CENTER_ALIGNMENT);
		mLabelSizeValue.setOpaque(true);
		controlPanel.add(mLabelSizeValue);
		//空白
		controlPanel.add(Box.createVerticalGlue());
		//表情設定
		JLabel labelExp = new JLabel("表 情 設 定",JLabel.CENTER);
		labelExp.setMaximumSize(new Dimension(120,20));
		labelExp.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelExp.setForeground(foreColor);
		labelExp.setBackground(backColor);
		labelExp.setOpaque(true);
		controlPanel.add(labelExp);
		String[] ExpTable = {"ランダム", "電池残量：大", "電池残量：中", "電池残量：小" };
		mComboExp = new JComboBox(ExpTable);
		// Each index is set before the listener is added, so the initial selection does not fire
		// itemStateChanged. JComboBox rejects an index outside its list, so a stored Expression,
		// Week, Command or Grid value must be within its list, or construction fails.
		mComboExp.setSelectedIndex(getNumProperty("Expression"));
		mComboExp.setMaximumSize(new Dimension(120,20));
		mComboExp.setAlignmentX(Component.CENTER_ALIGNMENT);
		mComboExp.addItemListener(this);
		controlPanel.add(mComboExp);
		//曜日設定
		JLabel labelWeek = new JLabel("曜 日 設 定",JLabel.CENTER);
		labelWeek.setMaximumSize(new Dimension(120,20));
		labelWeek.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelWeek.setForeground(foreColor);
		labelWeek.setBackground(backColor);
		labelWeek.setOpaque(true);
		controlPanel.add(labelWeek);
		String[] weekTable = {"日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日" };
		mComboWeek = new JComboBox(weekTable);
		mComboWeek.setSelectedIndex(getNumProperty("Week"));
		mComboWeek.setMaximumSize(new Dimension(120,20));
		mComboWeek.setAlignmentX(Component.CENTER_ALIGNMENT);
		mComboWeek.addItemListener(this);
		controlPanel.add(mComboWeek);
		//時間設定
		JLabel labelTime = new JLabel("時 間 設 定",JLabel.CENTER);
		labelTime.setMaximumSize(new Dimension(120,20));
		labelTime.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelTime.setForeground(foreColor);
		labelTime.setBackground(backColor);
		labelTime.setOpaque(true);
		controlPanel.add(labelTime);
		String[] timeTable = {"00:00","01:00","02:00","03:00","04:00","05:00",
							   "06:00","07:00","08:00","09:00","10:00","11:00",
							   "12:00","13:00","14:00","15:00","16:00","17:00",
							   "18:00","19:00","20:00","21:00","22:00","23:00" };
		// Hour is checked with getProperty so that an absent key defaults to 12:00, while a stored
		// 0 still selects 00:00.
		if( getProperty("Hour").length()==0 ) {
			num = 12;
		} else {
			num = getNumProperty("Hour");
		}
		mComboHour = new JComboBox(timeTable);
		mComboHour.setSelectedIndex(num);
		mComboHour.setMaximumSize(new Dimension(120,20));
		mComboHour.addItemListener(this);
		controlPanel.add(mComboHour);
		//特殊コマンド
		JLabel labelCommand = new JLabel("特殊コマンド",JLabel.CENTER);
		labelCommand.setMaximumSize(new Dimension(120,20));
		labelCommand.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelCommand.setForeground(foreColor);
		labelCommand.setBackground(backColor);
		labelCommand.setOpaque(true);
		controlPanel.add(labelCommand);
		String[] CommandTable = {"無効", "コマンド１", "コマンド２" };
		mComboCommand = new JComboBox(CommandTable);
		mComboCommand.setSelectedIndex(getNumProperty("Command"));
		mComboCommand.setMaximumSize(new Dimension(120,20));
		mComboCommand.addItemListener(this);
		controlPanel.add(mComboCommand);
		//画面更新レート
		JLabel labelRate = new JLabel("画面更新間隔",JLabel.CENTER);
		labelRate.setMaximumSize(new Dimension(120,20));
		labelRate.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelRate.setForeground(foreColor);
		labelRate.setBackground(backColor);
		labelRate.setOpaque(true);
		controlPanel.add(labelRate);
		// When Interval is absent, the rate defaults to index 4, the 66 ms entry.
		if( (getProperty("Interval").length())==0 ) {
			num = 4;
		} else {
			num = getNumProperty("Interval");
		}
		String[] RateTable = {"8msec (120FPS)","16msec (60FPS)","33msec (30FPS)","50msec (20FPS)","66msec (15FPS)","100msec (10FPS)","200msec (5FPS)" };
		mComboRate = new JComboBox(RateTable);
		mComboRate.setSelectedIndex(num);
		mComboRate.setMaximumSize(new Dimension(120,20));
		mComboRate.addItemListener(this);
		controlPanel.add(mComboRate);
		//グリッド表示
		JLabel labelGrid = new JLabel("グリッド表示",JLabel.CENTER);
		labelGrid.setMaximumSize(new Dimension(120,20));
		labelGrid.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelGrid.setForeground(foreColor);
		labelGrid.setBackground(backColor);
		labelGrid.setOpaque(true);
		controlPanel.add(labelGrid);
		String[] GridTable = {"非表示", "前景グリッド", "背景グリッド" };
		mComboGrid = new JComboBox(GridTable);
		mComboGrid.setSelectedIndex(getNumProperty("Grid"));
		mComboGrid.setMaximumSize(new Dimension(120,20));
		mComboGrid.addItemListener(this);
		controlPanel.add(mComboGrid);
		//空白
		controlPanel.add(Box.createVerticalGlue());
		//それ以外
		JLabel labelOther = new JLabel("そ の 他 設 定",JLabel.CENTER);
		labelOther.setMaximumSize(new Dimension(120,20));
		labelOther.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelOther.setForeground(foreColor);
		labelOther.setBackground(backColor);
		labelOther.setOpaque(true);
		controlPanel.add(labelOther);
		//Wi-Fi接続フラグ
		if( (getNumProperty("WiFi"))==0 ) {
			mWifiFlag = false;
		} else {
			mWifiFlag = true;
		}
		mCheckboxWifi = new JCheckBox("Wi-Fi",mWifiFlag);
		mCheckboxWifi.setMaximumSize(new Dimension(120,20));
		mCheckboxWifi.setAlignmentX(Component.CENTER_ALIGNMENT);
		mCheckboxWifi.addChangeListener(this);
		controlPanel.add(mCheckboxWifi);
		//R18モード
		if( (getNumProperty("R18"))==0 ) {
			mR18Flag = false;
		} else {
			mR18Flag = true;
		}
		mCheckboxR18 = new JCheckBox("R18",mR18Flag);
		mCheckboxR18.setMaximumSize(new Dimension(120,20));
		mCheckboxR18.setAlignmentX(Component.CENTER_ALIGNMENT);
		mCheckboxR18.addChangeListener(this);
		controlPanel.add(mCheckboxR18);
		//高画質描画
		if( (getNumProperty("Quality"))==0 ) {
			flag = false;
		} else {
			flag = true;
		}
		// Quality, Tremor and Log have no listener; draw and run read them directly on each pass.
		mCheckboxHiquality = new JCheckBox("高画質描画",flag);
		mCheckboxHiquality.setMaximumSize(new Dimension(120,20));
		mCheckboxHiquality.setAlignmentX(Component.CENTER_ALIGNMENT);
		controlPanel.add(mCheckboxHiquality);
		//震え
		if( (getNumProperty("Tremor"))==0 ) {
			flag = false;
		} else {
			flag = true;
		}
		mCheckboxTremor = new JCheckBox("微動",flag);
		mCheckboxTremor.setMaximumSize(new Dimension(120,20));
		mCheckboxTremor.setAlignmentX(Component.CENTER_ALIGNMENT);
		controlPanel.add(mCheckboxTremor);
		//ログ表示
		if( (getNumProperty("Log"))==0 ) {
			flag = false;
		} else {
			flag = true;
		}
		mCheckboxLogviewer = new JCheckBox("ログ表示",flag);
		mCheckboxLogviewer.setMaximumSize(new Dimension(120,20));
		mCheckboxLogviewer.setAlignmentX(Component.CENTER_ALIGNMENT);
		controlPanel.add(mCheckboxLogviewer);
		//コントロールパネルを追加
		contentPane.add(controlPanel,BorderLayout.EAST);
		// Forces a layout pass after all the controls have been added.
		contentPane.invalidate();
		contentPane.validate();
	}
	//=================================
	//イベントハンドラ
	//=================================
	//ActionListener：ボタン関係
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if( cmd.equals("PluginDir") ) {
			JFileChooser filechooser = new JFileChooser(mPluginDir);
			filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int selected = filechooser.showOpenDialog(this);
			if ( selected == JFileChooser.APPROVE_OPTION ){
				File file = filechooser.getSelectedFile();
				// A trailing separator is appended so that plugin file names can be joined by
				// plain concatenation.
				String newDir = file.getAbsolutePath()+File.separator;
				// The plugin is reloaded only for a different folder or when nothing is loaded, so
				// choosing the current working folder again does nothing.
				if( (!mPluginDir.equals(newDir))||(mPluginStatus==false) ) {
					unloadPlugin();
					mPluginDir = newDir;
					loadPlugin();
				}
			}
		} else
		if( cmd.equals("Reload") ) {
			// This reloads the current folder. With no folder chosen, the loader is built with an
			// empty path.
			unloadPlugin();
			loadPlugin();
		}
	}
	//ChangeListener：スライダー・チェックボックスの変化
	public void stateChanged(ChangeEvent e) {
		//拡大率変更
		if( mCharScale!=mSliderSize.getValue() ) {
			float oldScale = (float)mCharScale/100;
			mCharScale = mSliderSize.getValue();
			float newScale = (float)mCharScale/100;
			//Viewの中央を基準に調整
			float posX = (float)(mCharLeft+mPanel.getWidth()/2)/oldScale;
			float posY = (float)(mCharTop+mPanel.getHeight()/2)/oldScale;
			mCharLeft = Math.round((posX-(float)(mPanel.getWidth()/2)/newScale)*newScale);
			mCharTop  = Math.round((posY-(float)(mPanel.getHeight()/2)/newScale)*newScale);
			//はみ出していないか確認
			checkPosition();
			//描画フラグを立てる
			mRedraw = true;
			mLabelSizeValue.setText("表示倍率："+mCharScale+"%");
		}
		//Wi-Fi
		if( mWifiFlag != mCheckboxWifi.isSelected() ) {
			mWifiFlag = mCheckboxWifi.isSelected();
			if( mPluginStatus ) {
				mPluginLoader.setWifiFlag(mWifiFlag);
				mPluginLoader.updateBody();
			}
			//描画フラグを立てる
			mRedraw = true;
		}
		//R18
		if( mR18Flag != mCheckboxR18.isSelected() ) {
			mR18Flag = mCheckboxR18.isSelected();
			if( mPluginStatus ) {
				mPluginLoader.setR18ModeFlag(mR18Flag);
				mPluginLoader.updateBody();
			}
			//描画フラグを立てる
			mRedraw = true;
		}
	}
	//ItemListener：リスト項目変化
	public void itemStateChanged(ItemEvent e) {
		// Each change produces a DESELECTED and a SELECTED event, and only the latter is handled.
		// All combo values are pushed together, whichever combo changed.
		if( e.getStateChange()==ItemEvent.SELECTED && mPluginStatus ) {
			if( mComboExp.getSelectedIndex()>0 ) {
				mPluginLoader.setExpressionFlag(false);
				mPluginLoader.setBatteryInfo((100-(mComboExp.getSelectedIndex()-1)*50));
			} else {
				mPluginLoader.setExpressionFlag(true);
			}
			mPluginLoader.setInterval((int)mIntervalTime[mComboRate.getSelectedIndex()]);
			mPluginLoader.setWeek(mComboWeek.getSelectedIndex());
			mPluginLoader.setHour(mComboHour.getSelectedIndex());
			mPluginLoader.castOff(mComboCommand.getSelectedIndex());
			mPluginLoader.updateBody();
			//描画フラグを立てる
			mRedraw = true;
		}
	}
	//位置確認
	private void checkPosition() {
		// Keeps at least a fifth of the panel covered by image on each axis. For example, with
		// panel height 500 the margin is 100; for image height 1000 and mCharTop 950, 50 < 100
		// gives mCharTop 900, leaving 100 rows visible at the top.
		float scale = (float)mCharScale/100;
		int width  = (int)((float)mCharWidth*scale);
		int height = (int)((float)mCharHeight*scale);
		int marginX = mPanel.getWidth()/5;
		int marginY = mPanel.getHeight()/5;
		if( (height-mCharTop)<marginY ) {
			mCharTop = height-marginY;
		} else
		if( (mPanel.getHeight()+mCharTop)<marginY ) {
			mCharTop = (0-mPanel.getHeight()+marginY);
		}
		if( (width-mCharLeft)<marginX ) {
			mCharLeft = width-marginX;
		} else
		if( (mPanel.getWidth()+mCharLeft)<marginX ) {
			mCharLeft = (0-mPanel.getWidth()+marginX);
		}
	}
	//MouseMotionListener
	public void mouseDragged(MouseEvent e) {
		if( mPluginStatus && mMousePress ) {
			// There is no bounds check here, because mMousePress is set only for a press inside
			// the panel.
			int x = e.getX()-mWinLeft;
			int y = e.getY()-mWinTop;
			mCharLeft = mMouseX-x;
			mCharTop  = mMouseY-y;
			checkPosition();
			//描画フラグを立てる
			mRedraw = true;
		}
	}
	public void mouseMoved(MouseEvent e) {
	}
	//MouseListener
	public void mouseClicked(MouseEvent e) {
		// A left click logs the source pixel under the cursor: offset 200, x 100 and scale 2 give
		// (200+100)/2 = 150. This holds in both drawing modes, because both map the same offset.
		if( mPluginStatus && e.getButton()==MouseEvent.BUTTON1 ) {
			int x = e.getX()-mWinLeft;
			int y = e.getY()-mWinTop;
			if( x<mPanel.getWidth() && y<mPanel.getHeight() ) {
				//拡大率
				float scale = (float)mCharScale/100;
				int srcL = (int)((float)(mCharLeft+x)/scale);
				int srcT = (int)((float)(mCharTop+y)/scale);
				synchronized(error) {
					AppMain.error.add("  INFO: Click Position( X: "+srcL+" Y: "+srcT+" )");
					drawInformation();
				}
				//描画フラグを立てる
				mRedraw = true;
			}
			// A click arrives after the release, which has already applied the drag. This clears
			// the press flag when the release handler was skipped.
			mMousePress = false;
		} else
		if( e.getButton()==MouseEvent.BUTTON2 ) {
			// The middle button resets the zoom through the slider, so stateChanged does the
			// recentring and redraw.
			mSliderSize.setValue(100);
		} else
		if( mPluginStatus && e.getButton()==MouseEvent.BUTTON3 ) {
			//表示位置を中央に戻す
			int vW = mPanel.getWidth();
			int vH = mPanel.getHeight();
			//表示倍率
			float scale = (float)mCharScale/100;
			// Both branches work out (scaled size - panel size)/2. A 1200-wide image in an 800
			// panel gets offset 200, so 200 pixels are cropped on each side; a 400-wide one gets
			// -200, so it is drawn at x=200.
			if( (((float)mCharWidth*scale)>=vW) || (((float)mCharHeight*scale)>=vH) ) {
				mCharLeft = (int)((vW-mCharWidth*scale)/2.0f)*-1;
				mCharTop  = (int)((vH-mCharHeight*scale)/2.0f)*-1;
			} else {
				mCharLeft = (int)((mCharWidth*scale-vW)/2.0f);
				mCharTop  = (int)((mCharHeight*scale-vH)/2.0f);
			}
			//描画フラグを立てる
			mRedraw = true;
		}
	}
	public void mousePressed(MouseEvent e) {
		if( e.getButton()==MouseEvent.BUTTON1 ) {
			int x = e.getX()-mWinLeft;
			int y = e.getY()-mWinTop;
			if( mPluginStatus && x<mPanel.getWidth() && y<mPanel.getHeight() ) {
				mMousePress = true;
				// Stores the scaled-image point under the cursor; mouseDragged and mouseReleased
				// subtract the current cursor position from it.
				mMouseX = mCharLeft+x;
				mMouseY = mCharTop+y;
			}
		}
	}
	public void mouseReleased(MouseEvent e) {
		if( mPluginStatus && mMousePress ) {
			int x = e.getX()-mWinLeft;
			int y = e.getY()-mWinTop;
			mMousePress = false;
			mCharLeft = mMouseX-x;
			mCharTop  = mMouseY-y;
			checkPosition();
			//描画フラグを立てる
			mRedraw = true;
			mMouseX = 0;
			mMouseY = 0;
		}
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	//MouseWheelListener
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Each wheel notch changes the zoom by 5 percent, so 100 plus three notches gives 115. The
		// result is clamped to the slider range, and setValue then triggers stateChanged.
		int n = mSliderSize.getValue()+(e.getWheelRotation()*5);
		if( n>mSliderSize.getMaximum() ) {
			n = mSliderSize.getMaximum();
		} else
		if( n<mSliderSize.getMinimum() ) {
			n = mSliderSize.getMinimum();
		}
		mSliderSize.setValue(n);
	}
	//WindowListener
	public void windowOpened(WindowEvent e) {
	}
	/**
	 * Listeners receive windowClosing before the frame's EXIT_ON_CLOSE action, so every setting is
	 * written before the process ends.
	 */
	public void windowClosing(WindowEvent e) {//終了時
		Dimension size = getSize();
		setProperty("WinWidth",String.valueOf(size.width));
		setProperty("WinHeight",String.valueOf(size.height));
		Point pt = getLocationOnScreen();
		setProperty("WinLeft",String.valueOf(pt.x));
		setProperty("WinTop",String.valueOf(pt.y));
		setProperty("CharLeft",String.valueOf(mCharLeft));
		setProperty("CharTop",String.valueOf(mCharTop));
		setProperty("PluginDir",mPluginDir);
		// The size is saved from the slider, which stateChanged keeps equal to mCharScale.
		setProperty("Size",String.valueOf(mSliderSize.getValue()));
		if( mCheckboxWifi.isSelected() ) {
			// Booleans are saved as "1" or "0"; windowRayout treats any non-zero value as
			// selected.
			setProperty("WiFi","1");
		} else {
			setProperty("WiFi","0");
		}
		if( mCheckboxR18.isSelected() ) {
			setProperty("R18","1");
		} else {
			setProperty("R18","0");
		}
		if( mCheckboxHiquality.isSelected() ) {
			setProperty("Quality","1");
		} else {
			setProperty("Quality","0");
		}
		if( mCheckboxTremor.isSelected() ) {
			setProperty("Tremor","1");
		} else {
			setProperty("Tremor","0");
		}
		if( mCheckboxLogviewer.isSelected() ) {
			setProperty("Log","1");
		} else {
			setProperty("Log","0");
		}
		setProperty("Expression",String.valueOf(mComboExp.getSelectedIndex()));
		setProperty("Interval",String.valueOf(mComboRate.getSelectedIndex()));
		setProperty("Week",String.valueOf(mComboWeek.getSelectedIndex()));
		setProperty("Hour",String.valueOf(mComboHour.getSelectedIndex()));
		setProperty("Command",String.valueOf(mComboCommand.getSelectedIndex()));
		setProperty("Grid",String.valueOf(mComboGrid.getSelectedIndex()));
		storeProperty();
		System.exit(0);
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
	}
}
