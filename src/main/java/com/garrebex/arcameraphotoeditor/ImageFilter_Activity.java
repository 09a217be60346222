/*
 * Photo-editing screen. It loads the image file named by the launching intent's data URI and fits
 * it into a square container as wide as the screen. The user can then add a frame, a color tint, a
 * filter, image stickers, quotes, text and a masked blur. Each tool button puts a different
 * adapter on one shared horizontal RecyclerView, and an item click goes through a selection
 * listener that picks the edit from substrings of the asset path. editMode is shared by the tool
 * buttons, the back key and the toolbar menu, which open and close the text and blur panels.
 * Saving renders the container to a PNG on a background task after a storage permission check,
 * then opens the sharing screen, sometimes after an interstitial ad.
 */
package com.garrebex.arcameraphotoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.arcameraphotoeditor.FirstPackage.ImageSharingActivity;
import com.garrebex.arcameraphotoeditor.FirstPackage.ShareExtras;
import com.garrebex.arcameraphotoeditor.multitouch.MultiTouchListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import blur.BlurUtils;
import utils.ConnectivityUtils;
import utils.ScreenUtils;
import bitmap.BitmapLoader;
import bitmap.BitmapUtils;

import adapters.BackgroundColorAdapter;
import adapters.FilterListAdapter;
import adapters.FontAdapter;
import adapters.OverlayAdapter;
import adapters.TextColorAdapter;

import sticker.ControlItemView;
import sticker.StickerLayout;
import sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

public class ImageFilter_Activity extends BaseActivity
{


