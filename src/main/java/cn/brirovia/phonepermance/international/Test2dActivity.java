/*
 * Runs a full-screen 2D drawing benchmark. A SurfaceView scatters 30 copies of one bitmap at
 * random positions and starts two threads: one redraws the surface as fast as it can and counts
 * frames, the other moves each copy and raises a shared sleep delay by 1 ms about once a second.
 * When the delay reaches 10, the next frame records the stop time and posts a message to a
 * Handler. The Handler stops both threads, turns the frame count into frames per second and
 * returns it as the activity result. Leaving the screen earlier returns STOP_TEST instead.
 */
package cn.brirovia.phonepermance.international;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 该类用于对2D方面的性能进行测试
 * 
 */
public class Test2dActivity extends Activity {

	private AnimationView av;	//自定义的SurfaceView类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake, because the screen turning off would pause the activity and
		// abort the run through onPause.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		av = new AnimationView(this);
		setContentView(av);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed, including Back, so the run ends only through the Handler or
		// by the activity being paused.
		return true;
	}

	// 自定义SurfaceView，继承SurfaceView实现SurfaceHolder.Callback
	private class AnimationView extends SurfaceView implements SurfaceHolder.Callback {
		private static final int STOP_DRAW = 0; // 结束绘制的msgid

		private InvalidateThread it; // 不断去draw的线程
		private MoveThread mt; // 让图形移动的线程
		private ArrayList<MoveIconBean> pointList = new ArrayList<MoveIconBean>(); // 要绘制的对象的集合
		private int pointCount = 30; // 绘制点的个数
		private Bitmap icon; // 放哪，哪里画的bitmap
		private SurfaceHolder holder; // SurfaceHolder是SurfaceView的控制接口
		private int w; // 屏幕的宽和高
		private int h;
		private long start; // 绘制的起始时间
		private long stop; // 绘制的结束时间
		private int fps; // 每秒绘制屏幕的数目
		private int mapWidth; // 图片的宽、高
		private int mapHeight;
		/**
		 * Written by MoveThread and read by the drawing thread in onDraw. It rises from 0 by one
		 * per second, and reaching 10 ends the test, so a run lasts about ten seconds.
		 */
		private volatile int delay = 0; // 线程运行的间隔0~10ms
		/**
		 * Incremented once per posted frame by InvalidateThread and divided by the elapsed time to
		 * give fps.
		 */
		private long drawCount = 1; // 绘制屏幕的次数
		private boolean isTestOver = false; // 绘制是否结束

		// 构造函数
		public AnimationView(Context context) {
			super(context);
			initView(context);
		}

		public AnimationView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		public AnimationView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initView(context);
		}
		
		public boolean isTestOver() {
			return isTestOver;
		}


		private void initView(Context context) {
			holder = getHolder();
			// 添加SurfaceHolder的回调
			holder.addCallback(this);
			try {
				icon = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.test2d);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		/**
		 * SurfaceView显示区域发生改变，用于获取屏幕的宽度和高度
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			this.w = w;
			this.h = h;

			// MoveIconBean uses these, together with w and h, to keep its random start position
			// inside the view.
			mapWidth = icon.getWidth();
			mapHeight = icon.getHeight();

			super.onSizeChanged(w, h, oldw, oldh);
		}

		// 当Surface的状态（大小和格式）发生变化的时候会调用该函数
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		// 在surface创建时激发
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Each new bean picks its position from w, h, mapWidth and mapHeight, so the view must
			// already be sized. Random.nextInt throws if the view is not larger than the bitmap.
			for (int i = 0; i < pointCount; i++) {
				pointList.add(new MoveIconBean());
			}
			startThread(); // 启动线程
		}

		// 在surface销毁时激发
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopThread();// 停止线程
		}

		// 进行绘制
		@Override
		public void onDraw(Canvas canvas) {
			// Runs on InvalidateThread. Every frame drawn after the delay reaches 10 overwrites
			// stop and posts another STOP_DRAW until the flag is cleared.
			if (delay >= 10) {
				stop = System.currentTimeMillis();
				handler.sendEmptyMessage(STOP_DRAW);
			}
			canvas.drawColor(Color.BLACK);
			for (int i = 0; i < pointList.size(); i++) {
				MoveIconBean mb = pointList.get(i);
				canvas.drawBitmap(icon, mb.p.x, mb.p.y, null);
			}
		}

		// 不断去draw的线程
		class InvalidateThread extends Thread {
			private volatile boolean flag = true;

			public InvalidateThread() {
			}

			public void run() {
				// Together with stop and drawCount, this start time gives the frame rate.
				start = System.currentTimeMillis();
				while (flag) {
					// Each pass draws one full frame onto the locked canvas and posts it, so
					// drawCount counts posted frames.
					Canvas canvas = holder.lockCanvas(null);
					onDraw(canvas);
					holder.unlockCanvasAndPost(canvas);
					drawCount++;
				}
			}

			public void setFlag(boolean flag) {
				this.flag = flag;
			}
		}

		// 让图形移动的线程
		class MoveThread extends Thread {
			private volatile boolean flag = true;
			private long startTime;

			public MoveThread() {
			}

			public void setFlag(boolean flag) {
				this.flag = flag;
			}

			public void run() {
				startTime = System.currentTimeMillis();
				// Moves all beans, then sleeps delay ms. During the first second the delay is 0,
				// so the loop does not sleep between passes.
				while (flag) {
					for (int i = 0; i < pointCount; i++) {
						MoveIconBean mb = pointList.get(i);
						mb.changeLocation();
					}
					// Example: the first time more than 1000 ms have passed, delay goes from 0 to
					// 1. After the tenth step, onDraw sees 10 and ends the test.
					if (System.currentTimeMillis() - startTime > 1000) {
						delay++;
						startTime = System.currentTimeMillis();
					}
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * 要绘制的图形的点的对象
		 */
		class MoveIconBean {
			private Point p = new Point();
			private Random rnd = new Random();
			private int forward; // 方向0~3,0:向右上；1：向右下；2：向左上；3：向左下.

			public MoveIconBean() {
				// Example: with w = 480 and mapWidth = 80, x falls in 0..399, so the bitmap starts
				// fully inside the view.
				p.x = rnd.nextInt(w - mapWidth);
				p.y = rnd.nextInt(h - mapHeight);
				forward = rnd.nextInt(4);
			}

			public void changeLocation() {
				// Each call moves the point up to 3 pixels on each axis in the current direction.
				// If the edge check fails, the point stays put for that call and a new random
				// direction is drawn, which may be the same one.
				switch (forward) {
				case 0:
					if ((p.x + mapWidth) < w && p.y > 0) {
						p.x += rnd.nextInt(4);
						p.y -= rnd.nextInt(4);
					} else {
						forward = rnd.nextInt(4);
					}
					break;
				case 1:
					if ((p.x + mapWidth) < w && (p.y + mapHeight) < h) {
						p.x += rnd.nextInt(4);
						p.y += rnd.nextInt(4);
					} else {
						forward = rnd.nextInt(4);
					}
					break;
				case 2:
					if (p.x > 0 && p.y > 0) {
						p.x -= rnd.nextInt(4);
						p.y -= rnd.nextInt(4);
					} else {
						forward = rnd.nextInt(4);
					}
					break;
				case 3:
					if (p.x > 0 && (p.y + mapHeight) < h) {
						p.x -= rnd.nextInt(4);
						p.y += rnd.nextInt(4);
					} else {
						forward = rnd.nextInt(4);
					}
					break;
				default:
					break;
				}
			}
		}

		// 启动线程
		public void startThread() {
			it = new InvalidateThread();
			mt = new MoveThread();
			it.start();
			mt.start();
		}

		// 停止线程
		public void stopThread() {
			// Clears both flags, then waits for both threads to exit, so neither touches the
			// holder after surfaceDestroyed returns.
			it.setFlag(false);
			mt.setFlag(false);
			try {
				it.join();
				mt.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 由于要结束该Activity，故建立该Handler用于发送结束绘制的信号
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STOP_DRAW:
					// Runs on the thread that created the Handler. It stops and joins both threads
					// before reading drawCount.
					it.setFlag(false);
					mt.setFlag(false);
					try {
						it.join();
						mt.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Set before finish(), so the onPause that follows sees the test as over and
					// keeps this result instead of replacing it with STOP_TEST.
					isTestOver = true;
					// Example: 600 frames over 10000 ms gives 600 * 1000 / 10000 = 60 fps.
					fps = (int) (drawCount * 1000 / (stop - start));
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt(Constant.TEST_2D_FPS, fps);
					intent.putExtras(bundle);
					setResult(Constant.STOP_TEST_2D, intent);
					finish();
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing before the test is over aborts it with STOP_TEST.
		if (!av.isTestOver()) {
			setResult(Constant.STOP_TEST);
			finish();
		}
		MobclickAgent.onPause(this); // 友盟接口
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟接口
	}
}
