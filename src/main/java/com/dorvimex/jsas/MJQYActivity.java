/*
 * Hosts the game as a fullscreen Android activity and bridges it to the purchase SDK. onCreate
 * builds the Game view, the IAPListener and the SDK instance; sendSMS asks the player to confirm
 * an order, and the listener later reports back through smsLisner. Back asks before quitting, the
 * volume keys change game music, other keys go to the game, and pause or destroy are passed on.
 * getCanvasBmp renders each frame into one shared scaled bitmap.
 */
package com.dorvimex.jsas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.rms.MidpUtil;

import mm.purchasesdk.Purchase;

public class MJQYActivity extends Activity {

	/**
	 * Set in onCreate and used by the static helpers and the order dialog, so they work only after
	 * the activity is created.
	 */
	static MJQYActivity intanse;
	Game game;
	static Bitmap canvasBmp = null;
	static Canvas cn = null;
	private static final String APPID = "YOUR_APPID";// 在MM申请的appid
	private static final String APPKEY = "YOUR_APPKEY";// 在MM申请的appkey

	// 开发商通过调用此方法和MM基地进行通讯，具体参见Puchase中的说明。
	public static Purchase purchase;

	private ProgressDialog mProgressDialog;
	private Context context;
	public static final int ITEM0 = 0x01;
	public static final int ITEM1 = 0x02;

	/**
	 * Set on each sendSMS call and read by the IAPListener callbacks and the cancel button, so it
	 * belongs to the latest order.
	 */
	public SMSListener smsLisner = null;