	/**
	 * Asset paths shown in mainRecycler at the moment. Each load method replaces this with its
	 * folder's listing, each name prefixed with the folder, so an adapter click hands back a full
	 * asset path.
	 */
	private String[] assetNames;
	private String[] fontNames;
	private FilterListAdapter filterAdapter;
	private OverlayAdapter overlayAdapter;
	/**
	 * The decoded photo at screenSize x screenSize. Filters are always computed from this bitmap,
	 * so picking a second filter replaces the first instead of stacking on it.
	 */
	private Bitmap originalBitmap;
	/**
	 * The bitmap the last filter choice produced, or the original if none was chosen. The blur
	 * task reads from it.
	 */
	private Bitmap previewBitmap;
	/**
	 * Mask scaled to two fifths of the screen width. Its size sets the size of the sharp spot the
	 * blur tool leaves.
	 */
	private Bitmap maskBitmap;
	/**
	 * Result of the last BlurTask. It reaches photoView only when the confirm menu item is chosen
	 * in blur mode.
	 */
	private Bitmap blurredBitmap;
	private ImageView photoView;
	private ImageView frameView;
	private ImageView blurView;
	private ImageView frameButton;
	private ImageView effectButton;
	private ImageView emojiButton;
	private ImageView stickerButton;
	private ImageView quotesButton;
	private ImageView textButton;
	private ImageView colorButton;
	private ImageView blurButton;
	private ImageView alignButton;
	private ImageView shadowButton;
	private RelativeLayout photoContainer;
	private RelativeLayout blurPanel;
	private RelativeLayout textPanel;
	private RecyclerView mainRecycler;
	private RecyclerView textRecycler;
	private TextView titleView;
	private EditText textInput;
	private AutofitTextView textView;
	private String currentText;
	/**
	 * 0 means normal editing, 1 means the text panel is open and 2 means the blur panel is open.
	 * onKeyDown and onOptionsItemSelected branch on this value to decide what back and the menu
	 * items do.
	 */
	private int editMode = 0;
	private String savedPhotoPath;
	/**
	 * False while a BlurTask runs, so touches that arrive in that time start no new task.
	 */
	private boolean blurReady;
	/**
	 * Last touch position on the blur view. applyBlurAtTouch rewrites it as the mask's top-left
	 * offset.
	 */
	private int touchX, touchY;
	private int screenSize;
	private int toolbarColor;
	private int toolbarWidgetColor;
	private String toolbarTitle;
	/**
	 * Hex color strings used by both the frame-tint picker and the text-color picker. onCreate
	 * shuffles them, so their order changes on each launch.
	 */
	private String[] colors = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55",
			"#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00", "#fffff1f1", "#fff6e5c2", "#fff7f4c2", "#ffdbc4f6", "#ffeec3f6", "#ffcc6fd4", "#fff7c3d7", "#fff8aaa6", "#fff589b5",
			"#fff073ab", "#ffb3a8f9", "#ff9a6bea", "#ffee5c71", "#ff90d7eb", "#ffbfd743", "#ff65c295", "#fff4ee64", "#ffacacac", "#fff3705c", "#ff75a454", "#ffffc20f", "#fff48221", "#ff85418b",
			"#ff663dae", "#ff2b60a9", "#ff6e5844", "#ff777777", "#ff4b4a4a"};
	/**
	 * Selects which of the two menu items is shown: true shows the loader and false shows the
	 * confirm item. setupToolbar clears it, and a save sets it again until the share step.
	 */
	private boolean loading = true;
	Button noneButton;

	/**
	 * View ids of image stickers (stickers, emoji, quotes). textStickerIds holds the ids of
	 * stickers rendered from text. hideAllControls walks both lists.
	 */
	ArrayList<Integer> stickerIds = new ArrayList<>();
	ArrayList<Integer> textStickerIds = new ArrayList<>();
	private int stickerId;
	private int textStickerId;
	LinearLayout adContainer;
	private StickerView stickerView;

	/**
	 * Adds a MoPub banner view to the ad container and starts loading it. The container is made
	 * visible when a banner loads. The other callbacks only print a numeric code to standard
	 * output.
	 */
	public void loadBannerAd() {
		adContainer = findViewById(R.id.layoutAdmob);
		MoPubView moPubView = new MoPubView(this);
		moPubView.setAdUnitId(getString(R.string.mopub_banner));
		adContainer.addView(moPubView);
		moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView banner) {
				adContainer.setVisibility(View.VISIBLE);
				System.out.println("B==" + "1");
			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				System.out.println("B==" + "2");
			}

			@Override
			public void onBannerClicked(MoPubView banner) {
				System.out.println("B==" + "3");
			}

			@Override
			public void onBannerExpanded(MoPubView banner) {
				System.out.println("B==" + "4");
			}

			@Override
			public void onBannerCollapsed(MoPubView banner) {
				System.out.println("B==" + "5");
			}
		});
		moPubView.loadAd();
	}

	/**
	 * The order of steps matters. readCropExtras runs first because it builds the toolbar and sets
	 * titleView, which the text and blur buttons write to. Arrays.asList is a view over colors, so
	 * the shuffle reorders the array itself. Several button listeners use views fetched further
	 * down (textPanel, alignButton, blurPanel). They work only because clicks arrive after
	 * onCreate has assigned them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_editing_activity);
		Intent imageCropIntent = getIntent();
		readCropExtras(imageCropIntent);

		//Shuffle colors.
		Collections.shuffle(Arrays.asList(colors));

		noneButton = findViewById(R.id.btnNone);

		//Get screen size.
		screenSize = ScreenUtils.getScreenWidth(this);

		//Set those parameters to the photo container.
		photoContainer = findViewById(R.id.rlphoto);
		// The container is a square with side equal to the screen width, centered below the
		// toolbar. A 1080 px wide screen gives a 1080 x 1080 editing area.
		RelativeLayout.LayoutParams photoContainerParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
		photoContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		photoContainerParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		photoContainer.setLayoutParams(photoContainerParams);

		//Load the photo and scale it to the container size.
		photoView = findViewById(R.id.ivphoto);

		// The photo is decoded from the path of the intent's data URI with a 1440 x 1440 bound. It
		// is then resized to the container's square size, so bitmap pixels match container pixels
		// for blur offsets.
		originalBitmap = BitmapLoader.fromFile(this, new int[]{1440, 1440}, new File(imageCropIntent.getData().getPath()).getAbsolutePath());

		originalBitmap = BitmapUtils.resize(originalBitmap, screenSize, screenSize);

		photoView.setImageBitmap(originalBitmap);
		photoView.setOnTouchListener(new MultiTouchListener());
		// previewBitmap starts as the original, so the blur tool works before any filter is
		// chosen.
		previewBitmap = originalBitmap;

		//Create the mask bitmap.
		maskBitmap = BitmapLoader.fromResource(this, new int[]{300, 300}, R.drawable.mask);
		// Multiplication happens before division. A 1080 px screen gives 1080 * 2 / 5 = 432, so
		// the mask is 432 x 432.
		maskBitmap = BitmapUtils.resize(maskBitmap, screenSize * 2 / 5, screenSize * 2 / 5);
		// The mask now exists, so blur requests are allowed from here on.
		blurReady = true;

		//Preview-related.
		mainRecycler = findViewById(R.id.rvselect);
		frameView = findViewById(R.id.ivframe);
		mainRecycler.setLayoutManager(new LinearLayoutManager(ImageFilter_Activity.this, LinearLayoutManager.HORIZONTAL, false));
		// Frames are the first content of mainRecycler, before any tool is tapped.
		loadFrames();

		loadBannerAd();

		// Touching the container anywhere not taken by a sticker hides every sticker's handles.
		// Returning true consumes the event.
		photoContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageFilter_Activity.this.hideAllControls();
				return true;
			}
		});
		// Removes the tint that the color picker puts on the frame overlay. Only the color tool
		// makes this button visible, and every other tool hides it.
		noneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				hideAllControls();
				frameView.clearColorFilter();

			}
		});

		//Fetch the tool buttons and set click listeners for them.
		//Frames.
		frameButton = findViewById(R.id.icframe);
		// The tool buttons share a pattern: hide the None button, hide sticker handles, then put
		// the matching list into mainRecycler.
		frameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noneButton.setVisibility(View.GONE);
				loadFrames();
				hideAllControls();
			}
		});

		//Filters.
		effectButton = findViewById(R.id.iceffect);
		effectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noneButton.setVisibility(View.GONE);
				hideAllControls();
				loadFilters();
			}
		});

		//Smilies.
		emojiButton = findViewById(R.id.icemoji);
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noneButton.setVisibility(View.GONE);
				loadSmileys();
				hideAllControls();
			}
		});

		//Stickers.
		stickerButton = findViewById(R.id.icsticker);
		stickerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noneButton.setVisibility(View.GONE);
				hideAllControls();
				loadStickers();
			}
		});

		//Quotes.
		quotesButton = findViewById(R.id.icabc);
		quotesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noneButton.setVisibility(View.GONE);
				loadQuotes();
				hideAllControls();
			}
		});

		//Text.
		textButton = findViewById(R.id.ictext);
		textButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the text panel in mode 1 and resets it to empty text, centered alignment
				// (tag 1), no shadow (tag 0), white and the first font. toggleTextAlignment and
				// toggleTextShadow read these tags, so they must be set here before those buttons
				// can be used.
				noneButton.setVisibility(View.GONE);
				hideAllControls();
				editMode = 1;
				titleView.setText(getResources().getString(R.string.addtext));
				textPanel.setVisibility(View.VISIBLE);
				textRecycler.setVisibility(View.GONE);
				textInput.setVisibility(View.VISIBLE);
				textInput.requestFocus();
				textView.setText("");
				textInput.setText("");
				alignButton.setTag(1);
				alignButton.setImageResource(R.drawable.img_centertextalignment);
				textView.setGravity(Gravity.CENTER);
				shadowButton.setTag(0);
				shadowButton.setImageResource(R.drawable.img_circle);
				textView.setShadowLayer(0, 0, 0, Color.WHITE);
				// Tool buttons stay disabled until back or a menu item closes the panel.
				setButtonsClickable(false);
				// An empty text argument leaves the preview text as it is, so only color and font
				// are reset here.
				applyTextStyle("#ffffff", "fonts/font_1.ttf", "");
				InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		//Colors.
		colorButton = findViewById(R.id.iccolor);
		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The strip's current height is passed to the adapter. A picked color tints only
				// the frame overlay, not the photo.
				noneButton.setVisibility(View.VISIBLE);
				hideAllControls();
				BackgroundColorAdapter backgroundColorAdapter = new BackgroundColorAdapter(colors, ImageFilter_Activity.this, mainRecycler.getHeight());
				mainRecycler.setAdapter(backgroundColorAdapter);
				backgroundColorAdapter.setOnItemClickListener(new BackgroundColorAdapter.OnBackgroundColorClickListener() {
					@Override
					public void onItemClick(View view, String element) {
						// MULTIPLY scales each frame pixel by the color. White areas of the frame
						// take the chosen color and black areas stay black.
						frameView.setColorFilter(Color.parseColor(element), PorterDuff.Mode.MULTIPLY);
					}
				});
			}
		});

		//Blur.
		blurButton = findViewById(R.id.icblur);
		blurButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAllControls();
				editMode = 2;
				titleView.setText(getResources().getString(R.string.blurphoto));
				blurPanel.setVisibility(View.VISIBLE);
				blurView.setVisibility(View.VISIBLE);
				// The main tools stay disabled while the blur panel is open. Closing the panel
				// through back or the menu enables them again.
				setButtonsClickable(false);
			}
		});

		//Text panel.
		textPanel = findViewById(R.id.rltext);
		textRecycler = findViewById(R.id.rvtext);
		textView = findViewById(R.id.afltext);
		textInput = findViewById(R.id.edtext);
		ImageView changeTextButton = findViewById(R.id.ivchangetext);
		// Switches the panel from the font or color list back to the edit field and asks for the
		// soft keyboard.
		changeTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textRecycler.setVisibility(View.GONE);
				textInput.setVisibility(View.VISIBLE);
				textInput.requestFocus();
				InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		// The edit field always uses this one font. Font choices change only the preview text
		// view, which is what gets rendered into a sticker.
		textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font_11.otf"));
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Mirrors every edit into the preview text view, so the preview always shows the
				// field's full current text.
				textView.setText(charSequence.toString());


			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		ImageView changeFontButton = findViewById(R.id.ivchangefont);
		// Fonts are listed vertically, and picking one changes only the typeface.
		changeFontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textRecycler.setVisibility(View.VISIBLE);
				textInput.setVisibility(View.GONE);
				hideKeyboard();
				textRecycler.setLayoutManager(new LinearLayoutManager(ImageFilter_Activity.this, LinearLayoutManager.VERTICAL, false));
				loadFonts();
			}
		});
		ImageView changeTextColorButton = findViewById(R.id.ivchangecolor);
		// Text colors reuse the shuffled colors array in a horizontal list, and picking one
		// changes only the color.
		changeTextColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textRecycler.setVisibility(View.VISIBLE);
				textInput.setVisibility(View.GONE);
				hideKeyboard();
				textRecycler.setLayoutManager(new LinearLayoutManager(ImageFilter_Activity.this, LinearLayoutManager.HORIZONTAL, false));
				TextColorAdapter textColorAdapter = new TextColorAdapter(colors, ImageFilter_Activity.this);
				textRecycler.setAdapter(textColorAdapter);
				textColorAdapter.setOnItemClickListener(new TextColorAdapter.OnTextColorClickListener() {
					@Override
					public void onItemClick(View view, String element) {
						applyTextStyle(element, "", "");
					}
				});
			}
		});
		alignButton = findViewById(R.id.ivalign);
		alignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleTextAlignment();
			}
		});
		shadowButton = findViewById(R.id.ivcircle);
		shadowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleTextShadow();
			}
		});

		//Blur panel.
		blurPanel = findViewById(R.id.rlblur);
		blurView = findViewById(R.id.ivblur);

		RelativeLayout.LayoutParams blurViewParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
		blurViewParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		blurView.setLayoutParams(blurViewParams);
		// Every touch event on the blur view, including moves, records the position and may start
		// a blur task. Returning true keeps the gesture's later events coming to this view.
		blurView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				//Apply mask to preview bitmap and then add blur to it.
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				applyBlurAtTouch();
				return true;
			}
		});
	}

	//Add a sticker with the provided smiley.
	private void addSmileySticker(String inAssetPath) {
		// Existing handles are hidden first. The asset is loaded with a 720 bound, then scaled so
		// its longer side is half the screen width with aspect ratio kept. On a 1080 px screen a
		// 600 x 300 asset becomes 540 x (540 * 300 / 600) = 540 x 270.
		hideAllControls();
		//Get the selected smiley from assets and resize it.
		stickerView = new StickerView(this);
		Bitmap srcBitmap = BitmapLoader.fromAsset(this, new int[]{720, 720}, inAssetPath);
		if (srcBitmap.getWidth() >= srcBitmap.getHeight()) {
			srcBitmap = BitmapUtils.resize(srcBitmap, screenSize / 2, screenSize / 2 * srcBitmap.getHeight() / srcBitmap.getWidth());
		} else {
			srcBitmap = BitmapUtils.resize(srcBitmap, screenSize / 2 * srcBitmap.getWidth() / srcBitmap.getHeight(), screenSize / 2);
		}
		stickerView.setImageBitmap(srcBitmap);
		// A random id is drawn and recorded in stickerIds. hideAllControls and the select
		// listeners find this view again through photoContainer.findViewById.
		stickerId = new Random().nextInt();
		//Make the random id non-negative.
		if (stickerId < 0) {
			// x - 2x equals -x, so -7 becomes 7.
			stickerId = stickerId - 2 * stickerId;
		}
		stickerView.setId(stickerId);
		stickerIds.add(stickerId);
		// When any image sticker is selected, the handles of every registered image sticker are
		// hidden. Text stickers are left as they are.
		stickerView.setOnStickerSelectListener(new StickerLayout.OnStickerSelectListener() {
			@Override
			public void onStickerSelected(int id) {
				for (int i = 0; i < stickerIds.size(); i++) {
					View view = photoContainer.findViewById(stickerIds.get(i));
					if (view instanceof StickerView) {
						((StickerView) view).setControlItemsHidden(true);
					}
					if (view instanceof ControlItemView) {
						((ControlItemView) view).setControlItemsHidden(true);
					}
				}
			}
		});
		//Set it so when clicked, its control points will show.
		stickerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((StickerView) view).setControlItemsHidden(false);
			}
		});
		// The sticker is added as a child of the container, above the photo and frame, so it is
		// part of the saved drawing.
		photoContainer.addView(stickerView);
	}

	//Add a sticker with the provided quote.
	private void addQuoteSticker(String inAssetPath) {
		// Same steps as addSmileySticker: scale so the longer side is half the screen, register a
		// random non-negative id in stickerIds, attach the listeners and add it to the container.
		// setOverlaySelectListener sends paths containing "quotes_" here.
		hideAllControls();
		//Get the selected quote from assets and resize it.
		stickerView = new StickerView(this);

		Bitmap srcBitmap = BitmapLoader.fromAsset(this, new int[]{720, 720}, inAssetPath);

		if (srcBitmap.getWidth() >= srcBitmap.getHeight()) {
			srcBitmap = BitmapUtils.resize(srcBitmap, screenSize / 2, screenSize / 2 * srcBitmap.getHeight() / srcBitmap.getWidth());
		} else {
			srcBitmap = BitmapUtils.resize(srcBitmap, screenSize / 2 * srcBitmap.getWidth() / srcBitmap.getHeight(), screenSize / 2);
		}
		stickerView.setImageBitmap(srcBitmap);
		stickerId = new Random().nextInt();
		//Make the random id non-negative.
		if (stickerId < 0) {
			stickerId = stickerId - 2 * stickerId;
		}
		stickerView.setId(stickerId);
		stickerIds.add(stickerId);
		stickerView.setOnStickerSelectListener(new StickerLayout.OnStickerSelectListener() {
			@Override
			public void onStickerSelected(int id) {
				for (int i = 0; i < stickerIds.size(); i++) {
					View view = photoContainer.findViewById(stickerIds.get(i));
					if (view instanceof StickerView) {
						((StickerView) view).setControlItemsHidden(true);
					}
					if (view instanceof ControlItemView) {
						((ControlItemView) view).setControlItemsHidden(true);
					}
				}
			}
		});
		//Set it so when clicked, its control points will show.
		stickerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((StickerView) view).setControlItemsHidden(false);

			}
		});
		photoContainer.addView(stickerView);
	}

	private void addBitmapSticker(Bitmap itemBitmap) {
		// Used for text rendered to a bitmap, which is added at its rendered size with no scaling.
		// Its id goes into textStickerIds, separate from image stickers.
		hideAllControls();
		stickerView = new StickerView(this);
		stickerView.setImageBitmap(itemBitmap);
		textStickerId = new Random().nextInt();
		//Make the random id non-negative.
		if (textStickerId < 0) {
			textStickerId = textStickerId - 2 * textStickerId;
		}
		stickerView.setId(textStickerId);
		textStickerIds.add(textStickerId);

		//Hide the controls of all text stickers when this one is selected.
		stickerView.setOnStickerSelectListener(new StickerLayout.OnStickerSelectListener() {
			@Override
			public void onStickerSelected(int id) {
				// Selecting a text sticker hides the handles of text stickers only.
				for (int i = 0; i < textStickerIds.size(); i++) {
					View view = photoContainer.findViewById(textStickerIds.get(i));
					if (view instanceof StickerView) {
						((StickerView) view).setControlItemsHidden(true);
					}
					if (view instanceof ControlItemView) {
						((ControlItemView) view).setControlItemsHidden(true);
					}
				}
			}
		});
		//Set it so when clicked, its control points will show.
		stickerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((StickerView) view).setControlItemsHidden(false);
			}
		});
		photoContainer.addView(stickerView);
	}

	/**
	 * findViewById returns null for an id whose view is no longer in the container. instanceof is
	 * false for null, so such ids are skipped without error.
	 */
	private void hideAllControls() {
		for (int i = 0; i < stickerIds.size(); i++) {
			View view = photoContainer.findViewById(stickerIds.get(i));
			if (view instanceof StickerView) {
				((StickerView) view).setControlItemsHidden(true);
			}
			if (view instanceof ControlItemView) {
				((ControlItemView) view).setControlItemsHidden(true);
			}
		}
		for (int i = 0; i < textStickerIds.size(); i++) {
			View view = photoContainer.findViewById(textStickerIds.get(i));
			if (view instanceof StickerView) {
				((StickerView) view).setControlItemsHidden(true);
			}
			if (view instanceof ControlItemView) {
				((ControlItemView) view).setControlItemsHidden(true);
			}
		}
	}

	private void toggleTextAlignment() {
		// Cycles the alignment by tag: 1 (center) to 2 (left), 2 to 3 (right), 3 back to 1. Tags
		// are boxed Integers, so equals(1) compares values. The text button must have set the tag
		// before this runs.
		if (alignButton.getTag().equals(1)) {
			textView.setGravity(Gravity.LEFT);
			alignButton.setImageResource(R.drawable.img_alignleft);
			alignButton.setTag(2);
		} else if (alignButton.getTag().equals(2)) {
			textView.setGravity(Gravity.RIGHT);
			alignButton.setImageResource(R.drawable.img_alignright);
			alignButton.setTag(3);
		} else if (alignButton.getTag().equals(3)) {
			textView.setGravity(Gravity.CENTER);
			alignButton.setImageResource(R.drawable.img_centertextalignment);
			alignButton.setTag(1);
		}
	}

	private void toggleTextShadow() {
		// Tag 0 means no shadow. Tag 1 means a white shadow with radius 1.6 and offset (4, 4). A
		// zero radius turns the shadow layer off.
		if (shadowButton.getTag().equals(0)) {
			shadowButton.setImageResource(R.drawable.img_circlepressed);
			shadowButton.setTag(1);
			textView.setShadowLayer(1.6f, 4f, 4f, Color.WHITE);
		} else if (shadowButton.getTag().equals(1)) {
			shadowButton.setTag(0);
			shadowButton.setImageResource(R.drawable.img_circle);
			textView.setShadowLayer(0, 0, 0, Color.WHITE);
		}
	}

	private void setFrameOverlay(String assetPath) {
		// A path containing "frame_00000" removes the overlay. Any other path loads the full-size
		// frame by dropping "thumb_" from the thumbnail's path, with a 1440 bound.
		if (assetPath.contains("frame_00000")) {
			frameView.setImageBitmap(null);
		} else {
			frameView.setImageBitmap(BitmapLoader.fromAsset(this, new int[]{1440, 1440}, assetPath.replace("thumb_", "")));
		}
	}

	private void hideKeyboard() {
		// The keyboard is hidden through the focused view's window token. Nothing happens when no
		// view has focus.
		View view = ImageFilter_Activity.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Saves the container's current drawing (photo, frame, stickers) to <external storage>/<app
	 * name>/Photo_<millis>.png. It then asks the media scanner to index the file. Returns the
	 * path, or "" if the photo could not be written.
	 */
	private String saveDrawingToFile() {
		String photoFilePath = "";
		try {
			// With the drawing cache on, getDrawingCache returns a bitmap of the whole container,
			// including the photo, frame overlay and stickers.
			photoContainer.setDrawingCacheEnabled(true);
			Bitmap drawingCache = photoContainer.getDrawingCache();
			File photoFile;
			String root = Environment.getExternalStorageDirectory().toString();
			File photoDir = new File(root + "/" + getString(R.string.app_name));
			photoDir.mkdirs();
			// The millisecond timestamp gives each save its own file name.
			photoFile = new File(photoDir, "Photo_" + System.currentTimeMillis() + ".png");
			photoFilePath = photoFile.getPath();
			if (photoFile.exists()) {
				photoFile.delete();
			}
			try {
				if (!photoFile.exists()) {
					photoFile.createNewFile();
				}
				FileOutputStream outputStream = new FileOutputStream(photoFile);
				// PNG is lossless, so the quality argument 10 has no effect on the output.
				drawingCache.compress(Bitmap.CompressFormat.PNG, 10, outputStream);
				photoContainer.setDrawingCacheEnabled(false);
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Nothing usable was written, so the caller shows the error.
				return "";
			}

			// The broadcast is sent only after the stream is written and closed, so the gallery
			// indexes a complete file.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(photoFilePath));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("exceptions", "exceptions" + e);
		}


		return photoFilePath;
	}

	/**
	 * An empty string in any argument keeps the current value. applyTextStyle("", font, "")
	 * changes only the typeface. Color.parseColor accepts both the #RRGGBB and #AARRGGBB entries
	 * found in colors.
	 */
	private void applyTextStyle(String color, String font, String text) {
		if (!text.equals("")) {
			textView.setText(text);
			textInput.setText(text);
			currentText = text;
		}
		if (!color.equals("")) {
			textView.setTextColor(Color.parseColor(color));
		}
		if (!font.equals("")) {
			textView.setTypeface(Typeface.createFromAsset(getAssets(), font));
		}
	}

	/**
	 * Covers the eight tool buttons and the container. The text panel's own align and shadow
	 * buttons are not affected.
	 */
	private void setButtonsClickable(boolean isClickable) {
		frameButton.setClickable(isClickable);
		effectButton.setClickable(isClickable);
		stickerButton.setClickable(isClickable);
		emojiButton.setClickable(isClickable);
		textButton.setClickable(isClickable);
		quotesButton.setClickable(isClickable);
		colorButton.setClickable(isClickable);
		blurButton.setClickable(isClickable);
		photoContainer.setClickable(isClickable);
	}

	private void loadQuotes() {
		try {
			// Each listed name gets the folder prefix so it becomes an asset path.
			// setOverlaySelectListener routes these by the "quotes_" substring.
			assetNames = getAssets().list("quotes");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (assetNames != null) {
			for (int i = 0; i < assetNames.length; i++) {
				assetNames[i] = "quotes/" + assetNames[i];
			}
			overlayAdapter = new OverlayAdapter(assetNames, ImageFilter_Activity.this);
			mainRecycler.setAdapter(overlayAdapter);
			setOverlaySelectListener();
		}
	}

	private void loadFilters() {
		try {
			assetNames = getAssets().list("filter");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (assetNames != null) {
			List<String> finalFilterList = new ArrayList<>();
			for (int i = 0; i < assetNames.length; i++) {
				String currentName = assetNames[i];
				// Only thumbnail names containing "thumb_" are listed. The full-size filter images
				// in the same folder are found later by showFilterPreview from the thumbnail path.
				if (currentName.contains("thumb_")) {
					finalFilterList.add("filter/" + currentName);
				}
			}
			assetNames = finalFilterList.toArray(new String[finalFilterList.size()]);
			filterAdapter = new FilterListAdapter(assetNames, ImageFilter_Activity.this, mainRecycler.getHeight());
			mainRecycler.setAdapter(filterAdapter);
			setFilterSelectListener();
		}
	}

	private void loadSmileys() {
		try {
			assetNames = getAssets().list("smile");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (assetNames != null) {
			for (int i = 0; i < assetNames.length; i++) {
				assetNames[i] = "smile/" + assetNames[i];
			}
			overlayAdapter = new OverlayAdapter(assetNames, ImageFilter_Activity.this);
			mainRecycler.setAdapter(overlayAdapter);
			setOverlaySelectListener();
		}
	}

	private void loadFonts() {
		try {
			// Font names become asset paths that Typeface.createFromAsset can load directly when
			// picked.
			fontNames = getAssets().list("fonts");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fontNames != null) {
			for (int i = 0; i < fontNames.length; i++) {
				fontNames[i] = "fonts/" + fontNames[i];
			}
			FontAdapter fontAdapter = new FontAdapter(fontNames, ImageFilter_Activity.this);
			textRecycler.setAdapter(fontAdapter);
			fontAdapter.setOnItemClickListener(new FontAdapter.OnFontClickListener() {
				@Override
				public void onItemClick(View view, String element) {
					applyTextStyle("", element, "");
				}
			});
		}
	}

	private void loadFrames() {
		try {
			assetNames = getAssets().list("frames");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (assetNames != null) {
			List<String> finalFrameList = new ArrayList<>();
			for (int i = 0; i < assetNames.length; i++) {
				String currentName = assetNames[i];
				// Only names containing "frame_" are kept, so other files in the frames folder are
				// not shown.
				if (currentName.contains("frame_")) {
					finalFrameList.add("frames/" + currentName);
				}
			}
			assetNames = finalFrameList.toArray(new String[finalFrameList.size()]);
			overlayAdapter = new OverlayAdapter(assetNames, ImageFilter_Activity.this);
			mainRecycler.setAdapter(overlayAdapter);
			setOverlaySelectListener();
		}
	}

	private void loadStickers() {
		try {
			// Paths here reach setOverlaySelectListener. Only names containing "stkr_" become
			// stickers there.
			assetNames = getAssets().list("stkrs");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (assetNames != null) {
			for (int i = 0; i < assetNames.length; i++) {
				assetNames[i] = "stkrs/" + assetNames[i];
			}
			overlayAdapter = new OverlayAdapter(assetNames, ImageFilter_Activity.this);
			mainRecycler.setAdapter(overlayAdapter);
			setOverlaySelectListener();
		}
	}

	private void applyBlurAtTouch() {
		// Shifts the touch so the mask is centered on the finger, then clamps it to the bitmap.
		// With a 432 px mask, a touch at (100, 600) gives (-116, 384), and the negative x is
		// clamped to 0. A value past the right or bottom edge is set to the size minus 10.
		if (touchX != -1 && touchY != -1 && blurReady) {
			touchX = touchX - maskBitmap.getWidth() / 2;
			touchY = touchY - maskBitmap.getHeight() / 2;
			if (touchX < 0) {
				touchX = 0;
			}
			if (touchY < 0) {
				touchY = 0;
			}
			if (touchX > previewBitmap.getWidth()) {
				touchX = previewBitmap.getWidth() - 10;
			}
			if (touchY > previewBitmap.getHeight()) {
				touchY = previewBitmap.getHeight() - 10;
			}
			new BlurTask(touchX, touchY).execute();
		}
	}

	@SuppressLint("PrivateResource")
	private void readCropExtras(Intent intent) {
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

		// Reads toolbar color, widget color and title from intent extras. When an extra is
		// missing, the defaults are black, the toolbar widget color resource and the "edit photo"
		// string. The toolbar is then built with these values.
		toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.black));
		toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
				ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));

		toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
		toolbarTitle = !TextUtils.isEmpty(toolbarTitle)
				? toolbarTitle
				: getResources().getString(R.string.editphoto);

		setupToolbar();
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(toolbarColor);
		toolbar.setTitleTextColor(toolbarWidgetColor);

		// The custom title view is kept in titleView so the panels can swap its text. The action
		// bar's own title is turned off below.
		titleView = toolbar.findViewById(R.id.toolbar_title);
		titleView.setTextColor(toolbarWidgetColor);
		titleView.setText(toolbarTitle);

		// mutate() gives this drawable its own state, so the tint does not change other users of
		// the same icon resource.
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
		drawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(drawable);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		// Clearing loading makes onPrepareOptionsMenu show the confirm item instead of the loader.
		loading = false;
	}

	/**
	 * Blurs the preview everywhere except a mask-shaped spot at the given offset. onPreExecute and
	 * onPostExecute run on the UI thread and bracket the work with blurReady. doInBackground runs
	 * on a worker thread.
	 */
	class BlurTask extends AsyncTask<Void, Void, Bitmap> {
		private int offsetX;
		private int offsetY;

		public BlurTask(int offsetX, int offsetY) {
			super();
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

		@Override
		protected void onPreExecute() {
			blurReady = false;
		}

		@Override
		protected Bitmap doInBackground(Void... voids) {
			// The sharp mask-shaped piece is cut from the preview first, then the whole preview is
			// blurred with strength 8. The sharp piece is drawn back at the same offset, leaving
			// the spot under the finger clear.
			Bitmap maskedBitmap = BitmapUtils.cropWithMask(previewBitmap, maskBitmap, offsetX, offsetY);
			blurredBitmap = BlurUtils.blur(previewBitmap, 8);
			Canvas finalCanvas = new Canvas(blurredBitmap);
			finalCanvas.drawBitmap(maskedBitmap, offsetX, offsetY, new Paint());
			// The piece has been drawn into the result, so its memory is released at once.
			maskedBitmap.recycle();
			return blurredBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap blurred) {
			blurView.setImageBitmap(blurred);
			blurReady = true;
		}
	}

	private void showFilterPreview(String assetPath) {
		Bitmap srcBitmap;
		// A path containing "filter_00001" shows the original. Other paths load the full filter
		// image by dropping "thumb_" and turning "jpg" into "png", so
		// "filter/thumb_filter_00002.jpg" becomes "filter/filter_00002.png". The result always
		// starts from originalBitmap.
		if (assetPath.contains("filter_00001")) {
			srcBitmap = originalBitmap;
		} else {
			Bitmap filterBitmap = BitmapLoader.fromAsset(this, new int[]{512, 512}, assetPath.replace("thumb_", "").replace("jpg", "png"));
			srcBitmap = BitmapUtils.applyFilter(this, originalBitmap, filterBitmap);
		}

		// The filtered bitmap becomes the blur source, and photoView shows it in place of what it
		// displayed before.
		previewBitmap = srcBitmap;
		photoView.setImageBitmap(srcBitmap);
	}

	private void setFilterSelectListener() {
		// Clicks are ignored while the text or blur panel is visible. Only paths containing
		// "thumb_filter_" are applied.
		filterAdapter.setOnItemClickListener(new FilterListAdapter.OnFilterClickListener() {
			@Override
			public void onItemClick(View view, String element) {
				if ((textPanel.getVisibility() == View.GONE) && (blurPanel.getVisibility() == View.GONE)) {
					if (element.contains("thumb_filter_")) {
						showFilterPreview(element);
					}
				}
			}
		});
	}

	private void setOverlaySelectListener() {
		overlayAdapter.setOnItemClickListener(new OverlayAdapter.OnOverlayClickListener() {
			@Override
			public void onItemClick(View view, String element) {
				// Paths are dispatched by substring, and "frame_" is checked first. Both "stkr_"
				// and "smiley_" go to addSmileySticker.
				if ((textPanel.getVisibility() == View.GONE) && (blurPanel.getVisibility() == View.GONE)) {
					if (element.contains("frame_")) {
						setFrameOverlay(element);
					} else if (element.contains("stkr_")) {
						addSmileySticker(element);
					} else if (element.contains("quotes_")) {
						addQuoteSticker(element);
					} else if (element.contains("smiley_")) {
						addSmileySticker(element);
					}
				}
			}
		});
	}

	/**
	 * Saves the edited image and then opens the sharing screen. The loader shows while this runs,
	 * and the file is written on a worker thread.
	 */
	class SaveAndShareTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			loading = true;
			ImageFilter_Activity.this.invalidateOptionsMenu();
		}

		@Override
		protected String doInBackground(Void... voids) {
			// An empty path means the write failed. Each branch below then shows an error toast
			// instead of sharing.
			savedPhotoPath = saveDrawingToFile();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Online, an interstitial ad is loaded first. Sharing opens when the ad fails to load
			// or after it is dismissed. Offline, sharing opens at once.
			if (ConnectivityUtils.isConnected(ImageFilter_Activity.this)) {
				final MoPubInterstitial mInterstitial = new MoPubInterstitial(ImageFilter_Activity.this, getString(R.string.mopub_interestial));
				mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
					@Override
					public void onInterstitialLoaded(MoPubInterstitial interstitial) {
						// Once the ad has loaded, the loader is hidden and the ad is shown. The
						// share screen then waits for onInterstitialDismissed.
						loading = false;
						ImageFilter_Activity.this.invalidateOptionsMenu();
						interstitial.show();
					}

					@Override
					public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
						loading = false;
						ImageFilter_Activity.this.invalidateOptionsMenu();
						if (savedPhotoPath.equals("")) {
							Toast.makeText(ImageFilter_Activity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
						} else {
							Intent shareIntent = new Intent().setClass(ImageFilter_Activity.this, ImageSharingActivity.class);
							// The path goes both as an extra and as the intent's data, parsed from
							// the plain file path.
							shareIntent.putExtra(ShareExtras.IMAGE_PATH, savedPhotoPath);
							shareIntent.setData(Uri.parse(savedPhotoPath));
							startActivity(shareIntent);
						}

					}

					@Override
					public void onInterstitialShown(MoPubInterstitial interstitial) {
					}

					@Override
					public void onInterstitialClicked(MoPubInterstitial interstitial) {

					}

					@Override
					public void onInterstitialDismissed(MoPubInterstitial interstitial) {
						if (savedPhotoPath.equals("")) {
							Toast.makeText(ImageFilter_Activity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
						} else {
							Intent shareIntent = new Intent().setClass(ImageFilter_Activity.this, ImageSharingActivity.class);
							shareIntent.putExtra(ShareExtras.IMAGE_PATH, savedPhotoPath);
							shareIntent.setData(Uri.parse(savedPhotoPath));
							startActivity(shareIntent);
						}

					}
				});
				mInterstitial.load();
			} else {
				loading = false;
				ImageFilter_Activity.this.invalidateOptionsMenu();
				if (savedPhotoPath.equals("")) {
					Toast.makeText(ImageFilter_Activity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
				} else {
					Intent shareIntent = new Intent().setClass(ImageFilter_Activity.this, ImageSharingActivity.class);
					shareIntent.putExtra(ShareExtras.IMAGE_PATH, savedPhotoPath);
					shareIntent.setData(Uri.parse(savedPhotoPath));
					startActivity(shareIntent);
				}
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 102 is the request code used by checkStoragePermissionAndSave. When it is granted,
		// calling that method again finds the permission and starts the save.
		if (requestCode == 102) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkStoragePermissionAndSave();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void checkStoragePermissionAndSave() {
		// Without write permission, the request is made with a rationale string and code 102, and
		// the save waits for the result callback.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					getString(R.string.permission_write_storage_rationale),
					102);
		} else {
			// Handles are hidden before saving so they do not appear in the drawing cache.
			hideAllControls();
			new SaveAndShareTask().execute();
		}
	}

	@Override
	@SuppressLint("PrivateResource")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both the loader and confirm icons are tinted with the widget color. The loader's icon
		// must be an Animatable drawable, because it is cast and started whenever it is non-null.
		getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
		MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
		Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
		if (menuItemLoaderIcon != null) {
			try {
				menuItemLoaderIcon.mutate();
				menuItemLoaderIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
				menuItemLoader.setIcon(menuItemLoaderIcon);
			} catch (IllegalStateException e) {
				Log.i("Photos to Collage", e.getMessage());
			}
			((Animatable) menuItemLoader.getIcon()).start();
		}

		MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
		Drawable menuItemCropIcon = menuItemCrop.getIcon();
		if (menuItemCropIcon != null) {
			menuItemCropIcon.mutate();
			menuItemCropIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
			menuItemCrop.setIcon(menuItemCropIcon);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Exactly one of the two items is visible, chosen by loading. Each invalidateOptionsMenu
		// call runs this again.
		menu.findItem(R.id.menu_crop).setVisible(!loading);
		menu.findItem(R.id.menu_loader).setVisible(loading);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode 0, back finishes the screen and the key is still passed on. In modes 1 and 2,
		// back only closes the open panel, restores the title, re-enables the tools and returns
		// false without calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editMode == 0) {
				ImageFilter_Activity.this.finish();
			} else if (editMode == 1) {
				editMode = 0;
				textPanel.setVisibility(View.GONE);
				titleView.setText(getResources().getString(R.string.editphoto));
				setButtonsClickable(true);
				return false;

			} else if (editMode == 2) {
				editMode = 0;
				blurPanel.setVisibility(View.GONE);
				blurView.setVisibility(View.GONE);
				titleView.setText(getResources().getString(R.string.editphoto));
				setButtonsClickable(true);
				return false;

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// In mode 0, the confirm item starts the save and the home button finishes the screen. In
		// modes 1 and 2, any item closes the panel, but only confirm keeps the work.
		if (editMode == 0) {
			if (item.getItemId() == R.id.menu_crop) {
				checkStoragePermissionAndSave();
			} else if (item.getItemId() == android.R.id.home) {
				ImageFilter_Activity.this.finish();
			}
		} else if (editMode == 1) {
			if (item.getItemId() == R.id.menu_crop) {
				// The text is rendered only when it is not empty. The drawing cache is copied with
				// Bitmap.createBitmap before the cache is disabled, because disabling it frees the
				// cache bitmap.
				currentText = textView.getText().toString();
				if (!currentText.equals("")) {
					textView.setDrawingCacheEnabled(true);
					textView.setDrawingCacheQuality(ViewGroup.DRAWING_CACHE_QUALITY_HIGH);
					Bitmap textBitmap = Bitmap.createBitmap(textView.getDrawingCache());
					textView.setDrawingCacheEnabled(false);
					addBitmapSticker(textBitmap);
				}
			}
			textPanel.setVisibility(View.GONE);
			editMode = 0;
			titleView.setText(getResources().getString(R.string.editphoto));
			setButtonsClickable(true);
			// Hides the keyboard that the text field may still be showing after the panel closes.
			hideKeyboard();
		} else if (editMode == 2) {
			if (item.getItemId() == R.id.menu_crop) {
				// The blurred result goes only to photoView. originalBitmap and previewBitmap stay
				// unchanged, so a later filter or blur starts from the unblurred image.
				photoView.setImageBitmap(blurredBitmap);
			}
			blurPanel.setVisibility(View.GONE);
			blurView.setVisibility(View.GONE);
			editMode = 0;
			titleView.setText(getResources().getString(R.string.editphoto));
			setButtonsClickable(true);
		}
		return super.onOptionsItemSelected(item);
	}
}
