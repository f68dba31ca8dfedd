/*
 * Renders a live preview of a clock widget and, in a background task, turns it into a series of
 * filtered JPEG images that fill a horizontal strip the user picks from. The picked image is shown
 * large; tapping it opens a caption screen, and the returned text is drawn onto the uncaptioned
 * version of that effect in a second background task. Share buttons either export the picked file
 * after a storage permission request or share a link to the app. The effect worker and the UI
 * thread hand each image over through a one-permit semaphore, and effectImages, originalImages and
 * captions are written only by runnables and callbacks on the UI thread.
 */
package com.lormenix.hologramclockwidget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalriria.customviews.ShareHorizImgView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AnalyticsTracker;
import unnamed.ClockWidget;
import unnamed.FilePair;
import unnamed.ImageStorage;
import unnamed.ItemClickListener;
import unnamed.OrientationUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionManager;
import unnamed.ShareUtils;
import unnamed.WidgetPreviewRenderer;

public class SharingActivity extends AdsActivity implements ItemClickListener {
	
	/**
	 * Built while the activity is constructed on the main thread, so runnables the worker posts
	 * here run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Created in initPreview only if still null; its rootView is what the effect worker renders.
	 */
	protected ClockWidget previewWidget;	
	
	private ImageView previewImage;
	
	private ShareHorizImgView imageStrip;
	
	/**
	 * One pair per effect: first is the base image, second is the file currently shown for that
	 * slot (the effect output or a captioned copy). Null until loadImages runs.
	 */
	private FilePair[] effectImages;
	
	/**
	 * Copies holding the uncaptioned effect outputs, so a new caption is drawn on a clean image
	 * rather than on an earlier caption.
	 */
	private FilePair[] originalImages;
	
	/**
	 * Caption text per effect slot, null where none is set.
	 */
	private String[] captions;
	
	private int selectedIndex;
			
	private ProgressBar progressSpinner;
	
	private TextView spinnerText;
	
	private String appName;
		
	private ReentrantLock lock;
	
	private Semaphore semaphore;
	
	private AsyncTask effectTask;
	