	/**
	 * Stores the listener first, because both dialog buttons and the later SDK callbacks read it;
	 * confirming places an order of quantity 1 and cancelling reports smsCancel.
	 */
	public void sendSMS(String temp, String OPId, String Txt,int price ,SMSListener smsLis) {
		smsLisner = smsLis;
		runOnUiThread(new Runnable() { public void run() { // 对话框须在UI线程创建
		AlertDialog.Builder isSure = new AlertDialog.Builder(MJQYActivity.this);
		isSure.setMessage(Txt);
		isSure.setTitle("提示");
		isSure.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							// 计费点编号由APPID加OPId组成
							purchase.order(context, APPID + OPId, 1,"Hello_My_ExData", intanse.mListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		isSure.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						smsLisner.smsCancel(null, 0);
						dialog.dismiss();
					}
				});
		isSure.create().show();
		}});
	}

	// 用户实现接口，获取初始化状态，业务结束状态和用户退订状态。
	private IAPListener mListener;

	/**
	 * Window flags and the no-title feature are set before setContentView, which Android requires
	 * for requestWindowFeature; setAppInfo runs before init, and either failing is only printed,
	 * leaving the activity running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Game.LogOut("----onCreate---");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		game = new Game(this);
		intanse = this;	
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		this.context = this;
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			// 设置应用的APPID和APPKEY，APPID和APPKEY由基地提供。
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// 初始化，参数分别为背景Activity，和用户实现的监听接口（mListener）。
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MidpUtil.register(this);
		setContentView(game);
	}

	/**
	 * Recreates the dialog if it was cleared and shows it only when not already visible.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭等待条
	 */
	public void dismissProgressDialog() {
		// The checks make repeated calls harmless, as the IAPListener callbacks call this after
		// each result.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	protected void dialog() {
		AlertDialog.Builder isSure = new AlertDialog.Builder(this);
		isSure.setMessage("确认退出吗？");

		isSure.setTitle("提示");
		isSure.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The exit flag is set before onDestroy stops the game thread.
						game.isexit = true;
						onDestroy();
					}
				});
		isSure.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		isSure.create().show();
	}

	public static Bitmap takeScreenShot() {
		View view = intanse.getWindow().getDecorView();
		// 设置是否可以进行绘图缓存
		view.setDrawingCacheEnabled(true);
		// 返回这个缓存视图
		Bitmap bitmap = view.getDrawingCache();
		// 获取可见区域以得到状态栏高度
		android.graphics.Rect frame = new android.graphics.Rect();
		intanse.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the status-bar height; on an 800-high display with a
		// 40-pixel bar the copy is 760 high, starting at y = 40.
		int statusBarHeight = frame.top;
		// 根据坐标点和需要的宽和高创建bitmap
		int width = intanse.getWindowManager().getDefaultDisplay().getWidth();
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width,
				intanse.getWindowManager().getDefaultDisplay().getHeight()
						- statusBarHeight);
		// 销毁缓存信息
		view.destroyDrawingCache();

		return bitmap2;
	}

	/**
	 * True while the main-menu state has undone the canvas scaling.
	 */
	static boolean isscale = false;

	static Bitmap getCanvasBmp() {
		if (canvasBmp == null) {
			// Created once at the true screen size and scaled, so the game draws in its own
			// coordinates and the result fills the display.
			canvasBmp = Bitmap.createBitmap(Game.truew, Game.trueh, 
					Bitmap.Config.ARGB_8888);
			cn = new Canvas(canvasBmp);
			cn.scale(Game.ScaleX, Game.ScaleY);
		}
		// 状态21下取消缩放，离开时恢复
		if ((GameCanvas.currentState == ConstValue.MAIN_MENU) && !isscale) {
			cn.scale(1f / Game.ScaleX, 1f / Game.ScaleY);
			isscale = true;
		}
		if ((GameCanvas.currentState != ConstValue.MAIN_MENU) && isscale) {
			cn.scale(Game.ScaleX, Game.ScaleY);
			isscale = false;
		}
		// The game draws into the shared bitmap on every call, and that same bitmap is returned
		// each time.
		intanse.game.onDraw(cn);
		return canvasBmp;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Game.LogOut("----onConfigurationChanged---");
	}

	@Override
	public void onStart() {
		super.onStart();
		Game.LogOut("----onStart---");
	}

	@Override
	public void onStop() {
		super.onStop();
		Game.LogOut("----onStop---");
	}

	@Override
	public void onResume() {
		super.onResume();
		Game.LogOut("----onResume---");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Game.LogOut("----onRestart---");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (game != null)
			game.gotoPauseScreen();
		Game.LogOut("----onPause---");
	}

	void platformRequest(String gotoUrl) {
		// Opens the URL with whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse(gotoUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	public void onDestroy() {
		Game.LogOut("----onDestroy---");
		super.onDestroy();
		if (game != null)
			game.stopthread();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){// 音量控制标
			if (mainMenu.IsCanOpen) {
				GameCanvas.isMusic += 20;
				if (GameCanvas.isMusic > 100)
					GameCanvas.isMusic = 100;

				if (GameCanvas.isMusic > 0) {
					if (GameCanvas.imgMapBuffer1 != null) {
						// Track -1 is chosen when imgMapBuffer1 exists, otherwise track 3.
						GameCanvas.soundPlay.startSound(-1);
					} else {
						GameCanvas.soundPlay.startSound(3);
					}
					GameCanvas.soundPlay.setVolume(GameCanvas.isMusic);
					GameCanvas.soundPlay.playAgain();
				}
				else {
					// At volume 0 the sound stops instead of playing silently.
					GameCanvas.soundPlay.stopSound();
				}
			}	
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){// 音量控制标
			if (mainMenu.IsCanOpen) {
				GameCanvas.isMusic -= 20;
				if (GameCanvas.isMusic < 0)
					GameCanvas.isMusic = 0;

				if (GameCanvas.isMusic > 0) {
					if (GameCanvas.imgMapBuffer1 != null) {
						GameCanvas.soundPlay.startSound(-1);
					} else {
						GameCanvas.soundPlay.startSound(3);
					}
					GameCanvas.soundPlay.setVolume(GameCanvas.isMusic);
					GameCanvas.soundPlay.playAgain();
				}
				else {
					GameCanvas.soundPlay.stopSound();
				}
			}
		}
		else if (game != null)
			return game.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		// Unlike the other key handlers, this assumes game is non-null.
		return game.onKeyMultiple(keyCode, repeatCount, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// BACK and the volume keys are taken in onKeyDown; so is their release
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			return true;
		if (game != null)
			return game.onKeyUp(keyCode, event);
		else
			return true;
	}

}