	/**
	 * Order matters: each index is the strip position and the key into effectNames, and index 0 is
	 * the base image that loadImages shows first.
	 */
	private EffectFunction[] effects = {
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getTitledBase(); } },				
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getGray(); } },		
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getGrayscale(); } },	
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getSolarized(); } },					
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getInverted(); } },				
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getEdges(); } },
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getTintedBitmap(0.0f, 0f, 5.0f); } },				
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getPinched(); } },
			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getEmbossed(); } },

			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getTintedBitmap(3.0f, 0f, 0.0f); } },

			new EffectFunction() { public Bitmap apply(WidgetPreviewRenderer processor) { return processor.getGlowVariant(); } },
	};
	
	/**
	 * Labels for analytics, keyed by effect index; an index with no entry yields null.
	 */
	private static final HashMap<Integer, String> effectNames = new HashMap<Integer, String>();
	static {
		effectNames.put(0, "Original");
		effectNames.put(1, "Gray");
		effectNames.put(2, "Grayscale");
		effectNames.put(3, "Solarize");
		effectNames.put(4, "Invert");
		effectNames.put(5, "Edge");
		effectNames.put(6, "AdjustBlue");
		
		effectNames.put(7, "Pinch");
		effectNames.put(8, "Emboss");
		effectNames.put(9, "AdjustRed");

		effectNames.put(10, "Swim");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation stays fixed for this screen.
		OrientationUtils.lockOrientation(this);
		setContentView(R.layout.activity_sharing);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);				
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		
		Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
		drawable.setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(drawable);
		
		setTranslucentStatus();
		
		initBanner();
		initViews();
		initPreview();
	}

    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initViews() {		
		previewImage = (ImageView) findViewById(R.id.iv_prev);
		previewImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				AnalyticsTracker.trackEvent("ShareAct", "AddCaption", "ShowCaptionAct");
				final Intent intent = new Intent(SharingActivity.this, CaptionActivity.class);
				// Pre-fills the caption screen with this slot's existing caption so the user edits
				// it; request code 10 is matched in onActivityResult.
				if (!TextUtils.isEmpty(captions[selectedIndex])) {
					intent.putExtra("INITIAL_CAPTION_TEXT", captions[selectedIndex]);
				}
				startActivityForResult(intent, 10);
			}
		});
		imageStrip = (ShareHorizImgView)findViewById(R.id.hiv);
		
		findViewById(R.id.ll_share_photo).setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				sharePhoto();
			}
		});
		
		findViewById(R.id.ll_share_link).setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackEvent("ShareAct", "ShareLink", getPackageName());
				ShareUtils.shareApp(SharingActivity.this);
			}
		});
				
		progressSpinner = (ProgressBar) findViewById(R.id.spinner);
		progressSpinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_title_text_color), PorterDuff.Mode.SRC_IN);
		// Spinner is tinted to the theme title color to match the back arrow.
		progressSpinner.setIndeterminate(false);
		spinnerText = (TextView) findViewById(R.id.spinner_tv);
		spinnerText.setText(getResources().getString(R.string.please_wait));
		
		// Spaces are stripped because the name prefixes saved file names, e.g. "My App" gives
		// "MyApp-<millis>.jpeg".
		appName = getResources().getString(R.string.app_name).replaceAll(" ", "");
	}
	
	private void initPreview() {
		// Reuses a widget that is already set.
		if (previewWidget == null) { previewWidget = new ClockWidget(true); }
		previewWidget.attach(findViewById(R.id.widget_preview), SharingActivity.this);
		previewWidget.refresh();
		
		// Effect generation starts one second after the preview renders, unless the screen is
		// already closing. Effects are applied to previewWidget.rootView, so the preview
		// presumably has to be drawn first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) startEffectTask();
			}}, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(getClass());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {				
			onBackPressed();
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on the UI thread once the worker has saved the base image. Every slot starts with the
	 * base image as first but only slot 0 gets a second yet; the others are filled as the worker
	 * delivers them. originalImages is copied after slot 0 is set so that its copy also points at
	 * the base file.
	 */
	private void loadImages(File original) {
		selectedIndex = 0;
		effectImages = new FilePair[effects.length];
		for (int i = 0; i < effectImages.length; i++) {
			FilePair pair = new FilePair();
			pair.setFirst(original); 
			effectImages[i] = pair;
		}
		effectImages[selectedIndex].setSecond(original);
		imageStrip.setImagesAndCallback(effectImages, this);
		// Shows the base image in the large preview and selects it.
		onItemClick(selectedIndex);
		
		originalImages = new FilePair[effects.length];
		for (int i = 0; i < effectImages.length; i++) {
			originalImages[i] = new FilePair(effectImages[i]);
		}
		captions = new String[effects.length];
		// Hides the loading overlay once the first image is available.
		findViewById(R.id.spinner_bg).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Cancels with interruption so the worker's isAborted checks stop the loop; an image it
		// saves after this is removed in the task's onCancelled.
		if (effectTask != null) {
			effectTask.cancel(true);
		}
		ImageStorage.cleanUp();
		super.onBackPressed();
	}

	/**
	 * Uses the thread pool so the task is not queued behind other AsyncTasks on the serial
	 * executor; the reference is kept for cancellation in onBackPressed.
	 */
	private void startEffectTask() {
		effectTask = new EffectGenerationTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
	
	/**
	 * Renders the preview once, then applies each effect in order, saves it and waits for the UI
	 * thread to show it before starting the next.
	 */
	class EffectGenerationTask extends AsyncTask<Void, Void, Void> {

		private WidgetPreviewRenderer processor;
		
		@Override
		protected Void doInBackground(Void... params) {
			if (!isAborted()) {
				processor = new WidgetPreviewRenderer();
				processor.refresh(previewWidget.rootView); 
				if (!isAborted()) {
					final ImageStorage.SaveResult result = ImageStorage.saveBitmap(effects[0].apply(processor), String.format("%s-%d.jpeg", appName, System.currentTimeMillis()));
					// abortIf has already released the renderer's bitmaps when it returns true, so
					// returning is all that is left.
					if (abortIf(!result.success)) { return null; }					
					// each step waits until the UI thread has taken the previous result
					try { semaphore.acquire(); } catch (InterruptedException e) { e.printStackTrace(); }
					handler.post(new Runnable() {						
						@Override
						public void run() {
							loadImages(result.file);
							semaphore.release();
						}
					});
					// The first acquire took the only permit, so this one blocks until loadImages
					// has run and released it.
					try { semaphore.acquire(); } catch (InterruptedException e) { e.printStackTrace(); }
					// Starts at 1 because effect 0 was delivered through loadImages.
					for (int i = 1; i < effects.length; i++) {
						if (isAborted()) { return null; }
						final ImageStorage.SaveResult effectResult = ImageStorage.saveBitmap(effects[i].apply(processor), String.format("%s-%d.jpeg", appName, System.currentTimeMillis()));
						if (abortIf(!effectResult.success)) { return null; }
						final File file = effectResult.file;
						final int index = i;						
						handler.post(new Runnable() {							
							@Override
							public void run() {
								effectImages[index].setSecond(file);
								// Both arrays get the file so a later caption on this slot starts
								// from this effect's output.
								originalImages[index].setSecond(file);
								imageStrip.refreshItem(index);
								semaphore.release();
							}
						});
						// Blocks until the runnable above has released, so at most one image waits
						// on the UI thread at a time.
						try { semaphore.acquire(); } catch (InterruptedException e) { e.printStackTrace(); }
					}
					// All effects are done, so the renderer's bitmaps are released.
					releaseResources();
				}
			} 
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the semaphore exists before the
			// worker first acquires it; starting at one permit lets the first acquire pass at
			// once.
			lock = new ReentrantLock();
			semaphore = new Semaphore(1);
		}		

		@Override
		protected void onCancelled() {
			// Runs on the UI thread after doInBackground returns, in place of onPostExecute, once
			// the task has been cancelled.
			ImageStorage.cleanUp();
		}

		/**
		 * Cancellation check with no extra failure condition.
		 */
		private boolean isAborted() {
			return abortIf(false);
		}
		
		/**
		 * Returns true when the task is cancelled or cond holds, and in that case has already
		 * released the renderer's bitmaps.
		 */
		private boolean abortIf(boolean cond) {
			if (isCancelled() || cond) {
				releaseResources();
				return true;
			}
			return false;
		}
		
		private void releaseResources() {
			processor.recycleBitmaps();
		}
	}
	
	/**
	 * One rendering step: takes the prepared renderer and returns the bitmap for a slot.
	 */
	interface EffectFunction {
		public Bitmap apply(WidgetPreviewRenderer processor);
	}

	private static String effectName(int index) {
		return effectNames.get(index);
	}
	
	/**
	 * Called both by the strip and by this class; records the choice and loads that slot's current
	 * file into the large preview.
	 */
	@Override
	public void onItemClick(int index) {
		AnalyticsTracker.trackEvent("ShareAct", "SelectEffect", effectName(index));
		selectedIndex = index;
		SWApplication.loadImage(effectImages[selectedIndex].getSecond().getAbsolutePath())
				.into(previewImage);			
		adsManager.notifyAction();
	}
	
	private void sharePhoto() {
		PermissionManager.getInstance().requestStoragePermission(this, new PermissionCallback() {
			@Override
			public void onGranted() {
				AnalyticsTracker.trackEvent("ShareAct", "AskForPermission", "PermissionGranted");
				// effectImages is null until the base image has loaded, so a share before that
				// does nothing.
				if (effectImages != null && effectImages.length > selectedIndex) {
					File jpegFile = ImageStorage.exportFile(effectImages[selectedIndex].getSecond());
					// exportFile returning null counts as a failed export and only shows an error
					// toast.
					if (jpegFile == null) {
						Toast.makeText(SharingActivity.this, getResources().getString(R.string.share_img_error), Toast.LENGTH_LONG).show();
					}
					else {
						AnalyticsTracker.trackEvent("ShareAct", "ShareImage", getPackageName());				
						ShareUtils.shareImage(SharingActivity.this, jpegFile);
					}
				}
			}

			@Override
			public void onDenied() {
				AnalyticsTracker.trackEvent("ShareAct", "AskForPermission", "PermissionNotGranted");
                // Offers to open this app's system settings page, where the permission can be
                // granted by hand.
                showPermissionSettingsDialog(getString(R.string.permission_denied_title_storage), getString(R.string.permission_denied),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + SharingActivity.this.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        });
            }
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionManager so it can resolve the request made in sharePhoto.
		PermissionManager.getInstance().onPermissionResult(requestCode, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the caption screen started by the preview click is handled.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			final String text = data.getStringExtra("CAPTION_TEXT");
			AnalyticsTracker.trackEvent("ShareAct", "CaptionText", text);
			// Shows the loading overlay while the caption is rendered.
			findViewById(R.id.spinner_bg).setVisibility(View.VISIBLE);
			new AsyncTask<Object, Float, Object[]>() {
				@Override
				protected Object[] doInBackground(Object[] params) {
					return buildCaptionedResult(params);
				}
				
				@Override
				protected void onPostExecute(Object[] obj) {
					applyCaptionResult(obj);
				}
				
				// params are the caption text and the slot index as they were when the task
				// started, so the captioned slot is updated even if the selection changes
				// meanwhile.
				protected Object[] buildCaptionedResult(Object... params) {
					String text = (String) params[0];
					int selectedIndex = (Integer) params[1];
					// Empty text skips rendering and falls through to a null file, which
					// applyCaptionResult treats as removing the caption.
					if (!TextUtils.isEmpty(text)) {
						try {
							// Loads the uncaptioned effect output at preview size; get() blocks
							// this worker thread until the image is decoded.
							Bitmap original = SWApplication.loadImage(originalImages[selectedIndex].getSecond().getAbsolutePath())
								.asBitmap().into(WidgetPreviewRenderer.PREVIEW_WIDTH, WidgetPreviewRenderer.PREVIEW_HEIGHT).get();
							ImageStorage.SaveResult result = ImageStorage.saveBitmap(
									new WidgetPreviewRenderer().drawLabeledBitmap(original, text),
									String.format("%s-%d.jpeg", appName, System.currentTimeMillis()));							
							// Result layout: [saved file, slot index, caption text].
							if (result.success) { return new Object[] { result.file, selectedIndex, text }; }
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
					// Reached for empty text, a failed save or a failed load.
					return new Object[] { null, selectedIndex, text };
				}
				
				protected void applyCaptionResult(Object[] results) {
					int index = (Integer) results[1];
					// Resets the slot from its uncaptioned copy first, so a previous caption file
					// is dropped whether or not the new one succeeded.
					effectImages[index] = new FilePair(originalImages[index]);
					if (results[0] != null) {
						effectImages[index].setSecond((File) results[0]);
						captions[index] = (String) results[2];
					}					
					else {
						captions[index] = null;
					} 
					imageStrip.refreshItem(index);
					// Re-selects the slot so the large preview shows its new file.
					onItemClick(index);
					findViewById(R.id.spinner_bg).setVisibility(View.GONE);
				} 
			}.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, text, selectedIndex);
		}
	}

	/**
	 * The dialog is not cancelable, so only its two buttons close it.
	 */
	private void showPermissionSettingsDialog(String title, String message, DialogInterface.OnClickListener listener) {
		AnalyticsTracker.trackEvent("ShareAct", "AskForPermission", "ShowSettings");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.permission_settings), listener)
				.setNegativeButton(getResources().getString(R.string.permission_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}
	
}
